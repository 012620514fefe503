/*
 * Wires ResetPasswordActivity's four view fields to views found by id under a root view, and
 * clears them again in unbind. The one-argument constructor uses the activity window's decor view
 * as that root. The superclass binding is set up first and released last. Each lookup is given the
 * field name for its error if a required view is missing or has the wrong type.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import taldator.student.base.RxBaseActivity_ViewBinding;
import taldator.ui.widget.ClearSpaceEditText;

import yusi.tv.taldator.R;

public class ResetPasswordActivity_ViewBinding extends RxBaseActivity_ViewBinding {
  private ResetPasswordActivity target;

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    target.loginBack = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'loginBack'", ImageView.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", ClearSpaceEditText.class);
    target.sendSmsIv = Utils.findRequiredViewAsType(source, R.id.reset_password_iv, "field 'sendSmsIv'", ImageView.class);
    target.maskView = Utils.findRequiredView(source, R.id.mask_view, "field 'maskView'");
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A second unbind fails here, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginBack = null;
    target.phoneEt = null;
    target.sendSmsIv = null;
    target.maskView = null;

    super.unbind();
  }
}
