/*
 * Looks up each view of the fragment's layout by id and assigns it to the matching fragment field,
 * failing with the field's name if a view is missing or has the wrong type. unbind clears all of
 * those fields again and then lets the base binding clear its own. A second call to unbind throws.
 */
package taldator.student.mvp.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;

import taldator.student.base.RxBaseFragment_ViewBinding;

import yusi.tv.taldator.R;

public class HomeFragment_ViewBinding extends RxBaseFragment_ViewBinding {
  /**
   * Set in the constructor and cleared on unbind. A null value marks the bindings as already
   * cleared.
   */
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    // The base binding handles the fields declared in the parent fragment before these are set.
    super(target, source);
    this.target = target;

    // Every view here is required. If a layout variant lacks any of these ids, binding throws
    // instead of leaving a field null.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.courseStatusHintTv = Utils.findRequiredViewAsType(source, R.id.course_status_hint_tv, "field 'courseStatusHintTv'", TextView.class);
    target.xiaoyu = Utils.findRequiredViewAsType(source, R.id.xiaoyu, "field 'xiaoyu'", ImageView.class);
    target.teacherIv = Utils.findRequiredViewAsType(source, R.id.teacher_iv, "field 'teacherIv'", RoundedImageView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    target.dateHintTv = Utils.findRequiredViewAsType(source, R.id.date_hint_tv, "field 'dateHintTv'", TextView.class);
    target.checkQupuTv = Utils.findRequiredViewAsType(source, R.id.check_qupu_tv, "field 'checkQupuTv'", Button.class);
    target.enterRoomLayout = Utils.findRequiredViewAsType(source, R.id.enter_room_layout, "field 'enterRoomLayout'", CardView.class);
    target.enterRoomTv = Utils.findRequiredViewAsType(source, R.id.enter_room_tv, "field 'enterRoomTv'", TextView.class);
    target.durationIb = Utils.findRequiredViewAsType(source, R.id.duration_ib, "field 'durationIb'", ImageButton.class);
    target.videoIv = Utils.findRequiredViewAsType(source, R.id.video_iv, "field 'videoIv'", ImageView.class);
    target.videoDurationTv = Utils.findRequiredViewAsType(source, R.id.video_duration_tv, "field 'videoDurationTv'", TextView.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", CardView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Guards against a second unbind, which would otherwise run on an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.banner = null;
    target.courseStatusHintTv = null;
    target.xiaoyu = null;
    target.teacherIv = null;
    target.dateTv = null;
    target.dateHintTv = null;
    target.checkQupuTv = null;
    target.enterRoomLayout = null;
    target.enterRoomTv = null;
    target.durationIb = null;
    target.videoIv = null;
    target.videoDurationTv = null;
    target.videoLayout = null;

    // Fields of this class are cleared first, then the parent's.
    super.unbind();
  }
}
