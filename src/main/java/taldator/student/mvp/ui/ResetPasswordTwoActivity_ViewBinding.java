/*
 * Wires ResetPasswordTwoActivity's nine view fields to views found by id under a root view and
 * clears them in unbind, using the same pattern as the first screen's binding. The one-argument
 * constructor uses the window's decor view as the root. The superclass is bound before these
 * fields and unbound after them. Each lookup carries the field's name for the error raised when a
 * required view is absent or of the wrong type; mask_view is looked up as a plain View with no
 * cast.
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

import yusi.tv.taldator.R;

public class ResetPasswordTwoActivity_ViewBinding extends RxBaseActivity_ViewBinding {
  private ResetPasswordTwoActivity target;

  @UiThread
  public ResetPasswordTwoActivity_ViewBinding(ResetPasswordTwoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordTwoActivity_ViewBinding(ResetPasswordTwoActivity target, View source) {
    super(target, source);

    // Kept so unbind can reach the activity again; unbind nulls it.
    this.target = target;

    target.loginBack = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'loginBack'", ImageView.class);
    target.smsEt = Utils.findRequiredViewAsType(source, R.id.sms_et, "field 'smsEt'", EditText.class);
    target.sendSmsTv = Utils.findRequiredViewAsType(source, R.id.send_sms_tv, "field 'sendSmsTv'", TextView.class);
    target.smsLayout = Utils.findRequiredViewAsType(source, R.id.sms_layout, "field 'smsLayout'", LinearLayout.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", EditText.class);
    target.passwordSeUnCb = Utils.findRequiredViewAsType(source, R.id.password_se_un_cb, "field 'passwordSeUnCb'", CheckBox.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'passwordLayout'", LinearLayout.class);
    target.resetPasswordIv = Utils.findRequiredViewAsType(source, R.id.reset_password_iv, "field 'resetPasswordIv'", ImageView.class);
    target.maskView = Utils.findRequiredView(source, R.id.mask_view, "field 'maskView'");
  }

  @Override
  public void unbind() {
    ResetPasswordTwoActivity target = this.target;
    // A second unbind throws here, since the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginBack = null;
    target.smsEt = null;
    target.sendSmsTv = null;
    target.smsLayout = null;
    target.passwordEt = null;
    target.passwordSeUnCb = null;
    target.passwordLayout = null;
    target.resetPasswordIv = null;
    target.maskView = null;

    super.unbind();
  }
}
