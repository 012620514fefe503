/*
 * Binding class for RxBaseActivity. Its constructors find the four toolbar views by id and assign
 * them to the activity's fields, throwing if any view is missing or has the wrong type. unbind
 * clears those fields again, and a second unbind throws.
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

public class RxBaseActivity_ViewBinding implements Unbinder {
  private RxBaseActivity target;

  @UiThread
  public RxBaseActivity_ViewBinding(RxBaseActivity target) {
    // Without a source view, the lookup searches the window's decor view, which contains the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RxBaseActivity_ViewBinding(RxBaseActivity target, View source) {
    this.target = target;

    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.topRightIv = Utils.findRequiredViewAsType(source, R.id.top_right_iv, "field 'topRightIv'", ImageView.class);
    target.topRightTv = Utils.findRequiredViewAsType(source, R.id.top_right_tv, "field 'topRightTv'", TextView.class);
    target.toolbarId = Utils.findRequiredViewAsType(source, R.id.toolbar_id, "field 'toolbarId'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RxBaseActivity target = this.target;
    // Because target is cleared first, a repeated unbind fails with IllegalStateException instead
    // of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTitle = null;
    target.topRightIv = null;
    target.topRightTv = null;
    target.toolbarId = null;
  }
}
