/*
 * Drives a phone-number login screen with two modes, SMS code and password, then signs the user
 * into the NIM instant-messaging service before opening a main screen. The login button's plain
 * tag holds the current mode as the SMS or password status TextView itself, and validation,
 * request dispatch and button enabling all read it. A second tag, keyed by R.id.login_active,
 * marks a request in flight. Text watchers feed the inputStates map, and updateLoginButton enables
 * the button only when every entry is true. A server login success saves the session and starts
 * the IM login; only an IM success navigates away, while an IM failure clears the saved login
 * data.
 */
package taldator.student.mvp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

import taldator.storage.SearchHistoryStore;
import taldator.chat.chatbase.ChatSession;
import taldator.chat.logupload.LogUpUtil;
import taldator.user.UserSession;
import taldator.helper.LogCacheHelper;
import taldator.student.App;
import taldator.student.base.RxBaseActivity;
import taldator.student.mvp.model.entity.ContactUsBean;
import taldator.student.mvp.model.entity.LoginBean;
import taldator.student.network.ApiFactory;
import taldator.student.network.auxiliary.UrlConstants;
import taldator.student.rx.RxTransformers;
import taldator.student.utils.ActivityCollector;
import taldator.student.utils.CustomerServiceDialogs;
import taldator.student.utils.UserSessionUtil;
import taldator.ui.widget.ClearSpaceEditText;
import taldator.ui.activitys.GuideActivity;
import taldator.ui.activitys.Html5Activity;
import taldator.utils.ClearUtil;
import taldator.utils.CountdownButton;

import yusi.tv.taldator.R;

/**
 * 登录
 */

public class LoginActivity extends RxBaseActivity {

    static final String TAG = "---new LoginActivity";
    @BindView(R.id.back_iv)
    ImageView loginBack;
    @BindView(R.id.sms_login_status_tv)
    TextView smsLoginStatusTv;
    @BindView(R.id.password_login_status_tv)
    TextView passwordLoginStatusTv;
    @BindView(R.id.login_layout)
    LinearLayout loginLayout;
    @BindView(R.id.phone_et)
    ClearSpaceEditText phoneEt;
    @BindView(R.id.sms_et)
    EditText smsEt;
    @BindView(R.id.send_sms_tv)
    TextView sendSmsTv;
    @BindView(R.id.sms_layout)
    LinearLayout smsLayout;
    @BindView(R.id.password_et)
    EditText passwordEt;
    @BindView(R.id.password_se_un_cb)
    CheckBox passwordSeUnCb;
    @BindView(R.id.password_layout)
    LinearLayout passwordLayout;
    @BindView(R.id.login_content_layout)
    LinearLayout loginContentLayout;
    @BindView(R.id.login_iv)
    ImageView loginIv;
    @BindView(R.id.forget_password_tv)
    TextView forgetPasswordTv;
    @BindView(R.id.sms_hint_tv)
    TextView smsHintTv;
    @BindView(R.id.agreement_layout)
    LinearLayout agreementLayout;
    @BindView(R.id.password_login_hine_tv)
    TextView passwordLoginHineTv;
    @BindView(R.id.password_login_hine_layout)
    LinearLayout passwordLoginHineLayout;
    @BindView(R.id.agreement_cb)
    CheckBox agreementCb;
    @BindView(R.id.agreement_tv)
    TextView agreementTv;
    @BindView(R.id.mask_view)
    View maskView;
    /**
     * Readiness flag per input, keyed by the view object itself: the phone, SMS and password
     * fields and the agreement checkbox. It is created in initTextWatchers, which must run before
     * anything calls updateLoginButton or fires a watcher.
     */
    private Map<Object, Boolean> inputStates;

