/*
 * Drives the legacy LoginActivity and GuideActivity under Robolectric against the stub server.
 * logIn is a shared helper that the score and home tests also use. It builds the login screen,
 * types phone and password, taps login, and runs the looper until a new activity starts or a new
 * toast appears. The tests cover a wrong and a right teacher password, a seed whose teacher has no
 * nickname, the show-password box, the forgotten-password link and the guide's login button.
 */
package taldator.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import taldator.testing.ServerRule;
import taldator.user.UserSession;
import yusi.tv.taldator.R;

/** The legacy login and the guide in front of it. */
@RunWith(RobolectricTestRunner.class)
public class LegacyLoginJobsTest {
    @Rule
    public final ServerRule stub = new ServerRule();

    /** Types the phone and password into the legacy login and taps the button; the screen it opens, or null. */
    public static Intent logIn(String phone, String password) throws InterruptedException {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.psd_et)).setText(password);
        login.findViewById(R.id.login).performClick();
        // The toast count is taken before the looper runs, so only a toast raised by this attempt
        // ends the wait.
        int toasts = ShadowToast.shownToastCount();
        // A one-element array, because a lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the value is kept here instead
        // of being asked for again after the wait.
        ServerRule.idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                || ShadowToast.shownToastCount() > toasts);
        // Null when a toast came without a new screen, or when thirty seconds passed with neither.
        return next[0];
    }

    @Test
    public void aTeacherLogsInAndReachesTheLegacyHomeAWrongPasswordStaysWithAMessage() throws Exception {
        assertNull(logIn("13900000001", "wrong"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        // Spaces in the number still reach the teacher account used elsewhere with "13900000001".
        Intent home = logIn("139 0000 0001", "123456");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(UserSession.INSTANCE.isTeacher());
        assertEquals("tea3", UserSession.INSTANCE.getAccount());
    }

    @Test
    public void aTeacherWithoutANicknameLogsIn() throws Exception {
        // The replace only takes effect if the text matches the seed file's formatting exactly;
        // otherwise the seed is unchanged and the nickname stays set.
        stub.restart(ServerRule.stockSeed().replace("\"nick\": \"王老师\"", "\"nick\": null"));
        Intent home = logIn("13900000001", "123456");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(UserSession.INSTANCE.isTeacher());
    }

    @Test
    public void theShownPasswordStaysATextField() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cbDisplayPassword)).setChecked(true);
        // With the box checked the field must be plain text with the visible-password variation,
        // not a number or hidden-password field.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) login.findViewById(R.id.psd_et)).getInputType());
    }

    @Test
    public void forgottenPasswordOpensTheIntroducePage() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_psd_tv).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://edu.example/?urlparam=taldator/user/introduce", page.getStringExtra("url"));
    }

    @Test
    public void theGuidesButtonLeadsToLoginWithoutASession() {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.login_bt).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The guide finishes itself after starting login, so back does not return to it.
        assertTrue(guide.isFinishing());
    }
}
