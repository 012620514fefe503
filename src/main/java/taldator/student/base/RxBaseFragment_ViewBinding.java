/*
 * Binding class for RxBaseFragment. The constructor finds the four toolbar views inside the
 * fragment's view and assigns them to the fragment's fields, throwing if any is missing or has the
 * wrong type. unbind sets them back to null and can run only once per binding.
 */
package taldator.student.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import yusi.tv.taldator.R;

public class RxBaseFragment_ViewBinding implements Unbinder {
  private RxBaseFragment target;

  @UiThread
  public RxBaseFragment_ViewBinding(RxBaseFragment target, View source) {
    this.target = target;

    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.topRightIv = Utils.findRequiredViewAsType(source, R.id.top_right_iv, "field 'topRightIv'", ImageView.class);
    target.topRightTv = Utils.findRequiredViewAsType(source, R.id.top_right_tv, "field 'topRightTv'", TextView.class);
    target.toolbarId = Utils.findRequiredViewAsType(source, R.id.toolbar_id, "field 'toolbarId'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RxBaseFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTitle = null;
    target.topRightIv = null;
    target.topRightTv = null;
    target.toolbarId = null;
  }
}
