/*
 * Second step of the SMS password reset: sends the code and a new password to the user API, with
 * the phone number from the "phone" intent extra. On success it restarts at LoginActivity in a
 * cleared task. validMap holds one flag for the code field and one for the password field; the
 * watchers update them, and updateSubmitEnabled enables the reset button only when both are true.
 * A countdown on the resend text starts on entry and restarts after each resend the server
 * accepts. Submission follows the first screen's pattern: checkInput guards, setSubmitState(1)
 * marks the button busy and shows the mask, and both outcomes call setSubmitState(0).
 */
package taldator.student.mvp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import taldator.student.base.RxBaseActivity;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;
import taldator.ui.widget.ClearSpaceEditText;
import taldator.utils.CountdownButton;

import yusi.tv.taldator.R;

public class ResetPasswordTwoActivity extends RxBaseActivity {

    @BindView(R.id.back_iv)
    ImageView loginBack;
    @BindView(R.id.reset_password_iv)
    ImageView resetPasswordIv;
    @BindView(R.id.mask_view)
    View maskView;
    @BindView(R.id.password_et)
    EditText passwordEt;
    @BindView(R.id.password_se_un_cb)
    CheckBox passwordSeUnCb;
    @BindView(R.id.password_layout)
    LinearLayout passwordLayout;
    @BindView(R.id.send_sms_tv)
    TextView sendSmsTv;
    @BindView(R.id.sms_et)
    EditText smsEt;
    @BindView(R.id.sms_layout)
    LinearLayout smsLayout;
    /**
     * Keys are smsEt and passwordEt themselves; values say whether each field currently passes the
     * watcher's rule.
     */
    private Map<Object, Boolean> validMap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_restart_password_two;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        resetToolbar();
        setToolbarView(loginBack);
        setCollected(true);
        loginBack.setOnClickListener(v -> finish());
        passwordSeUnCb.setOnCheckedChangeListener((buttonView, isChecked) ->
                togglePasswordVisible(isChecked));
        sendSmsTv.setOnClickListener(view -> resendSms());
        resetPasswordIv.setOnClickListener(v -> submit());
        // Disabled until both watchers have reported valid text.
        resetPasswordIv.setEnabled(false);
        maskView.setOnClickListener(v -> {
        });
        initWatchers();
        // The previous screen sent a code just before opening this one, so the resend countdown
        // starts right away.
        new CountdownButton(sendSmsTv, "重新验证码").start();
    }

    @SuppressLint("CheckResult")
    private void resendSms() {
        // Reads the phone number from the extra on every call; if the extra was never set, null is
        // passed on.
        ApiFactory.getUserApi().sendEditPwdSms(getIntent().getStringExtra("phone"))
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainScheduler())
                .subscribe(bean -> {
                    // The countdown restarts only when the return code matches this literal; the
                    // server message is shown as a toast in either case.
                    if (TextUtils.equals(bean.getReturnCode(), "0000")) {
                        new CountdownButton(sendSmsTv, "重新验证码").start();
                    }
                    showToast(bean.getReturnMsg());
                }, Throwable::printStackTrace);
    }

    @SuppressLint("CheckResult")
    private void submit() {
        if (checkInput()) {
            return;
        }
        // Marking the button busy before the request makes checkInput drop further taps until
        // setSubmitState(0) runs.
        setSubmitState(1);
        ApiFactory
                .getUserApi()
                .editPwdBySms(getIntent().getStringExtra("phone"), passwordEt.getText().toString(), smsEt.getText().toString())
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(bean -> {
                    setSubmitState(0);
                    Intent intent = new Intent(this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, both reset
                    // screens included, so back cannot return to them from login.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    showToast(bean.getReturnMsg());
                }, e -> {
                    setSubmitState(0);
                    e.printStackTrace();
                });
    }

    /**
     * 输入检查
     */
    private boolean checkInput() {
        // A non-null tag means a submit is still in flight.
        if (resetPasswordIv.getTag(R.id.login_active) != null) {
            return true;
        }
        if (TextUtils.isEmpty(smsEt.getText())) {
            showToast("请填写验证码");
            return true;
        }
        if (TextUtils.isEmpty(passwordEt.getText())) {
            showToast("请输入新密码");
            return true;
        }
        // Lengths count chars, so 6 to 20 pass: 5 gives the short toast and 21 the long one. The
        // code field only needs to be non-empty.
        if (passwordEt.getText().length() < 6) {
            showToast("密码不能小于6位数");
            return true;
        }
        if (passwordEt.getText().length() > 20) {
            showToast("密码长度超过20位字符");
            return true;
        }
        return false;
    }

    /**
     * state 0 恢复
     * state 1 提交中
     * state 2 完成
     */
    private void setSubmitState(int state) {
        switch (state) {
            case 0:
                resetPasswordIv.setImageBitmap(null);
                resetPasswordIv.setBackgroundResource(R.drawable.login_btn_bg_new);
                maskView.setVisibility(View.GONE);
                resetPasswordIv.setTag(R.id.login_active, null);
                break;
            case 1:
                resetPasswordIv.setBackground(null);
                resetPasswordIv.setImageResource(R.drawable.loading_animated_rotate);
                maskView.setVisibility(View.VISIBLE);
                resetPasswordIv.setTag(R.id.login_active, "active");
                break;
            case 2:
                resetPasswordIv.setImageBitmap(null);
                resetPasswordIv.setBackgroundResource(R.drawable.loading_succeed);
                resetPasswordIv.setTag(R.id.login_active, null);
                break;

        }
    }

    private void initWatchers() {
        validMap = new HashMap<>();
        validMap.put(smsEt, false);
        validMap.put(passwordEt, false);

        smsEt.addTextChangedListener(createWatcher(smsEt));
        passwordEt.addTextChangedListener(createWatcher(passwordEt));

    }

    @NonNull
    private ClearSpaceEditText.OnTextChangedListener createWatcher(final Object key) {
        return new ClearSpaceEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                super.onTextChanged(s, start, count, after);
                if (TextUtils.isEmpty(s)) {
                    validMap.put(key, false);
                } else if (key == passwordEt) {
                    // Typing a fifth character keeps the flag false and the sixth sets it true.
                    // There is no upper bound here, so a 21-char password still enables the button
                    // and is rejected later by checkInput.
                    if (passwordEt.getText().length() < 6) {
                        validMap.put(key, false);
                    } else {
                        validMap.put(key, true);
                    }
                } else {
                    validMap.put(key, true);
                }
                // Runs after every change, so the button follows both fields as the user types.
                updateSubmitEnabled();
            }

        };
    }

    private void updateSubmitEnabled() {
        int validCount = 0;
        Set<Map.Entry<Object, Boolean>> entries = validMap.entrySet();
        for (Map.Entry<Object, Boolean> entry : entries) {
            if (entry.getValue()) {
                validCount++;
            }
        }
        // Both entries must be true: a filled code with a 4-char password gives 1 of 2, so the
        // button stays disabled.
        if (validMap.size() == validCount) {
            resetPasswordIv.setEnabled(true);
        } else {
            resetPasswordIv.setEnabled(false);
        }
    }

    /**
     * Called from the checkbox listener with its checked state.
     */
    private void togglePasswordVisible(boolean isVisible) {
        if (isVisible) {
            // Both modes are text; the password variation masks the characters.
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        //修改后将光标移动至末尾
        passwordEt.setSelection(passwordEt.getText().length());
    }
}
