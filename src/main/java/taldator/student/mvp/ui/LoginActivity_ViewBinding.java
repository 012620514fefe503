/*
 * Connects each annotated view field of LoginActivity to the view with the matching id, and
 * releases them again on unbind. The constructor lets the base binding fill its fields first, then
 * looks up this screen's views. unbind clears them in the opposite order and can run only once per
 * binding.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import taldator.student.base.RxBaseActivity_ViewBinding;
import taldator.ui.widget.ClearSpaceEditText;

import yusi.tv.taldator.R;

public class LoginActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    /**
     * The bound activity, held until unbind. Null means the bindings were already cleared.
     */
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the search root, so ids are found anywhere in the
        // activity's layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        // The base binding runs first, so the base class fields are set before this screen's.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type. The
        // quoted field name appears in that error message.
        target.loginBack = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'loginBack'", ImageView.class);
        target.smsLoginStatusTv = Utils.findRequiredViewAsType(source, R.id.sms_login_status_tv, "field 'smsLoginStatusTv'", TextView.class);
        target.passwordLoginStatusTv = Utils.findRequiredViewAsType(source, R.id.password_login_status_tv, "field 'passwordLoginStatusTv'", TextView.class);
        target.loginLayout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'loginLayout'", LinearLayout.class);
        target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", ClearSpaceEditText.class);
        target.smsEt = Utils.findRequiredViewAsType(source, R.id.sms_et, "field 'smsEt'", EditText.class);
        target.sendSmsTv = Utils.findRequiredViewAsType(source, R.id.send_sms_tv, "field 'sendSmsTv'", TextView.class);
        target.smsLayout = Utils.findRequiredViewAsType(source, R.id.sms_layout, "field 'smsLayout'", LinearLayout.class);
        target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", EditText.class);
        target.passwordSeUnCb = Utils.findRequiredViewAsType(source, R.id.password_se_un_cb, "field 'passwordSeUnCb'", CheckBox.class);
        target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'passwordLayout'", LinearLayout.class);
        target.loginContentLayout = Utils.findRequiredViewAsType(source, R.id.login_content_layout, "field 'loginContentLayout'", LinearLayout.class);
        target.loginIv = Utils.findRequiredViewAsType(source, R.id.login_iv, "field 'loginIv'", ImageView.class);
        target.forgetPasswordTv = Utils.findRequiredViewAsType(source, R.id.forget_password_tv, "field 'forgetPasswordTv'", TextView.class);
        target.smsHintTv = Utils.findRequiredViewAsType(source, R.id.sms_hint_tv, "field 'smsHintTv'", TextView.class);
        target.agreementLayout = Utils.findRequiredViewAsType(source, R.id.agreement_layout, "field 'agreementLayout'", LinearLayout.class);
        target.passwordLoginHineTv = Utils.findRequiredViewAsType(source, R.id.password_login_hine_tv, "field 'passwordLoginHineTv'", TextView.class);
        target.passwordLoginHineLayout = Utils.findRequiredViewAsType(source, R.id.password_login_hine_layout, "field 'passwordLoginHineLayout'", LinearLayout.class);
        target.agreementCb = Utils.findRequiredViewAsType(source, R.id.agreement_cb, "field 'agreementCb'", CheckBox.class);
        target.agreementTv = Utils.findRequiredViewAsType(source, R.id.agreement_tv, "field 'agreementTv'", TextView.class);
        // maskView is a plain View, so it is looked up without a type check.
        target.maskView = Utils.findRequiredView(source, R.id.mask_view, "field 'maskView'");
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws IllegalStateException because the first one already cleared the
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, LoginActivity's view fields are null. Its countdown finish listener checks
        // two of them for null before using them.
        target.loginBack = null;
        target.smsLoginStatusTv = null;
        target.passwordLoginStatusTv = null;
        target.loginLayout = null;
        target.phoneEt = null;
        target.smsEt = null;
        target.sendSmsTv = null;
        target.smsLayout = null;
        target.passwordEt = null;
        target.passwordSeUnCb = null;
        target.passwordLayout = null;
        target.loginContentLayout = null;
        target.loginIv = null;
        target.forgetPasswordTv = null;
        target.smsHintTv = null;
        target.agreementLayout = null;
        target.passwordLoginHineTv = null;
        target.passwordLoginHineLayout = null;
        target.agreementCb = null;
        target.agreementTv = null;
        target.maskView = null;

        // The base bindings are released last, the reverse of the constructor's order.
        super.unbind();
    }
}
