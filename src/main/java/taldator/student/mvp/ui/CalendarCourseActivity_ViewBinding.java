/*
 * Connects CalendarCourseActivity's annotated fields to the views of its layout and releases them
 * again. The constructors look up each id in the source view, which defaults to the window's decor
 * view, and fail at once if a view is missing or has the wrong type. unbind clears the same fields
 * before handing over to the base class, and a second call throws.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

public class CalendarCourseActivity_ViewBinding extends RxBaseActivity_ViewBinding {
  private CalendarCourseActivity target;

  @UiThread
  public CalendarCourseActivity_ViewBinding(CalendarCourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalendarCourseActivity_ViewBinding(CalendarCourseActivity target, View source) {
    // The base class binds its own views first, and then this class assigns its ten fields.
    super(target, source);

    this.target = target;

    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", MaterialCalendarView.class);
    target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageButton.class);
    target.perviousIb = Utils.findRequiredViewAsType(source, R.id.pervious_ib, "field 'perviousIb'", ImageButton.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    target.nextIb = Utils.findRequiredViewAsType(source, R.id.next_ib, "field 'nextIb'", ImageButton.class);
    target.list = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'list'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.subscribeCoursesTv = Utils.findRequiredViewAsType(source, R.id.subscribe_courses_tv, "field 'subscribeCoursesTv'", TextView.class);
    target.empty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'empty'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    CalendarCourseActivity target = this.target;
    // target is cleared before the fields, so calling unbind again throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.calendarView = null;
    target.backIv = null;
    target.perviousIb = null;
    target.dateTv = null;
    target.nextIb = null;
    target.list = null;
    target.swipeRefreshLayout = null;
    target.subscribeCoursesTv = null;
    target.empty = null;

    super.unbind();
  }
}
