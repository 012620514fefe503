/*
 * Logs in through the student network stack and checks the results: the password login's session
 * and user info, the default HTTPS base URL, keeping the password out of OkHttp's log, a wrong
 * password turned into an ApiException, and SMS login with right and wrong codes. await subscribes
 * with a TestObserver and pumps the main looper until the request ends, because results composed
 * through RxTransformers arrive there. Other test classes share await, since it is
 * package-visible.
 */
package taldator.student.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import taldator.network.NetworkConfig;
import taldator.student.mvp.model.entity.LoginBean;
import taldator.student.network.auxiliary.ApiException;
import taldator.student.rx.RxTransformers;
import taldator.testing.ServerRule;

/** Logins through the student stack against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StudentLoginTest {
    @Rule
    public final ServerRule stub = new ServerRule();

    /** Rx results arrive on the main looper. */
    static <T> TestObserver<T> await(Observable<T> observable) throws InterruptedException {
        // Up to 1000 rounds of idling the looper and waiting 10 ms bound the wait at about ten
        // seconds; the final idle runs callbacks posted after the terminal event.
        TestObserver<T> observer = observable.test();
        for (int i = 0; i < 1000 && !observer.isTerminated(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            observer.awaitTerminalEvent(10, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return observer;
    }

    @Test
    public void passwordLoginReturnsSessionAndUserInfo() throws Exception {
        // ioMainWithResult delivers the LoginBean as one value, taken as the first value after
        // assertNoErrors.
        LoginBean bean = await(ApiClient.getInstance().login("19900000000", "YOUR_PASSWORD")
                .compose(RxTransformers.ioMainWithResult())).assertNoErrors().values().get(0);

        assertFalse(bean.getPHPSESSID().isEmpty());
        assertEquals("小明", bean.getUserinfo().getNick());
        assertEquals("stu1", bean.getUserinfo().getNetease_accid());
        assertFalse(bean.getUserinfo().isIs_teacher());
    }

    @Test
    public void withNoServerSettingTheRequestsGoOverHttps() {
        // With the property cleared, getBaseUrl falls back to its default, which must use https.
        System.clearProperty(NetworkConfig.SERVER_PROPERTY);
        assertTrue(ApiFactory.getBaseUrl(), ApiFactory.getBaseUrl().startsWith("https://"));
    }

    @Test
    public void passwordLoginLeavesThePasswordOutOfTheLogOfThisReleaseBuild() throws Exception {
        List<String> logged = new ArrayList<>();
        // The handler records every log message OkHttp's logger publishes during the login, so the
        // password can be searched for afterwards.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger okhttp = Logger.getLogger(OkHttpClient.class.getName()); // held, as the log manager holds it weakly
        okhttp.addHandler(handler);
        try {
            await(ApiClient.getInstance().login("19900000000", "YOUR_PASSWORD")).assertNoErrors();
        } finally {
            // The handler is removed in finally, so a failed login does not leave it attached to
            // the shared logger for later tests.
            okhttp.removeHandler(handler);
        }
        // The collected messages serve as the failure message, so a failure shows what was logged.
        assertFalse(logged.toString(), logged.toString().contains("YOUR_PASSWORD"));
    }

    @Test
    public void ioMainWithResultTurnsAnotherCodeIntoErrorWithServerMessage() throws Exception {
        // ioMainWithResult turns a refusal code into an ApiException that carries the server's
        // message, so no value is emitted.
        await(ApiFactory.getUserApi().pwdLogin("19900000000", "wrong").compose(RxTransformers.ioMainWithResult()))
                .assertNoValues()
                .assertError(e -> e instanceof ApiException && "账号或密码错误".equals(e.getMessage()));
    }

    @Test
    public void smsLoginTakesTheCodeFromTheServerAndAWrongCodeGetsItsFailureCode() throws Exception {
        String phone = "13800000001";
        await(ApiFactory.getUserApi().sendLoginSms(phone).compose(RxTransformers.ioMainWithResult())).assertNoErrors();
        String code = stub.server.lastSmsCode(phone);
        // The wrong code must differ from the real one: if the server sent 000000, 111111 is used
        // instead.
        String wrong = code.equals("000000") ? "111111" : "000000";

        // ioMainScheduler keeps a refusal as a normal value, so the failure code can be read from
        // the bean rather than from an error.
        LoginBean refused = await(ApiFactory.getUserApi().smsLogin(phone, wrong)
                .compose(RxTransformers.ioMainScheduler())).values().get(0);
        LoginBean bean = await(ApiFactory.getUserApi().smsLogin(phone, code)
                .compose(RxTransformers.ioMainScheduler())).values().get(0);

        // "0001" marks the refused code and "0000" the accepted one, which also carries a session
        // and the user's nickname.
        assertEquals("0001", refused.getReturnCode());
        assertEquals("0000", bean.getReturnCode());
        assertFalse(bean.getPHPSESSID().isEmpty());
        assertEquals("小红", bean.getUserinfo().getNick());
    }
}
