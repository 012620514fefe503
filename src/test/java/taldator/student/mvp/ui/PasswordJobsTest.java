/*
 * Drives the three password flows through their real screens under Robolectric: a reset from the
 * login screen, a forgotten password from settings, and a change of password while logged in.
 * Robolectric does not launch a started activity, so each step takes the intent the previous
 * screen started through nextScreen and builds the next activity from it. SMS codes are read from
 * what the server recorded for the phone. Each test ends by checking through passwordWorks that
 * the server now accepts the new password.
 */
package taldator.student.mvp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static taldator.student.mvp.ui.AccountSteps.logIn;
import static taldator.student.mvp.ui.AccountSteps.nextScreen;
import static taldator.student.mvp.ui.AccountSteps.passwordWorks;
import static taldator.student.mvp.ui.AccountSteps.type;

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
import yusi.tv.taldator.R;

/** The student password screens, driven as a user does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {
    @Rule
    public final ServerRule stub = new ServerRule();

    @Test
    public void resetFromLoginSendsACodeThenSetsTheNewPasswordAndReturnsToLogin() throws Exception {
        ResetPasswordActivity first = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(first, R.id.phone_et, "13800000001");
        first.findViewById(R.id.reset_password_iv).performClick();

        // The intent the first screen started carries the phone on to the second screen, as the
        // next assertion checks.
        Intent second = nextScreen(first);
        assertEquals(ResetPasswordTwoActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("13800000001", second.getStringExtra("phone"));
        ResetPasswordTwoActivity reset = Robolectric.buildActivity(ResetPasswordTwoActivity.class, second).setup().get();
        // The code is the one the server recorded when the first screen's click asked it to send
        // an SMS to this phone.
        type(reset, R.id.sms_et, stub.server.lastSmsCode("13800000001"));
        type(reset, R.id.password_et, "654321");
        reset.findViewById(R.id.reset_password_iv).performClick();

        Intent login = nextScreen(reset);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Only the CLEAR_TASK bit is tested, by masking, so any other flags on the intent do not
        // affect the result.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(passwordWorks("13800000001", "654321"));
    }

    @Test
    public void forgotPasswordInSettingsChecksTheCodeThenSetsTheNewPassword() throws Exception {
        UserResetPasswordActivity first = Robolectric.buildActivity(UserResetPasswordActivity.class).setup().get();
        type(first, R.id.phone_et, "13800000001");
        first.findViewById(R.id.send_sms_tv).performClick();
        // The send runs asynchronously, so the test waits until the server holds a code for the
        // phone before reading it.
        ServerRule.idleUntil(() -> stub.server.lastSmsCode("13800000001") != null);
        type(first, R.id.sms_et, stub.server.lastSmsCode("13800000001"));
        first.findViewById(R.id.confirm_bt).performClick();

        Intent second = nextScreen(first);
        assertEquals(UserResetPasswordTwoActivity.class.getName(), second.getComponent().getClassName());
        UserResetPasswordTwoActivity reset = Robolectric.buildActivity(UserResetPasswordTwoActivity.class, second)
                .setup().get();
        type(reset, R.id.password_new_et, "654321");
        type(reset, R.id.password_new_2_et, "654321");
        ((CheckBox) reset.findViewById(R.id.password_new_se_un_cb)).setChecked(true);
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so this holds whatever variation
        // bits the tick set or cleared on the field.
        assertEquals(InputType.TYPE_CLASS_TEXT,
                ((EditText) reset.findViewById(R.id.password_new_et)).getInputType() & InputType.TYPE_MASK_CLASS);
        reset.findViewById(R.id.confirm_bt).performClick();

        assertEquals(CommonSettingActivity.class.getName(), nextScreen(reset).getComponent().getClassName());
        assertTrue(passwordWorks("13800000001", "654321"));
    }

    @Test
    public void changePasswordRefusesAWrongOldPasswordAndSavesTheNewOne() throws Exception {
        // 123456 is the account's current password; the first attempt below deliberately gives
        // 999999 as the old one.
        logIn("13800000001", "123456");
        UpdatePasswordActivity change = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        type(change, R.id.password_et, "999999");
        type(change, R.id.password_new_et, "654321");
        type(change, R.id.password_new_2_et, "654321");
        change.findViewById(R.id.confirm_bt).performClick();
        // The boolean from idleUntil is asserted, so the test fails if the refusal toast never
        // appears.
        assertTrue(ServerRule.idleUntil(() -> "原密码输入错误".equals(ShadowToast.getTextOfLatestToast())));
        // A refused change leaves the screen open, so only the old password is typed again and the
        // two new ones stay as entered.
        assertFalse(change.isFinishing());

        type(change, R.id.password_et, "123456");
        change.findViewById(R.id.confirm_bt).performClick();

        // A successful change closes the screen, so finishing is the sign that the save went
        // through.
        assertTrue(ServerRule.idleUntil(change::isFinishing));
        assertTrue(passwordWorks("13800000001", "654321"));
    }
}
