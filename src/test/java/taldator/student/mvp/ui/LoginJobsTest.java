/*
 * Drives the student login and registration screens against the stub server, using the
 * AccountSteps helpers to type, tap and read the SMS code the server sent. Each flow checks which
 * screen is started next. It then asks the user API for the nickname, which shows whose session
 * the app saved. One test checks how the phone field groups digits and where the cursor lands
 * after edits in the middle of the text.
 */
package taldator.student.mvp.ui;

import static org.junit.Assert.assertEquals;
import static taldator.student.mvp.ui.AccountSteps.confirmLatestDialog;
import static taldator.student.mvp.ui.AccountSteps.nextScreen;
import static taldator.student.mvp.ui.AccountSteps.smsLogin;
import static taldator.student.mvp.ui.AccountSteps.type;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import taldator.student.network.ApiFactory;
import taldator.testing.ServerRule;
import taldator.ui.widget.ClearSpaceEditText;
import yusi.tv.taldator.R;

/** The student login and registration screens, driven as a user does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    @Rule
    public final ServerRule stub = new ServerRule();

    @Test
    public void smsLoginSavesTheSessionAndOpensTheStudentHome() throws Exception {
        // A phone the seed already knows logs in and lands on the student home with that student's
        // nickname.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        smsLogin(login, "19900000000", stub.server);

        Intent home = nextScreen(login);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("小明", ApiFactory.getUserApi().getMyInformation().blockingFirst().getData().getNickname());
    }

    @Test
    public void smsLoginOfANewPhoneOpensRegistrationWhichRegistersWithoutAnotherCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An unknown phone is sent to RegisterTwoActivity, with the phone and a "login" type as
        // extras. registerChild types no code, so registration must succeed on the code already
        // used to log in.
        smsLogin(login, "13700000009", stub.server);

        Intent registration = nextScreen(login);
        assertEquals(RegisterTwoActivity.class.getName(), registration.getComponent().getClassName());
        assertEquals("13700000009", registration.getStringExtra("phone"));
        assertEquals("login", registration.getStringExtra("type"));
        RegisterTwoActivity register = Robolectric.buildActivity(RegisterTwoActivity.class, registration).setup().get();
        registerChild(register, "小刚");

        assertEquals(SubscribeCourseActivity.class.getName(), nextScreen(register).getComponent().getClassName());
        assertEquals("小刚", ApiFactory.getUserApi().getMyInformation().blockingFirst().getData().getNickname());
    }

    @Test
    public void registrationSendsACodeThenRegistersTheChildWithIt() throws Exception {
        // Registering starts on the first screen, with the phone, the agreement box and the button
        // with id reset_password_iv. The second screen then takes the code the server last sent to
        // that phone.
        RegisterActivity first = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(first, R.id.phone_et, "13700000008");
        ((CheckBox) first.findViewById(R.id.agreement_cb)).setChecked(true);
        first.findViewById(R.id.reset_password_iv).performClick();

        Intent second = nextScreen(first);
        assertEquals(RegisterTwoActivity.class.getName(), second.getComponent().getClassName());
        RegisterTwoActivity register = Robolectric.buildActivity(RegisterTwoActivity.class, second).setup().get();
        type(register, R.id.sms_et, stub.server.lastSmsCode("13700000008"));
        registerChild(register, "小丽");

        assertEquals(SubscribeCourseActivity.class.getName(), nextScreen(register).getComponent().getClassName());
        assertEquals("小丽", ApiFactory.getUserApi().getMyInformation().blockingFirst().getData().getNickname());
    }

    @Test
    public void thePhoneFieldTakesASelectionDeletedOrTypedOverMidText() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ClearSpaceEditText phone = login.findViewById(R.id.phone_et);
        type(login, R.id.phone_et, "19900000000");
        // Eleven digits are shown grouped 3-4-4 with spaces.
        assertEquals("199 0000 0000", phone.getText().toString());

        // Deleting display positions 2 to 6 removes "9 000", which leaves the digits "19" +
        // "00000" = "1900000", with the cursor at 2. That is shown as "190 0000". Replacing
        // positions 1 to 4 ("90 0") with "3" then gives "13000", with the cursor after the 3.
        phone.getText().delete(2, 7);
        assertEquals("1900000", phone.getRealText());
        assertEquals(2, phone.getSelectionStart());
        phone.getText().replace(1, 5, "3");
        assertEquals("13000", phone.getRealText());
        assertEquals(2, phone.getSelectionStart());
    }

    /** Picks the first age in the list, types the child's name and taps register. */
    private static void registerChild(Activity register, String name) {
        // Confirming the age dialog straight away picks its preselected first entry.
        register.findViewById(R.id.age_tv).performClick();
        confirmLatestDialog();
        type(register, R.id.name_et, name);
        register.findViewById(R.id.register_iv).performClick();
    }
}