    @Override
    public void initData(Bundle savedInstanceState) {
        resetToolbar();
        setCollected(true);
        setToolbarView(loginBack);

        try {

            // The back arrow is shown only when the caller passed a "type" extra equal to
            // GuideActivity's simple name. A missing extra gives null, which TextUtils.equals
            // treats as unequal, so the arrow stays invisible.
            String type = getIntent().getStringExtra("type");
            if (TextUtils.equals(type, GuideActivity.class.getSimpleName())) {
                loginBack.setVisibility(View.VISIBLE);
            } else {
                loginBack.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // Any failure while reading the intent falls back to hiding the back arrow.
            loginBack.setVisibility(View.INVISIBLE);
        }

        agreementTv.setText(CustomerServiceDialogs.getAgreementText());
        loginBack.setOnClickListener(v -> finish());
        // Requests and validation read phoneEt.getRealText() rather than the displayed text.
        phoneEt.setEnabledReplace(true, 4, " ");
        smsLoginStatusTv.setOnClickListener(v -> switchLoginMode(v));
        passwordLoginStatusTv.setOnClickListener(v -> switchLoginMode(v));
        passwordLoginHineTv.setOnClickListener(v -> switchLoginMode(v));
        passwordSeUnCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            togglePasswordVisibility(isChecked);
        });
        // 登录按钮的 tag 记录当前的登录方式
        loginIv.setTag(smsLoginStatusTv);
        // Stays disabled until updateLoginButton finds every inputStates entry true.
        loginIv.setEnabled(false);
        // The mask becomes visible only through setLoginState(1) and is hidden again by state 0.
        maskView.setOnClickListener(v -> {/*拦截遮罩层的点击事件*/});
        maskView.setVisibility(View.GONE);
        agreementLayout.setOnClickListener(v -> Html5Activity.start(this, "用户协议", UrlConstants.AGREEMENT_URL, Color.parseColor("#3390FF")));
        sendSmsTv.setOnClickListener(v -> requestSmsCode());
        loginIv.setOnClickListener(v -> login());
        forgetPasswordTv.setOnClickListener(v ->
                startActivity(new Intent(this, ResetPasswordActivity.class)));
        // Order matters here. switchLoginMode clears both fields, which fires their watchers and
        // then calls updateLoginButton, and both write to inputStates. If inputStates were not
        // created first, that would throw a NullPointerException.
        initTextWatchers();
        switchLoginMode(smsLoginStatusTv);
        // Fetches customer-service contact details into preferences, independently of the login
        // flow.
        loadContactUs();
    }

    @SuppressLint("CheckResult")
    private void requestSmsCode() {
        // validatePhone returns true on failure, after showing a toast, so true means stop.
        if (validatePhone()) return;
        ApiFactory.getUserApi().sendLoginSms(phoneEt.getRealText())
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainScheduler())
                .subscribe(baseBean -> {
                    // Only return code "0000" starts the resend countdown on the send button. The
                    // server message is toasted for every code.
                    if (TextUtils.equals(baseBean.getReturnCode(), "0000")) {
                        CountdownButton countdownButton = new CountdownButton(sendSmsTv, "重新验证码");
                        countdownButton.setOnFinishListener(v -> {
                            // Null checks guard against the bound views having been cleared by
                            // unbind before the countdown ends.
                            if (sendSmsTv != null && passwordLoginHineLayout != null) {
                                // The non-null tag records that a code was requested.
                                // switchLoginMode reads it to show the password-login hint again
                                // when returning to SMS mode.
                                sendSmsTv.setTag("sendSms");
                                passwordLoginHineLayout.setVisibility(View.VISIBLE);
                            }
                        });
                        countdownButton.start();
                    }
                    showToast(baseBean.getReturnMsg());
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    @SuppressLint("CheckResult")
    private void login() {
        // Returns true to stop, including when a request is already running, so repeated taps send
        // only one login.
        if (validateLoginInput()) return;
        // State 1 shows the spinner and mask and sets the active tag. Every success and error path
        // of both requests below resets it with state 0.
        setLoginState(1);
        // The stored tag is compared by identity against the status TextView to choose the
        // request.
        if (loginIv.getTag() == smsLoginStatusTv) {
            ApiFactory.getUserApi().smsLogin(phoneEt.getRealText(), smsEt.getText().toString())
                    .compose(bindToLifecycle()).compose(RxTransformers.ioMainScheduler())
                    .subscribe((LoginBean bean) -> {
                        setLoginState(0);
                        // "0000" continues to the IM login. "0005" opens RegisterTwoActivity with
                        // the phone and type "login". Any other code shows the server message.
                        switch (bean.getReturnCode()) {
                            case "0000":
                                loginIm(bean);
                                break;
                            case "0005":
                                Intent intent = new Intent(this, RegisterTwoActivity.class);
                                intent.putExtra("phone", phoneEt.getRealText());
                                intent.putExtra("type", "login");
                                startActivity(intent);
                                break;
                            default:
                                showToast(bean.getReturnMsg());
                        }
                    }, throwable -> {
                        setLoginState(0);
                        throwable.printStackTrace();
                    });
            return;
        }
        if (loginIv.getTag() == passwordLoginStatusTv) {
            // The password path uses ioMainWithResult and hands every emitted bean to loginIm
            // without checking a return code here.
            ApiFactory.getUserApi().pwdLogin(phoneEt.getRealText(), passwordEt.getText().toString())
                    .compose(bindToLifecycle()).compose(RxTransformers.ioMainWithResult())
                    .subscribe(bean -> {
                        setLoginState(0);
                        loginIm(bean);
                    }, throwable -> {
                        setLoginState(0);
                        throwable.printStackTrace();
                    });
        }
    }

    private void loginIm(final LoginBean bean) {
        // The session is saved first because the IM credentials are read from UserSession
        // immediately afterwards.
        saveUserInfo(bean);
        LoginInfo info = new LoginInfo(UserSession.INSTANCE.getAccount(), UserSession.INSTANCE.getToken());
        Log.d(TAG, String.format("account:%s", UserSession.INSTANCE.getAccount()));
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(new RequestCallback() {
                             @Override
                             public void onSuccess(Object o) {
                                 // The callback's result is cast to LoginInfo before use.
                                 onImLoginSuccess((LoginInfo) o);
                             }

                             public void onImLoginSuccess(LoginInfo loginInfo) {
                                 LogCacheHelper.INSTANCE.writeCache("im login success");
                                 // The chat account is the UserSession account lowercased.
                                 // Concatenating with "" turns a null account into the text "null"
                                 // instead of throwing.
                                 ChatSession.INSTANCE.setAccount((UserSession.INSTANCE.getAccount() + "").toLowerCase());
                                 LogUpUtil.INSTANCE.recordImLogin(true, loginInfo.getAccount());
                                 // This is the only path that leaves the login screen after a
                                 // login.
                                 navigateToMain(bean);
                             }

                             @Override
                             public void onFailed(int code) {
                                 LogCacheHelper.INSTANCE.writeCache(String.format("im login onFailed code:%s", Integer.toString(code)));
                                 Log.d(TAG, "onFailed $code");
                                 LogUpUtil.INSTANCE.recordImLogin(false, Integer.toString(code));
                                 // On IM failure the saved data and login info are cleared and the
                                 // screen stays open. setLoginState(0) already ran when the server
                                 // replied, so the button is usable again.
                                 ClearUtil.INSTANCE.clearSaveData();
                                 UserSessionUtil.clearLoginInfo();
                             }

                             @Override
                             public void onException(Throwable throwable) {
                                 LogUpUtil.INSTANCE.recordImLogin(false, throwable.toString());
                                 LogCacheHelper.INSTANCE.writeCache(String.format("im login onFailed exception:%s}", throwable.toString()));
                                 Log.d(TAG, throwable.toString());
                                 ClearUtil.INSTANCE.clearSaveData();
                                 UserSessionUtil.clearLoginInfo();
                             }
                         }
                );
    }

    private void navigateToMain(LoginBean bean) {
        // Teachers open the other module's MainActivity in a new task that clears the existing
        // one. Everyone else opens this package's MainActivity through its start helper. The login
        // screen finishes in both cases.
        if (bean.getUserinfo().isIs_teacher()) {
            Intent intent = new Intent(this, taldator.ui.activitys.MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            MainActivity.start(this);
        }
        finish();
    }

    private void saveUserInfo(LoginBean bean) {
        // The PHPSESSID is stored twice: with the user info, and in SearchHistoryStore.
        UserSessionUtil.saveLoginInfo(bean.getPHPSESSID(), bean.getUserinfo());
        SearchHistoryStore.setSessionId(bean.getPHPSESSID());
    }

    private void togglePasswordVisibility(boolean visible) {
        if (visible) {
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Puts the cursor back at the end of the text after the input type is switched.
        passwordEt.setSelection(passwordEt.getText().length());
    }

    /**
     * State 0 is the idle button, state 1 is the in-flight spinner with the mask and the active
     * tag, and state 2 is the success image with the mask left untouched. This class calls only 0
     * and 1, and any other value changes nothing.
     */
    private void setLoginState(int state) {
        switch (state) {
            case 0:
                loginIv.setImageBitmap(null);
                loginIv.setBackgroundResource(R.drawable.login_btn_bg_new);
                maskView.setVisibility(View.GONE);
                // Uses the keyed tag so the plain tag holding the login mode stays untouched.
                loginIv.setTag(R.id.login_active, null);
                break;
            case 1:
                loginIv.setBackground(null);
                loginIv.setImageResource(R.drawable.loading_animated_rotate);
                maskView.setVisibility(View.VISIBLE);
                loginIv.setTag(R.id.login_active, "active");
                break;
            case 2:
                loginIv.setImageBitmap(null);
                loginIv.setBackgroundResource(R.drawable.loading_succeed);
                loginIv.setTag(R.id.login_active, null);
                break;
        }
    }

    private boolean validateLoginInput() {
        // A non-null login_active tag means a request is running. Returning true here blocks the
        // click without a toast.
        if (loginIv.getTag(R.id.login_active) != null) return true;
        if (!agreementCb.isChecked()) {
            showToast("您同意示例公司用户协议");
            return true;
        }
        if (validatePhone()) return true;
        // If the tag matches neither mode, only the agreement and the phone are checked.
        if (loginIv.getTag() == smsLoginStatusTv) {
            if (TextUtils.isEmpty(smsEt.getText())) {
                showToast("请填写验证码");
                return true;
            }
        } else if (loginIv.getTag() == passwordLoginStatusTv) {
            if (TextUtils.isEmpty(passwordEt.getText())) {
                showToast("请填写密码");
                return true;
            }
        }
        return false;
    }

    private boolean validatePhone() {
        if (TextUtils.isEmpty(phoneEt.getRealText())) {
            showToast("请填写手机号");
            return true;
        }
        // Only the length is checked: any real text of exactly 11 characters passes, whatever the
        // characters are.
        if (phoneEt.getRealText().length() != 11) {
            showToast("请填写正确的手机号");
            return true;
        }
        return false;
    }

    private void switchLoginMode(View v) {
        // Both fields are cleared on every switch, which fires their watchers so no input carries
        // over into the other mode.
        smsEt.setText("");
        passwordEt.setText("");
        //hide all
        smsLayout.setVisibility(View.GONE);
        smsHintTv.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        forgetPasswordTv.setVisibility(View.GONE);
        passwordLoginHineLayout.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.sms_login_status_tv: {
                smsLayout.setVisibility(View.VISIBLE);
                smsHintTv.setVisibility(View.VISIBLE);
                // A non-null sendSmsTv tag, set when the countdown finishes, brings the
                // password-login hint back in SMS mode.
                if (sendSmsTv.getTag() != null) {
                    passwordLoginHineLayout.setVisibility(View.VISIBLE);
                } else {
                    passwordLoginHineLayout.setVisibility(View.GONE);
                }
                smsLoginStatusTv.setTextColor(getResources().getColor(R.color.color_black_333333));
                passwordLoginStatusTv.setTextColor(getResources().getColor(R.color.borderColor));
                loginIv.setTag(smsLoginStatusTv);
            }
            break;
            case R.id.password_login_status_tv:
            // The hint link beneath the SMS form switches to password mode just like the password
            // tab.
            case R.id.password_login_hine_tv: {
                passwordLayout.setVisibility(View.VISIBLE);
                forgetPasswordTv.setVisibility(View.VISIBLE);
                passwordLoginHineLayout.setVisibility(View.GONE);
                smsLoginStatusTv.setTextColor(getResources().getColor(R.color.borderColor));
                passwordLoginStatusTv.setTextColor(getResources().getColor(R.color.color_black_333333));
                loginIv.setTag(passwordLoginStatusTv);
            }
            break;
        }
        // Recomputes the button state because the mode tag and both fields have just changed.
        updateLoginButton();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_new;
    }

    private void initTextWatchers() {
        inputStates = new HashMap<>();
        inputStates.put(phoneEt, false);
        inputStates.put(smsEt, false);
        inputStates.put(passwordEt, false);
        // The agreement entry starts from the checkbox's current state, so a checkbox checked in
        // the layout does not block the button.
        inputStates.put(agreementCb, agreementCb.isChecked());
        // The phone field uses ClearSpaceEditText's own listener. The same listener type is passed
        // to addTextChangedListener for the other fields, so it also works as a TextWatcher.
        phoneEt.setOnTextChangedListener(createTextWatcher(phoneEt));
        smsEt.addTextChangedListener(createTextWatcher(smsEt));
        passwordEt.addTextChangedListener(createTextWatcher(passwordEt));
        agreementCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            inputStates.put(agreementCb, agreementCb.isChecked());
            updateLoginButton();
        });
    }

    @NonNull
    private ClearSpaceEditText.OnTextChangedListener createTextWatcher(Object field) {
        return new ClearSpaceEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Empty text marks the field not ready. Any non-empty text, including any phone
                // text, marks it ready; the phone format is checked only by validatePhone when a
                // button is tapped.
                if (TextUtils.isEmpty(s)) {
                    inputStates.put(field, false);
                } else {
                    if (field == phoneEt) {
                        if (phoneEt.getRealText().startsWith("1")) {
                            inputStates.put(field, true);
                        } else {
                            inputStates.put(field, true);
                        }
                    } else {
                        inputStates.put(field, true);
                    }
                }
                updateLoginButton();
            }
        };
    }

    private void updateLoginButton() {

        // The hidden mode's field is forced true so it never blocks the button, and the visible
        // one is recomputed from its text. Example in SMS mode: phone true, empty code false,
        // password forced true and agreement true give a count of 3 against a size of 4, so the
        // button stays disabled.
        if (loginIv.getTag() == smsLoginStatusTv) {
            inputStates.put(smsEt, !TextUtils.isEmpty(smsEt.getText()));
            inputStates.put(passwordEt, true);
        } else if (loginIv.getTag() == passwordLoginStatusTv) {
            inputStates.put(passwordEt, !TextUtils.isEmpty(passwordEt.getText()));
            inputStates.put(smsEt, true);
        }
        int count = 0;
        for (Map.Entry<Object, Boolean> entry : inputStates.entrySet()) {
            if (entry.getValue()) {
                count++;
            }
        }
        // The map always holds four entries, so all four must be true.
        if (inputStates.size() == count) {
            loginIv.setEnabled(true);
        } else {
            loginIv.setEnabled(false);
        }
    }


    @Override
    protected void onDestroy() {
        // Removed from ActivityCollector before the base class is destroyed.
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    @SuppressLint("CheckResult")
    private void loadContactUs() {
        ApiFactory.getUserApi().getContactUs()
                .compose(this.bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(bean -> {
                    ContactUsBean.DataBean dataBean = bean.getData();
                    // Stores the phone under "Service_tel" and the detail time under
                    // "working_hours". Errors are only printed.
                    App.getPrefs().putString("Service_tel", dataBean.getPhone());
                    App.getPrefs().putString("working_hours", dataBean.getDetail_time());
                }, Throwable::printStackTrace);
    }
}
