/*
 * Second registration screen: takes the phone number from the "phone" extra and collects an SMS
 * code, a child age picked from a list and a name. register posts these four values, stores the
 * returned session and logs in to the NIMClient IM service; on IM success it clears the task and
 * opens SubscribeCourseActivity. checkStates, fed by the text watchers and the age dialog, lets
 * updateSubmitState enable the register button. When the "type" extra equals "login", the SMS row
 * is hidden and its check counts as passed.
 */
package taldator.student.mvp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taldator.chat.chatbase.ChatSession;
import taldator.chat.logupload.LogUpUtil;
import taldator.user.UserSession;
import taldator.helper.LogCacheHelper;
import taldator.storage.SearchHistoryStore;
import taldator.student.base.RxBaseActivity;
import taldator.student.mvp.model.entity.LoginBean;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;
import taldator.student.utils.OptionPickerDialog;
import taldator.student.utils.UserSessionUtil;
import taldator.ui.widget.ClearSpaceEditText;
import taldator.utils.ClearUtil;
import taldator.utils.CountdownButton;
import taldator.utils.DensityUtils;
import taldator.utils.KeyboardUtil;

import yusi.tv.taldator.R;

public class RegisterTwoActivity extends RxBaseActivity {
    private static final String TAG = "RegisterTwoActivity";
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.phone_tv)
    TextView phoneTv;
    @BindView(R.id.sms_layout)
    LinearLayout smsLayout;
    @BindView(R.id.sms_et)
    EditText smsEt;
    @BindView(R.id.send_sms_tv)
    TextView sendSmsTv;
    @BindView(R.id.age_tv)
    TextView ageTv;
    @BindView(R.id.age_hint)
    View ageHint;
    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.content_layout)
    LinearLayout contentLayout;
    @BindView(R.id.register_iv)
    ImageView registerIv;
    @BindView(R.id.mask_view)
    View maskView;

    /**
     * One entry per required input (SMS code, age, name), true when filled; created in
     * setupTextWatchers.
     */
    private Map<Object, Boolean> checkStates;
    /**
     * Read from the "type" extra; only the value "login" changes behaviour, here in initData,
     * readIntentExtras and validateRegisterInput.
     */
    private String registerType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_two;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        resetToolbar();
        setCollected(true);
        setToolbarView(backIv);
        // This sets phoneTv's tag, which requestSmsCode and register read. It also sets
        // registerType, which is checked right after setupTextWatchers below.
        readIntentExtras();

        backIv.setOnClickListener(v -> finish());
        sendSmsTv.setOnClickListener(v -> {
            requestSmsCode();
        });

        ageTv.setOnClickListener(v -> {
            KeyboardUtil.hideKeyboard(RegisterTwoActivity.this);
            smsEt.clearFocus();
            nameEt.clearFocus();
            // The label at the picked index becomes ageTv's text and is sent unchanged as the age
            // in register.
            List<String> ages = Arrays.asList("不到4岁", "4岁", "5岁", "6岁", "7岁", "8岁", "9岁", "10岁", "11岁", "12岁", "大于12岁");
            showAgeDialog(ages, ageTv);
        });
        registerIv.setOnClickListener(v -> {
            register();
        });
        // Disabled until updateSubmitState finds every entry filled.
        registerIv.setEnabled(false);

        maskView.setOnClickListener(v -> {
        });


        // setupTextWatchers sets every entry to false, so the "login" override must come after it;
        // in that mode the hidden SMS field could never become filled otherwise.
        setupTextWatchers();
        if (TextUtils.equals("login", registerType)) {
            checkStates.put(smsEt, true);
        }
        // When opened from RegisterActivity a code has just been sent, so the resend countdown
        // starts immediately.
        new CountdownButton(sendSmsTv, "重新验证码")
                .start();
    }

    @SuppressLint("CheckResult")
    private void requestSmsCode() {
        // Resends to the full number kept in phoneTv's tag. This chain uses ioMainScheduler and
        // inspects the bean itself: the countdown restarts only for return code "0000", the server
        // message is toasted either way, and errors are only printed.
        ApiFactory.getUserApi()
                .sendRegisterSms(phoneTv.getTag().toString())
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainScheduler())
                .subscribe(bean -> {
                    if (TextUtils.equals(bean.getReturnCode(), "0000")) {
                        new CountdownButton(sendSmsTv, "重新验证码")
                                .start();
                    }
                    showToast(bean.getReturnMsg());
                }, Throwable::printStackTrace);
    }

    @SuppressLint("CheckResult")
    private void register() {
        // validateRegisterInput returns true when registration must not proceed.
        if (validateRegisterInput()) return;
        setLoadingState(1);
        // Each argument is concatenated with an empty string to pass plain Strings; the phone
        // comes from the tag, not the masked text shown.
        ApiFactory.getUserApi()
                .register(phoneTv.getTag() + "", nameEt.getText() + "", ageTv.getText() + "", smsEt
                        .getText() + "")
                .compose(bindToLifecycle())
                .compose(RxTransformers.<LoginBean>ioMainWithResult())
                .subscribe(bean -> {
                    // The button is restored before the IM login starts, so a later IM failure
                    // leaves it usable.
                    setLoadingState(0);
                    loginIm(bean);
                }, throwable -> {
                    setLoadingState(0);
                    throwable.printStackTrace();
                });
    }

    /**
     * Stores the session from the register response, then logs in to the IM service with the
     * account and token read from UserSession. onFailed and onException log the outcome and clear
     * the saved login data, leaving the user on this screen. onSuccess sets the chat account in
     * lower case and navigates on.
     */
    private void loginIm(LoginBean bean) {
        saveUserInfo(bean);
        LoginInfo info = new LoginInfo(UserSession.INSTANCE.getAccount(), UserSession.INSTANCE.getToken());
        Log.d(TAG, String.format("account:%s", UserSession.INSTANCE.getAccount()));
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onLoginSuccess((LoginInfo) o);
                    }

                    @Override
                    public void onFailed(int code) {
                        LogCacheHelper.INSTANCE.writeCache(String.format("im login onFailed code:%s", Integer.toString(code)));
                        Log.d(TAG, "onFailed $code");
                        LogUpUtil.INSTANCE.setLoginResult(false, Integer.toString(code));
                        ClearUtil.INSTANCE.clearSaveData();
                        UserSessionUtil.clearLoginInfo();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        LogUpUtil.INSTANCE.setLoginResult(false, throwable.toString());
                        LogCacheHelper.INSTANCE.writeCache(String.format("im login onFailed exception:%s}", throwable.toString()));
                        Log.d(TAG, throwable.toString());
                        ClearUtil.INSTANCE.clearSaveData();
                        UserSessionUtil.clearLoginInfo();
                    }

                    public void onLoginSuccess(LoginInfo loginInfo) {
                        LogCacheHelper.INSTANCE.writeCache("im login success");
                        // Concatenating with an empty string turns a null account into the text
                        // "null" instead of throwing in toLowerCase.
                        ChatSession.INSTANCE.setCurrentAccount((UserSession.INSTANCE.getAccount() + "").toLowerCase());
                        LogUpUtil.INSTANCE.setLoginResult(true, loginInfo.getAccount());
                        navigateToSubscribe(bean);
                    }
                });
    }

    /**
     * Saves the session id and user info, and gives the same session id to SearchHistoryStore.
     */
    private void saveUserInfo(LoginBean bean) {
        UserSessionUtil.saveLoginInfo(bean.getPHPSESSID(), bean.getUserinfo());
        SearchHistoryStore.setSessionId(bean.getPHPSESSID());
    }

    private void navigateToSubscribe(LoginBean bean) {
        Intent intent = new Intent(RegisterTwoActivity.this, SubscribeCourseActivity.class);
        // NEW_TASK with CLEAR_TASK replaces the whole task, so Back cannot return to the
        // registration screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void readIntentExtras() {
        String phoneNumber = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Keeps the first three and last four characters of an 11-digit number; for example,
            // 12345678901 becomes 123****8901. The number needs at least 7 characters, or
            // subSequence throws.
            String phone = phoneNumber.subSequence(0, 3) + "****" + phoneNumber.subSequence(7, phoneNumber.length());
            phoneTv.setText(phone);
            phoneTv.setTag(phoneNumber);
        }

        registerType = getIntent().getStringExtra("type");
        if (TextUtils.equals("login", registerType)) {
            smsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true after toasting the first problem, in order: SMS code (skipped in "login" mode),
     * age, then name.
     */
    private boolean validateRegisterInput() {
        if (TextUtils.isEmpty(smsEt.getText())) {
            if (TextUtils.equals("login", registerType)) {
            } else {
                showToast("请填写验证码");
                return true;
            }
        }

        if (TextUtils.isEmpty(ageTv.getText())) {
            showToast("请选择宝贝年龄");
            return true;
        }

        if (TextUtils.isEmpty(nameEt.getText())) {
            showToast("请填写宝贝姓名");
            return true;
        }

        return false;
    }

    // 0：恢复按钮，1：加载中，2：成功
    private void setLoadingState(int state) {
        // State 1 shows the spinner and the mask and sets the login_active tag; state 0 restores
        // the background, hides the mask and clears the tag.
        switch (state) {
            case 0:
                registerIv.setImageBitmap(null);
                registerIv.setBackgroundResource(R.drawable.login_btn_bg_new);
                maskView.setVisibility(View.GONE);
                registerIv.setTag(R.id.login_active, null);
                break;
            case 1:
                registerIv.setBackground(null);
                registerIv.setImageResource(R.drawable.loading_animated_rotate);
                maskView.setVisibility(View.VISIBLE);
                registerIv.setTag(R.id.login_active, "active");
                break;
            case 2:
                registerIv.setImageBitmap(null);
                registerIv.setBackgroundResource(R.drawable.loading_succeed);
                registerIv.setTag(R.id.login_active, null);
                break;
            default:
                break;
        }
    }

    private void showAgeDialog(List<String> ageTimes, TextView tv) {
        // Before the dialog shows, the line under the age field is set to the button_normal colour
        // at 2dp; once shown it turns light grey at 1dp.
        setAgeHintStyle(getResources().getColor(R.color.button_normal), 2);
        OptionPickerDialog.create(this, ageTimes)
                .setTitle("请选择宝贝年龄")
                .setTitleStyle(Typeface.NORMAL, 0)
                .setConfirmText("确认")
                .setConfirmTextColor(getResources().getColor(R.color.text_title_two), Typeface.NORMAL)
                .setCancelText("取消")
                .setCancelTextColor(getResources().getColor(R.color.text_title_two), Typeface.NORMAL)
                .setOnShowListener((dialog) -> {
                    setAgeHintStyle(Color.parseColor("#EEEEEE"), 1);
                })
                .setOnCancelListener((dialog, picker, view) -> {
                    dialog.cancel();
                })
                .setOnConfirmListener((dialog, picker, view) -> {
                    // getCurrentItemPosition indexes the same list that is displayed, so the text
                    // matches the chosen row; setText also fires ageTv's text watcher.
                    String text = ageTimes.get(picker.getCurrentItemPosition());
                    tv.setText(text);
                    if (TextUtils.isEmpty(text)) {
                        checkStates.put(ageTv, false);
                    } else {
                        checkStates.put(ageTv, true);
                    }

                    updateSubmitState();
                    dialog.cancel();
                }).show();
    }

    /**
     * Converts sizeDp to pixels and reassigns the layout params so the new height takes effect.
     */
    private void setAgeHintStyle(int color, int sizeDp) {
        ageHint.setBackgroundColor(color);

        ViewGroup.LayoutParams params = ageHint.getLayoutParams();
        params.height = DensityUtils.dp2px(sizeDp);
        ageHint.setLayoutParams(params);
    }

    private void setupTextWatchers() {
        checkStates = new HashMap<>();
        // All three start false, including ageTv, whose text is set only through the age dialog.
        checkStates.put(smsEt, false);
        checkStates.put(ageTv, false);
        checkStates.put(nameEt, false);

        smsEt.addTextChangedListener(createTextWatcher(smsEt));
        ageTv.addTextChangedListener(createTextWatcher(ageTv));
        nameEt.addTextChangedListener(createTextWatcher(nameEt));
    }

    @NonNull
    private ClearSpaceEditText.OnTextChangedListener createTextWatcher(final Object editText) {
        return new ClearSpaceEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Any non-empty text counts as filled, and deleting all text disables the button
                // again.
                if (TextUtils.isEmpty(s)) {
                    checkStates.put(editText, false);
                } else {
                    checkStates.put(editText, true);
                }
                updateSubmitState();
            }
        };
    }

    /**
     * Enables the register button only when all entries are true. For example, code and name
     * filled without an age gives 2 of 3, so it stays disabled.
     */
    private void updateSubmitState() {
        int checkedCount = 0;
        for (Map.Entry<Object, Boolean> entry : checkStates.entrySet()) {
            if (entry.getValue()) checkedCount++;
        }

        if (checkStates.size() == checkedCount) {
            registerIv.setEnabled(true);
        } else {
            registerIv.setEnabled(false);
        }
    }
}
