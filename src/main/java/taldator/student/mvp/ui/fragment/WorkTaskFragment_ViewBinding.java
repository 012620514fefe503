/*
 * Binds the fragment's five view fields to the views in its inflated layout on top of the base
 * binding, and nulls them again in unbind.
 */
package taldator.student.mvp.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import taldator.student.base.RxBaseFragment_ViewBinding;

import yusi.tv.taldator.R;

public class WorkTaskFragment_ViewBinding extends RxBaseFragment_ViewBinding {
  private WorkTaskFragment target;

  @UiThread
  public WorkTaskFragment_ViewBinding(WorkTaskFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is absent or the view has a different
    // type, so a layout change shows up at once rather than when the field is first used.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptySwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.empty_swipe_refresh_layout, "field 'emptySwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", NestedScrollView.class);
    target.workTastHintTv = Utils.findRequiredViewAsType(source, R.id.work_tast_hint_tv, "field 'workTastHintTv'", TextView.class);
  }

  /**
   * The target reference is cleared before the fields so that a second unbind throws, and the base
   * class unbinds last.
   */
  @Override
  public void unbind() {
    WorkTaskFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.swipeRefreshLayout = null;
    target.emptySwipeRefreshLayout = null;
    target.emptyLayout = null;
    target.workTastHintTv = null;

    super.unbind();
  }
}
