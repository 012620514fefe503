/*
 * Collects a phone number and asks the user API to send a password-reset SMS to it, then opens
 * ResetPasswordTwoActivity with the number in the "phone" extra. A text watcher keeps one validity
 * flag per watched field in validMap, and updateSubmitEnabled enables the send button only when
 * every flag is true. On a tap, checkInput drops repeat taps and bad numbers, and
 * setSubmitState(1) shows the spinner and mask and marks the button busy with a view tag. Either
 * outcome of the request calls setSubmitState(0) to restore the button.
 */
package taldator.student.mvp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import taldator.student.base.RxBaseActivity;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;
import taldator.ui.widget.ClearSpaceEditText;

import yusi.tv.taldator.R;

public class ResetPasswordActivity extends RxBaseActivity {

    @BindView(R.id.phone_et)
    ClearSpaceEditText phoneEt;
    @BindView(R.id.back_iv)
    ImageView loginBack;
    @BindView(R.id.reset_password_iv)
    ImageView sendSmsIv;
    @BindView(R.id.mask_view)
    View maskView;
    /**
     * Maps each watched field to whether its text currently counts as valid; the keys are the view
     * objects themselves, matched by identity in the watcher.
     */
    private Map<Object, Boolean> validMap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_restart_password;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        resetToolbar();
        setToolbarView(loginBack);
        setCollected(true);
        phoneEt.setEnabledReplace(true, 4, " ");
        loginBack.setOnClickListener(v -> finish());
        sendSmsIv.setOnClickListener(v -> {
            sendSms();
        });
        // Starts disabled because the phone flag starts false; only the watcher can enable it.
        sendSmsIv.setEnabled(false);
        // The empty listener makes the mask consume clicks on itself while it is visible during a
        // request.
        maskView.setOnClickListener(v -> {
        });
        initWatchers();
    }

    @SuppressLint("CheckResult")
    private void sendSms() {
        // checkInput returns true when the send must not go ahead.
        if (checkInput()) {
            return;
        }
        setSubmitState(1);
        ApiFactory.getUserApi().sendEditPwdSms(phoneEt.getRealText())
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(bean -> {
                    showToast(bean.getReturnMsg());
                    setSubmitState(0);
                    Intent intent = new Intent(ResetPasswordActivity.this, ResetPasswordTwoActivity.class);
                    // The next screen reads this extra both for resending the code and for the
                    // final reset call.
                    intent.putExtra("phone",phoneEt.getRealText());
                    startActivity(intent);
                }, e -> {
                    // On failure the button is only restored, so the user can tap again; the
                    // screen does not change.
                    setSubmitState(0);
                });
    }

    private boolean checkInput() {
        // A non-null tag means a request started by setSubmitState(1) is still running, so
        // repeated taps are dropped without a toast.
        if (sendSmsIv.getTag(R.id.login_active) != null) {
            return true;
        }
        if (TextUtils.isEmpty(phoneEt.getRealText())) {
            showToast("请填写手机号");
            return true;
        }
        // Length is checked on getRealText: 11 characters pass, while 10 or 12 are rejected with a
        // toast.
        if (phoneEt.getRealText().length() != 11) {
            showToast("请填写正确的手机号");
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
        // Values other than 0, 1 and 2 change nothing.
        switch (state) {
            case 0:
                sendSmsIv.setImageBitmap(null);
                sendSmsIv.setBackgroundResource(R.drawable.login_btn_bg_new);
                maskView.setVisibility(View.GONE);
                // Clearing the tag is what lets checkInput accept the next tap.
                sendSmsIv.setTag(R.id.login_active, null);
                break;
            case 1:
                sendSmsIv.setBackground(null);
                sendSmsIv.setImageResource(R.drawable.loading_animated_rotate);
                maskView.setVisibility(View.VISIBLE);
                sendSmsIv.setTag(R.id.login_active, "active");
                break;
            case 2:
                sendSmsIv.setImageBitmap(null);
                sendSmsIv.setBackgroundResource(R.drawable.loading_succeed);
                sendSmsIv.setTag(R.id.login_active, null);
                break;
        }
    }

    private void initWatchers() {
        validMap = new HashMap<>();
        validMap.put(phoneEt, false);
        phoneEt.setOnTextChangedListener(createWatcher(phoneEt));
    }

    @NonNull
    private ClearSpaceEditText.OnTextChangedListener createWatcher(final Object key) {
        return new ClearSpaceEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                super.onTextChanged(s, start, count, after);
                if (TextUtils.isEmpty(s)) {
                    validMap.put(key, false);
                } else if (key == phoneEt) {
                    // Both branches store true, so any non-empty phone text enables the button,
                    // and the eleven-character rule is applied only in checkInput.
                    if (phoneEt.getRealText().startsWith("1")) {
                        validMap.put(key, true);
                    } else {
                        validMap.put(key, true);
                    }
                }
                updateSubmitEnabled();
            }

        };
    }

    private void updateSubmitEnabled() {
        int num = 0;
        Set<Map.Entry<Object, Boolean>> entries = validMap.entrySet();
        for (Map.Entry<Object, Boolean> entry : entries) {
            if (entry.getValue()) {
                num++;
            }
        }
        // The button is enabled only when every entry is true; with only the phone entry, that
        // means non-empty text.
        if (validMap.size() == num) {
            sendSmsIv.setEnabled(true);
        } else {
            sendSmsIv.setEnabled(false);
        }
    }

}
