/*
 * Binds the five views of UserResetPasswordTwoActivity to its fields: two password fields, their
 * two visibility check boxes and the confirm button. It clears them again on unbind, with the base
 * class binding set up first and released last.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.internal.Utils;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

public class UserResetPasswordTwoActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    private UserResetPasswordTwoActivity target;

    @UiThread
    public UserResetPasswordTwoActivity_ViewBinding(UserResetPasswordTwoActivity target) {
        // Delegates with the activity's decor view as the root in which every id is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserResetPasswordTwoActivity_ViewBinding(UserResetPasswordTwoActivity target, View source) {
        super(target, source);

        this.target = target;

        // Every lookup is required: a missing id or a view of another type throws with the quoted
        // field description, so the layout must contain all five ids.
        target.passwordNewEt = Utils.findRequiredViewAsType(source, R.id.password_new_et, "field 'passwordNewEt'", EditText.class);
        target.passwordNewSeUnCb = Utils.findRequiredViewAsType(source, R.id.password_new_se_un_cb, "field 'passwordNewSeUnCb'", CheckBox.class);
        target.passwordNew2Et = Utils.findRequiredViewAsType(source, R.id.password_new_2_et, "field 'passwordNew2Et'", EditText.class);
        target.passwordNew2SeUnCb = Utils.findRequiredViewAsType(source, R.id.password_new_2_se_un_cb, "field 'passwordNew2SeUnCb'", CheckBox.class);
        target.confirmBt = Utils.findRequiredViewAsType(source, R.id.confirm_bt, "field 'confirmBt'", Button.class);
    }

    @Override
    public void unbind() {
        UserResetPasswordTwoActivity target = this.target;
        // Unbinding twice throws; the target reference is dropped first, then each field is set to
        // null so the activity no longer holds the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.passwordNewEt = null;
        target.passwordNewSeUnCb = null;
        target.passwordNew2Et = null;
        target.passwordNew2SeUnCb = null;
        target.confirmBt = null;

        // The base class unbind runs last, after this class's own fields are cleared.
        super.unbind();
    }
}
