/*
 * Second step of the forgotten-password flow: the user types a new password twice and submits it
 * for the phone number passed from UserResetPasswordActivity. Each password field has a listener
 * that records in fieldFilled whether the field is non-empty. The confirm button is enabled only
 * when every recorded field is filled. Submitting re-validates length and match, sends the
 * request, and on success returns to CommonSettingActivity. The two check boxes switch their
 * fields between hidden and visible text.
 */
package taldator.student.mvp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;

import java.util.HashMap;
import java.util.Map;

import taldator.student.base.RxBaseActivity;
import taldator.student.mvp.model.entity.BaseBean;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;
import taldator.ui.widget.ClearSpaceEditText;

import yusi.tv.taldator.R;

/**
 * 忘记密码页面
 */


public class UserResetPasswordTwoActivity extends RxBaseActivity {

    @BindView(R.id.password_new_et)
    EditText passwordNewEt;
    @BindView(R.id.password_new_se_un_cb)
    CheckBox passwordNewSeUnCb;
    @BindView(R.id.password_new_2_et)
    EditText passwordNew2Et;
    @BindView(R.id.password_new_2_se_un_cb)
    CheckBox passwordNew2SeUnCb;
    @BindView(R.id.confirm_bt)
    Button confirmBt;
    /**
     * 装载text是否填写完成
     */
    private Map<Object, Boolean> fieldFilled;

    @Override
    public void initData(Bundle savedInstanceState) {
        setActionBarState(true);
        setTitle("忘记密码");
        this.passwordNewSeUnCb.setOnCheckedChangeListener((buttonView, isChecked) -> this.setPasswordVisible(this.passwordNewEt, isChecked));
        this.passwordNew2SeUnCb.setOnCheckedChangeListener((buttonView, isChecked) -> this.setPasswordVisible(this.passwordNew2Et, isChecked));
        this.confirmBt.setOnClickListener(v -> this.resetPassword());
        // Starts disabled because both fields begin empty; updateConfirmButton takes over once the
        // text changes.
        confirmBt.setEnabled(false);
        initTextWatchers();
    }

    /**
     * 重新设置密码
     */
    @SuppressLint("CheckResult")
    void resetPassword() {
        if (checkPasswordInput()) {
            return;
        }
        // Read under the same key the first step writes; if the extra is missing this is null and
        // is passed on as is.
        String phone = this.getIntent().getStringExtra("phone");
        ApiFactory.getUserApi()
                .editPwdBySms(phone, this.passwordNewEt.getText().toString(), "")
                .compose(this.bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe((BaseBean baseBean) -> {
                    // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing
                    // CommonSettingActivity in the task and delivers the intent to that instance
                    // instead of creating a new one.
                    Intent intent = new Intent(this, CommonSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this.startActivity(intent);
                    showToast("修改成功");
                }, e -> {
                    e.printStackTrace();
                });

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_reset_two_password;
    }


    private void setPasswordVisible(EditText editText, boolean visible) {
        if (visible) {
            // Both branches keep TYPE_CLASS_TEXT, since a variation flag only has meaning together
            // with its class.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // Moves the cursor back to the end after the input type changes, so typing continues after
        // the existing text.
        editText.setSelection(editText.getText().length());
    }

    /**
     * check password input
     *
     * @return true if the input is invalid
     */
    boolean checkPasswordInput() {
        // Checks run in order and stop at the first failure, e.g. "abc12" in the first field fails
        // the six-character minimum before the second field is looked at.
        if (TextUtils.isEmpty(this.passwordNewEt.getText())) {
            this.showToast("请输入新密码");
            return true;
        }
        if (this.passwordNewEt.getText().length() < 6) {
            this.showToast("密码至少6位数,请重新输入");
            return true;
        }
        if (TextUtils.isEmpty(this.passwordNew2Et.getText())) {
            this.showToast("请输入确认密码");
            return true;
        }
        // TextUtils.equals compares the characters of the two Editables, so equal text passes even
        // though they are different objects.
        if (!TextUtils.equals(this.passwordNewEt.getText(), this.passwordNew2Et.getText())) {
            this.showToast("与上次输入密码不一致");
            return true;
        }
        return false;
    }

    /**
     * 文本监听
     */
    private void initTextWatchers() {
        // The map is built here, after the view fields are bound, so its keys are the real
        // EditText instances.
        fieldFilled = new HashMap<>();
        fieldFilled.put(passwordNewEt, false);
        fieldFilled.put(passwordNew2Et, false);
        passwordNewEt.addTextChangedListener(createTextWatcher(passwordNewEt));
        passwordNew2Et.addTextChangedListener(createTextWatcher(passwordNew2Et));
    }

    /**
     * 创建TextWatcher，用于监听EditText中字符串的变化
     */
    @NonNull
    private ClearSpaceEditText.OnTextChangedListener createTextWatcher(Object field) {
        return new ClearSpaceEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Calls the base listener first, then records whether this field is empty and
                // recomputes the button state.
                super.onTextChanged(s, start, before, count);
                if (TextUtils.isEmpty(s)) {
                    fieldFilled.put(field, false);
                } else {
                    fieldFilled.put(field, true);
                }
                updateConfirmButton();
            }
        };
    }

    /**
     * 更新确认按钮状态
     */
    private void updateConfirmButton() {
        // Counts the true entries and enables the button only when the count equals the map size,
        // e.g. one filled field of two gives 1 against 2 and keeps it disabled; clearing either
        // field disables it again.
        int filledCount = 0;
        for (Map.Entry<Object, Boolean> entry : fieldFilled.entrySet()) {
            if (entry.getValue()) {
                filledCount++;
            }
        }
        if (fieldFilled.size() == filledCount) {
            confirmBt.setEnabled(true);
        } else {
            confirmBt.setEnabled(false);
        }
    }
}
