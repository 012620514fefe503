package taldator.student.mvp.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;

import taldator.storage.SearchHistoryStore;
import taldator.student.mvp.model.entity.LoginBean;
import taldator.student.network.ApiClient;
import taldator.student.utils.UserSessionUtil;
import taldator.stubserver.StubServer;
import taldator.testing.ServerRule;
import yusi.tv.taldator.R;

/** What a user does on the account screens, for the job tests. */
final class AccountSteps {
    private AccountSteps() {
    }

    /** Logs in through the app's own request and saves the session as the login screen does. */
    static LoginBean logIn(String phone, String password) {
        // blockingFirst waits on this thread for the answer, so no looper needs idling.
        LoginBean bean = ApiClient.getInstance().login(phone, password).blockingFirst();
        // Saved in both places the login screen saves it, so later screens and legacy requests
        // find the session.
        UserSessionUtil.saveLoginInfo(bean.getPHPSESSID(), bean.getUserinfo());
        SearchHistoryStore.setSessionId(bean.getPHPSESSID());
        return bean;
    }

    /** Whether the server takes this password for the phone. */
    static boolean passwordWorks(String phone, String password) {
        // "0000" is the server's success code; any other code means the password was refused.
        return "0000".equals(ApiClient.getInstance().login(phone, password).blockingFirst().getReturnCode());
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The next screen this one starts, once the server's answers have come in (null after half a minute). */
    static Intent nextScreen(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the array keeps the one found.
        ServerRule.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Asks for a code, types the one the server sent, agrees and taps login. */
    static void smsLogin(LoginActivity login, String phone, StubServer server) throws InterruptedException {
        type(login, R.id.phone_et, phone);
        login.findViewById(R.id.send_sms_tv).performClick();
        // The server records the code it sent; the code is typed only after it shows up there.
        assertTrue("no code sent", ServerRule.idleUntil(() -> server.lastSmsCode(phone) != null));
        type(login, R.id.sms_et, server.lastSmsCode(phone));
        ((CheckBox) login.findViewById(R.id.agreement_cb)).setChecked(true);
        // Tapped with the agreement box ticked, as a user who accepted it would.
        login.findViewById(R.id.login_iv).performClick();
    }

    /** Taps the confirm button of the dialog shown last. */
    static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
