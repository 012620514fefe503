/*
 * Connects each of the eight view fields of UpdatePasswordActivity to the matching view in the
 * layout by resource id, and later sets them back to null. The one-argument constructor uses the
 * activity's window decor view as the root to search. Each lookup is required and typed, so a
 * missing id or a wrong view class fails when the binding is built. unbind may run only once.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

/**
 * <p>
 * 修改密码
 * </p>
 */

public class UpdatePasswordActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    private UpdatePasswordActivity target;

    @UiThread
    public UpdatePasswordActivity_ViewBinding(UpdatePasswordActivity target) {
        // The decor view contains the whole content of the window, so every id in the layout can
        // be found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdatePasswordActivity_ViewBinding(UpdatePasswordActivity target, View source) {
        // The base class binds its own fields first, then this class assigns the screen's fields.
        super(target, source);

        this.target = target;

        target.passwordOldEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordOldEt'", EditText.class);
        target.passwordOldSeUnCb = Utils.findRequiredViewAsType(source, R.id.password_se_un_cb, "field 'passwordOldSeUnCb'", CheckBox.class);
        target.passwordNewEt = Utils.findRequiredViewAsType(source, R.id.password_new_et, "field 'passwordNewEt'", EditText.class);
        target.passwordNewSeUnCb = Utils.findRequiredViewAsType(source, R.id.password_new_se_un_cb, "field 'passwordNewSeUnCb'", CheckBox.class);
        target.passwordNew2Et = Utils.findRequiredViewAsType(source, R.id.password_new_2_et, "field 'passwordNew2Et'", EditText.class);
        target.passwordNew2SeUnCb = Utils.findRequiredViewAsType(source, R.id.password_new_2_se_un_cb, "field 'passwordNew2SeUnCb'", CheckBox.class);
        target.resetPasswordTv = Utils.findRequiredViewAsType(source, R.id.reset_password_tv, "field 'resetPasswordTv'", TextView.class);
        target.confirmBt = Utils.findRequiredViewAsType(source, R.id.confirm_bt, "field 'confirmBt'", Button.class);
    }

    @Override
    public void unbind() {
        UpdatePasswordActivity target = this.target;
        // A second call finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.passwordOldEt = null;
        target.passwordOldSeUnCb = null;
        target.passwordNewEt = null;
        target.passwordNewSeUnCb = null;
        target.passwordNew2Et = null;
        target.passwordNew2SeUnCb = null;
        target.resetPasswordTv = null;
        target.confirmBt = null;

        // Clears the base class's bindings after this class has cleared its own fields.
        super.unbind();
    }
}
