/*
 * Binds the four views of UserResetPasswordActivity to its fields and clears them again on unbind;
 * the base class constructor runs first and its unbind runs last.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import taldator.student.base.RxBaseActivity_ViewBinding;
import taldator.ui.widget.ClearSpaceEditText;

import yusi.tv.taldator.R;

public class UserResetPasswordActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    private UserResetPasswordActivity target;

    @UiThread
    public UserResetPasswordActivity_ViewBinding(UserResetPasswordActivity target) {
        // Without an explicit source view, the activity's decor view is searched, so every id must
        // be present somewhere in its window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserResetPasswordActivity_ViewBinding(UserResetPasswordActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws, using the quoted field description, if the id is missing or the view
        // has another type; the fields are assigned directly, so they cannot be private in the
        // activity.
        target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", ClearSpaceEditText.class);
        target.smsEt = Utils.findRequiredViewAsType(source, R.id.sms_et, "field 'smsEt'", EditText.class);
        target.sendSmsTv = Utils.findRequiredViewAsType(source, R.id.send_sms_tv, "field 'sendSmsTv'", TextView.class);
        target.confirmBt = Utils.findRequiredViewAsType(source, R.id.confirm_bt, "field 'confirmBt'", Button.class);
    }

    @Override
    public void unbind() {
        UserResetPasswordActivity target = this.target;
        // A second unbind throws; the target reference is cleared before the fields, so the
        // binding holds no reference to the activity afterwards.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phoneEt = null;
        target.smsEt = null;
        target.sendSmsTv = null;
        target.confirmBt = null;

        super.unbind();
    }
}
