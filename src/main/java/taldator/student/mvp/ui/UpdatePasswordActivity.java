/*
 * Runs the change-password screen: three password fields, each with a checkbox that toggles
 * whether its text is shown, a link that opens the reset-password screen, and a confirm button.
 * The confirm button stays disabled until all three fields hold text. Text watchers record each
 * field's filled state in filledMap, and updateConfirmButton then enables the button only when
 * every entry is true. Pressing confirm runs checkInput first, and only input that passes is sent
 * to updatePwd. The reply's return code picks the toast, and a success also closes the screen.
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
import android.widget.TextView;

import butterknife.BindView;

import java.util.HashMap;
import java.util.Map;

import taldator.student.base.RxBaseActivity;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;
import taldator.ui.widget.ClearSpaceEditText;

import yusi.tv.taldator.R;

/**
 * <p>
 * 修改密码
 * </p>
 */

public class UpdatePasswordActivity extends RxBaseActivity {

    @BindView(R.id.password_et)
    EditText passwordOldEt;
    @BindView(R.id.password_se_un_cb)
    CheckBox passwordOldSeUnCb;

    @BindView(R.id.password_new_et)
    EditText passwordNewEt;
    @BindView(R.id.password_new_se_un_cb)
    CheckBox passwordNewSeUnCb;

    @BindView(R.id.password_new_2_et)
    EditText passwordNew2Et;
    @BindView(R.id.password_new_2_se_un_cb)
    CheckBox passwordNew2SeUnCb;

    @BindView(R.id.reset_password_tv)
    TextView resetPasswordTv;

    @BindView(R.id.confirm_bt)
    Button confirmBt;

    /**
     * Keyed by the three EditText objects themselves. Each value is true while that field holds at
     * least one character.
     */
    private Map<Object, Boolean> filledMap;//必填项map


    @Override
    protected int getLayoutId() {
        return R.layout.update_password;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setActionBarState(true);
        setTitle("修改密码");

        passwordOldSeUnCb.setOnCheckedChangeListener((buttonView, isChecked) -> setPasswordVisible(passwordOldEt, isChecked));
        passwordNewSeUnCb.setOnCheckedChangeListener((buttonView, isChecked) -> setPasswordVisible(passwordNewEt, isChecked));
        passwordNew2SeUnCb.setOnCheckedChangeListener((buttonView, isChecked) -> setPasswordVisible(passwordNew2Et, isChecked));
        resetPasswordTv.setOnClickListener(v -> startActivity(new Intent(this, UserResetPasswordActivity.class)));
        confirmBt.setOnClickListener(v -> updatePassword());

        // Starts disabled to match filledMap, which bindTextWatchers fills with false for all
        // three fields.
        confirmBt.setEnabled(false);
        bindTextWatchers();
    }

    @SuppressLint("CheckResult")
    void updatePassword() {
        // checkInput returns true when the input is invalid, so a failed check stops here after
        // its own toast.
        if (checkInput()) return;
        String oldPassword = passwordOldEt.getText().toString();
        String password = passwordNewEt.getText().toString();
        String passwordConfirm = passwordNew2Et.getText().toString();
        ApiFactory.getUserApi().updatePwd(oldPassword, password, passwordConfirm)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainScheduler())
                .subscribe(baseBean -> {
                    // "0000" is the only code treated as success; "-0004" gets a fixed
                    // wrong-old-password message, and any other code shows the server's own
                    // message.
                    if (baseBean.getReturnCode().equalsIgnoreCase("0000")) {//修改成功
                        showToast("修改成功");
                        finish();
                    } else if (baseBean.getReturnCode().equalsIgnoreCase("-0004")) {
                        showToast("原密码输入错误");
                    } else {
                        showToast(baseBean.getReturnMsg());
                    }
                }, Throwable::printStackTrace);
    }


    /**
     * 根据选中与否状态来设置密码是否显示
     *
     * @param editText  密码输入框
     * @param isVisible 是否显示密码
     */
    private void setPasswordVisible(EditText editText, boolean isVisible) {
        if (isVisible) {
            //如果选中 显示
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            //如果不选中 隐藏
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Puts the caret back at the end of the text after the input type has changed.
        editText.setSelection(editText.getText().length());
    }


    /**
     * 验证输入
     */
    boolean checkInput() {
        // The checks run in order and stop at the first failure, so the user sees only one toast
        // at a time.
        if (TextUtils.isEmpty(passwordOldEt.getText())) {//验证原密码是否为空
            showToast("请输入原密码");
            return true;
        }

        if (TextUtils.isEmpty(passwordNewEt.getText())) {//验证新密码是否为空
            showToast("请输入新密码");
            return true;
        } else if (passwordNewEt.getText().length() < 6) {//验证新密码位数
            showToast("密码至少6位数,请重新输入");
            return true;
        }

        if (TextUtils.isEmpty(passwordNew2Et.getText())) {//验证第二次密码不能为空
            showToast("请输入确认密码");
            return true;
        } else if (!TextUtils.equals(passwordNewEt.getText(), passwordNew2Et.getText())) {//验证第二次密码
            showToast("与上次输入密码不一致");
            return true;
        }

        return false;
    }


    /**
     * 初始化输入框输入内容监听
     */
    private void bindTextWatchers() {
        // Each call builds a new map, so this must run once, after the views are bound and before
        // any typing.
        filledMap = new HashMap<>();

        filledMap.put(passwordOldEt, false);
        filledMap.put(passwordNewEt, false);
        filledMap.put(passwordNew2Et, false);

        passwordOldEt.addTextChangedListener(createTextWatcher(passwordOldEt));
        passwordNewEt.addTextChangedListener(createTextWatcher(passwordNewEt));
        passwordNew2Et.addTextChangedListener(createTextWatcher(passwordNew2Et));
    }

    /**
     * 同时将监听输入的对象存入map
     *
     * @param field 监听输入的一个
     * @return TextWatch
     */
    @NonNull
    private ClearSpaceEditText.OnTextChangedListener createTextWatcher(Object field) {
        return new ClearSpaceEditText.OnTextChangedListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Both empty and cleared text count as not filled. Deleting the last character of
                // a field sets its entry back to false.
                if (TextUtils.isEmpty(s)) {
                    filledMap.put(field, false);
                } else {
                    filledMap.put(field, true);
                }
                // Re-evaluated on every keystroke, so the button follows the current state of all
                // three fields.
                updateConfirmButton();
            }
        };
    }

    /**
     * 根据是否按了的所有标记来判断下一步是否该置灰
     */
    private void updateConfirmButton() {
        // Counts the true entries and compares that count with the map size. With two of three
        // fields filled, 2 != 3, so the button is disabled; a third filled field gives 3 == 3 and
        // enables it.
        int isFilledCount = 0;

        for (Map.Entry<Object, Boolean> objectBooleanEntry : filledMap.entrySet()) {
            if (objectBooleanEntry.getValue()) {
                isFilledCount++;
            }
        }

        if (filledMap.size() == isFilledCount) {
            confirmBt.setEnabled(true);
        } else {
            confirmBt.setEnabled(false);
        }
    }
}
