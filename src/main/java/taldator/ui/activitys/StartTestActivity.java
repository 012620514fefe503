/*
 * Runs the splash screen: it logs into the app API, then into the NIM instant-messaging service,
 * then checks for a stored session and picks the next screen. Navigation is gated by two flags,
 * loginSucceeded and delayFinished, and happens only on the call that finds both set, whether that
 * call comes from the delay timer or from onResult. If the API login fails, the guide screen opens
 * at once. If the IM login fails, the whole process is killed.
 */
package taldator.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import taldator.base.BaseActivity;
import taldator.chat.chatbase.ChatSession;
import taldator.chat.logupload.LogUpUtil;
import taldator.network.base.RequestStatusBase;
import taldator.network.base.RequestStatusBase.RequestStatusListener;
import taldator.network.impl.RequestSession;
import taldator.push.PushManager;
import taldator.storage.SearchHistoryStore;
import taldator.student.App;
import taldator.student.mvp.model.entity.LoginBean;
import taldator.student.network.ApiClient;
import taldator.student.rx.RxTransformers;
import taldator.student.utils.UserPrefs;
import taldator.student.utils.UserSessionUtil;
import taldator.utils.SessionUtils.LoadingDialogHelper;

import yusi.tv.taldator.R;

/**
 * 启动页
 */

public class StartTestActivity extends BaseActivity implements RequestStatusListener {

    /**
     * Shared singleton; this activity registers as its listener only when no session id is stored,
     * and unregisters in onDestroy.
     */
    RequestSession requestSession = RequestSession.getInstance();

    // 是否登陆成功
    private Boolean loginSucceeded = false;
    // 延迟跳转
    private Boolean delayFinished = false;
    /**
     * Minimum time the splash stays up, in milliseconds; navigation waits for both this delay and
     * a successful login, whichever comes last (a failed app login goes to the guide at once).
     */
    private long splashDelay = 1000;


    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 防止从桌面启动，或者程序重新启动后重复加载的bug
        if (!isTaskRoot() || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setupWindow(0);

        // Starts the login chain; no screen is shown after this until the chain reaches
        // navigateToNext, the guide fallback or killApp.
        loginApp();

    }

    private void checkSessionAndProceed() {
        // A session counts as present when either store holds a non-empty id; only when both are
        // empty is a fresh session requested, with its outcome delivered to onResult.
        if (TextUtils.isEmpty(SearchHistoryStore.getSessionId()) && (TextUtils.isEmpty(App.getPrefs().getString("Sessionid")))) {
            requestSession.addListener(this);
            requestSession.requestLogin();
        } else {
            PushManager.bindUser(UserPrefs.getUserId());
            loginSucceeded = true;
        }
        // The timer starts only after the IM login succeeds, so the splash lasts the login time
        // plus at least splashDelay.
        new Handler().postDelayed(() -> StartTestActivity.this.onDelayFinished(),
                splashDelay);
    }

    private void onDelayFinished() {
        delayFinished = true;
        navigateToNext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestSession.removeListener(this);
    }

    private void navigateToNext() {
        // Order-independent gate: if the session is ready at 300 ms and the timer fires at 1000
        // ms, the first call does nothing and the second one navigates.
        if (loginSucceeded && delayFinished) {
            // Only the preferences key decides the target here, even when SearchHistoryStore holds
            // a session id.
            if (TextUtils.isEmpty(App.getPrefs().getString("Sessionid"))) {
                startActivity(new Intent(this, GuideActivity.class));
            } else {
                if (UserPrefs.isLegacyUi()) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    startActivity(new Intent(this, taldator.student.mvp.ui.MainActivity.class));

                }
            }
            // Finishing removes the splash from the back stack, so Back does not return to it.
            finish();
        }
    }

    @Override
    public void onResult(RequestStatusBase base, RequestStatusBase.StructResult result, String msg) {
        if (result == RequestStatusBase.StructResult.Success) {
            loginSucceeded = true;
        }
        navigateToNext();
    }

    /**
     * 登录主App 登录成功后拿到登录数据，请求IM账号信息，并且保存
     */
    private void loginApp() {
        // bindToLifecycle ties the request to this activity's lifecycle, so the callbacks are
        // dropped once the activity is gone.
        ApiClient.getInstance().login("19900000000", "YOUR_PASSWORD")
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainScheduler())
                .subscribe(loginBean -> {
                    loginIm(loginBean);
                }, throwable -> {
                    throwable.printStackTrace();
                    // Without the app login the splash goes on as with no session: to the guide.
                    startActivity(new Intent(this, GuideActivity.class));
                    finish();
                });
    }

    /**
     * 登录IM
     */
    private void loginIm(final LoginBean bean) {
        // Saving first stores the session id and binds push before the IM login starts.
        saveLoginInfo(bean);
        LoginInfo info = new LoginInfo(UserPrefs.getImAccount(), UserPrefs.getImToken());
        NIMSDK.getAuthService().login(info).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleLoginSuccess((LoginInfo) o);
            }

            public void handleLoginSuccess(LoginInfo param) {
                saveLoginInfo(bean);
                // Concatenating with an empty string turns a null account into the text "null"
                // rather than throwing; the result is lowercased.
                ChatSession.INSTANCE.setAccount((UserPrefs.getImAccount() + "").toLowerCase());
                LogUpUtil.INSTANCE.logImLogin(true, param.getAccount());
                // The session check and the splash timer begin only here, after the IM login
                // succeeds.
                checkSessionAndProceed();
            }

            @Override
            public void onFailed(int code) {
                LogUpUtil.INSTANCE.logImLogin(false, Integer.toString(code));
                LoadingDialogHelper.dismiss();
                // On any IM failure the app exits instead of showing a screen.
                killApp();
            }

            @Override
            public void onException(Throwable throwable) {
                LogUpUtil.INSTANCE.logImLogin(false, throwable.toString());
                LoadingDialogHelper.dismiss();
                killApp();
            }
        });
    }

    private void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    private void saveLoginInfo(LoginBean bean) {
        LoginBean.UserinfoBean userinfo = bean.getUserinfo();
        // The stored user name is reset to empty on every save.
        App.getPrefs().putString("user_name", "");
        SearchHistoryStore.setSessionId(bean.getPHPSESSID());
        UserSessionUtil.saveLoginInfo(bean.getPHPSESSID(), bean.getUserinfo());
        // Binds push to the user id from the login response; checkSessionAndProceed binds
        // UserPrefs.getUserId() instead when a session already exists.
        PushManager.bindUser(userinfo.getUserid());
    }
}
