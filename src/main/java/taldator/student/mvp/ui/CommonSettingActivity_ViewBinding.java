/*
 * Connects CommonSettingActivity's six annotated fields to its layout's views and releases them.
 * Each id is looked up in the source view, which defaults to the window's decor view, and a
 * missing or wrongly typed view makes binding fail at once. unbind nulls the same fields and then
 * the base class's, and refuses a second call.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

public class CommonSettingActivity_ViewBinding extends RxBaseActivity_ViewBinding {
  private CommonSettingActivity target;

  @UiThread
  public CommonSettingActivity_ViewBinding(CommonSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonSettingActivity_ViewBinding(CommonSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.updatePasswordLayout = Utils.findRequiredViewAsType(source, R.id.update_password_layout, "field 'updatePasswordLayout'", LinearLayout.class);
    target.complaintLayout = Utils.findRequiredViewAsType(source, R.id.complaint_layout, "field 'complaintLayout'", LinearLayout.class);
    target.cacheClearTv = Utils.findRequiredViewAsType(source, R.id.cache_clear_tv, "field 'cacheClearTv'", TextView.class);
    target.cacheClearLayout = Utils.findRequiredViewAsType(source, R.id.cache_clear_layout, "field 'cacheClearLayout'", LinearLayout.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    target.logoutBt = Utils.findRequiredViewAsType(source, R.id.logout_bt, "field 'logoutBt'", Button.class);
  }

  @Override
  public void unbind() {
    CommonSettingActivity target = this.target;
    // target is cleared first, so a repeated unbind throws rather than acting on an unbound
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.updatePasswordLayout = null;
    target.complaintLayout = null;
    target.cacheClearTv = null;
    target.cacheClearLayout = null;
    target.versionTv = null;
    target.logoutBt = null;

    super.unbind();
  }
}
