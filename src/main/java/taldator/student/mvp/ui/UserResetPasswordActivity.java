/*
 * First step of the forgotten-password flow: the user enters an 11-character phone number, asks
 * for an SMS code, and submits that code for verification. A text listener on the phone field
 * controls both buttons. The smsCounting flag records whether a resend countdown is running, so
 * reaching 11 characters again does not re-enable the send button partway through a countdown.
 * Both network calls run only after the same phone validation. A successful verification opens
 * UserResetPasswordTwoActivity with the phone number in the intent.
 */
package taldator.student.mvp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import taldator.student.base.RxBaseActivity;
import taldator.student.mvp.model.entity.BaseBean;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;
import taldator.ui.widget.ClearSpaceEditText;
import taldator.utils.CountdownButton;

import yusi.tv.taldator.R;

/**
 * 忘记密码页面
 */

public class UserResetPasswordActivity extends RxBaseActivity {

    /**
     * Extra key for the phone number; UserResetPasswordTwoActivity reads the same literal "phone",
     * so the two must stay in sync.
     */
    private static final String PHONE_TAG = "phone";//传递手机号码TAG
    @BindView(R.id.phone_et)
    ClearSpaceEditText phoneEt;
    @BindView(R.id.sms_et)
    EditText smsEt;
    @BindView(R.id.send_sms_tv)
    TextView sendSmsTv;
    @BindView(R.id.confirm_bt)
    Button confirmBt;
    /**
     * True while the resend countdown is running; only setSendSmsEnabled writes it.
     */
    private boolean smsCounting = false;

    @Override
    public void initData(Bundle savedInstanceState) {
        setActionBarState(true);
        setTitle("忘记密码");
        sendSmsTv.setOnClickListener(v -> requestSmsCode());
        confirmBt.setOnClickListener(v -> verifySmsCode());
        this.phoneEt.setOnTextChangedListener(new ClearSpaceEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input longer than 11 characters is cut back, e.g. a pasted 13-digit string keeps
                // its first 11 and the cursor moves to the end.
                if (s.length() > 11) {
                    s = s.subSequence(0, 11);
                    phoneEt.setText(s);
                    phoneEt.setSelection(s.length());
                }
                if (s.length() == 11) {
                    // Passing the current flag leaves it unchanged but recomputes the button:
                    // during a countdown the send button stays disabled, otherwise it becomes
                    // enabled.
                    setSendSmsEnabled(smsCounting);
                    UserResetPasswordActivity.this.confirmBt.setBackgroundResource(R.drawable.btn_round_selector_blue);
                    UserResetPasswordActivity.this.confirmBt.setEnabled(true);
                } else {
                    // Any length other than 11 disables both buttons directly without touching
                    // smsCounting, so a running countdown is still remembered when the length
                    // returns to 11.
                    sendSmsTv.setBackgroundResource(R.drawable.bt_shape_round_discard);
                    sendSmsTv.setEnabled(false);
                    UserResetPasswordActivity.this.confirmBt.setBackgroundResource(R.drawable.bt_shape_round_discard);
                    UserResetPasswordActivity.this.confirmBt.setEnabled(false);
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    void verifySmsCode() {
        // checkSmsInput returns true on invalid input and has already shown a toast.
        if (this.checkSmsInput()) {
            return;
        }
        // Navigation happens for each bean the ioMainWithResult-composed stream emits; errors are
        // only printed, so a failed verification leaves the user on this screen.
        ApiFactory.getUserApi()
                .editPwdBySmsCode(this.phoneEt.getRealText(), this.smsEt.getText().toString())
                .compose(this.bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe((BaseBean baseBean) -> {
                    // 验证成功
                    Intent intent = new Intent(this, UserResetPasswordTwoActivity.class);
                    intent.putExtra(PHONE_TAG, this.phoneEt.getRealText());
                    this.startActivity(intent);
                }, Throwable::printStackTrace);
    }


    /**
     * check sms input
     *
     * @return true if the input is invalid
     */
    boolean checkSmsInput() {
        if (this.checkPhoneInput()) {
            return true;
        }
        if (TextUtils.isEmpty(this.smsEt.getText())) {
            this.showToast("请输入验证码");
            return true;
        }
        return false;
    }

    @SuppressLint("CheckResult")
    private void requestSmsCode() {
        // The phone is validated again here, whatever state the send button is in.
        if (this.checkPhoneInput()) {
            return;
        }
        ApiFactory.getUserApi().sendEditPwdSms(this.phoneEt.getRealText())
                .compose(this.bindToLifecycle())
                .compose(RxTransformers.ioMainScheduler())
                .subscribe((BaseBean baseBean) -> {
                    // Unlike verifySmsCode, this stream uses ioMainScheduler, so the return code
                    // is checked by hand: only "0000" starts the countdown, while the server
                    // message is toasted in every case.
                    if (TextUtils.equals(baseBean.getReturnCode(), "0000")) {
                        //start count down sms
                        setSendSmsEnabled(true);
                        // setSendSmsEnabled(true) marks counting and disables the button; when the
                        // countdown finishes, setSendSmsEnabled(false) clears the flag and enables
                        // the button again.
                        new CountdownButton(sendSmsTv, "重新验证码").setOnFinishListener(v -> setSendSmsEnabled(false)).start();
                    }
                    showToast(baseBean.getReturnMsg());
                }, Throwable::printStackTrace);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_reset_password;
    }

    /**
     * Takes whether a countdown is running, not whether to enable: the flag is stored and the
     * button is enabled only when it is false, e.g. true gives the discard background and a
     * disabled button. When the view is null nothing changes, including the flag.
     */
    private void setSendSmsEnabled(boolean isCounting) {
        if (this.sendSmsTv != null) {
            this.smsCounting = isCounting;
            isCounting = !this.smsCounting;
            int background = isCounting ? R.drawable.bt_shape_round_normal
                    : R.drawable.bt_shape_round_discard;
            this.sendSmsTv.setBackgroundResource(background);
            this.sendSmsTv.setEnabled(isCounting);
        }
    }


    /**
     * check phone input
     *
     * @return true if the input is invalid
     */
    private boolean checkPhoneInput() {
        // Both the checks and the requests use getRealText; empty input and wrong-length input get
        // different toasts, and the length must be exactly 11.
        if (TextUtils.isEmpty(this.phoneEt.getRealText())) {
            this.showToast("请填写手机号");
            return true;
        }
        if (this.phoneEt.getRealText().length() != 11) {
            this.showToast("请填写正确的手机号");
            return true;
        }
        return false;
    }
}
