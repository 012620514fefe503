/*
 * Wires the views of CourseDetailsActivity into its fields and drops them again. The two-argument
 * constructor hands the same root to the base binding, then fills each field from its id. unbind
 * nulls the same fields in the same order and then lets the base clear its own. Every lookup is
 * required, so a layout lacking any of these ids, or holding one with another view type, makes
 * construction fail with an exception that names the field.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

public class CourseDetailsActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    /**
     * The target is held only between construction and the first unbind, and null marks the
     * bindings as cleared.
     */
    private CourseDetailsActivity target;

    @UiThread
    public CourseDetailsActivity_ViewBinding(CourseDetailsActivity target) {
        // Without an explicit root, the whole window's decor view is searched, so the ids may sit
        // anywhere in the window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CourseDetailsActivity_ViewBinding(CourseDetailsActivity target, View source) {
        // The base binding runs first, so its fields are set before these, and a failure there
        // stops this constructor before target is stored.
        super(target, source);
        this.target = target;

        target.topTitle1 = Utils.findRequiredViewAsType(source, R.id.top_title1, "field 'topTitle1'", TextView.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", Toolbar.class);
        target.rightIv = Utils.findRequiredViewAsType(source, R.id.right_iv, "field 'rightIv'", ImageView.class);
        target.courseHintTv = Utils.findRequiredViewAsType(source, R.id.course_hint_tv, "field 'courseHintTv'", TextView.class);
        target.courseTimeTv = Utils.findRequiredViewAsType(source, R.id.course_time_tv, "field 'courseTimeTv'", TextView.class);
        target.goRoomBt = Utils.findRequiredViewAsType(source, R.id.go_room_bt, "field 'goRoomBt'", Button.class);
        target.courseContentTv = Utils.findRequiredViewAsType(source, R.id.course_content_tv, "field 'courseContentTv'", TextView.class);
        // courseContentBt, checkDeviceBt and uploadingQupuBt are typed as TextView, so the layout
        // may use any TextView subclass for them, such as a Button.
        target.courseContentBt = Utils.findRequiredViewAsType(source, R.id.course_content_bt, "field 'courseContentBt'", TextView.class);
        target.checkDeviceBt = Utils.findRequiredViewAsType(source, R.id.check_device_bt, "field 'checkDeviceBt'", TextView.class);
        target.checkDeviceTv = Utils.findRequiredViewAsType(source, R.id.check_device_tv, "field 'checkDeviceTv'", TextView.class);
        target.editQupuTv = Utils.findRequiredViewAsType(source, R.id.edit_qupu_tv, "field 'editQupuTv'", TextView.class);
        // This view is typed as a plain View, so any widget may hold the id, and code using it can
        // rely only on View methods without a cast.
        target.editQupuLayout = Utils.findRequiredViewAsType(source, R.id.edit_qupu_layout, "field 'editQupuLayout'", View.class);
        target.uploadingQupuBt = Utils.findRequiredViewAsType(source, R.id.uploading_qupu_bt, "field 'uploadingQupuBt'", TextView.class);
        target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
        // The refresh layout must be a SmartRefreshLayout, and the scroll view a NestedScrollView.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
        target.headIv = Utils.findRequiredViewAsType(source, R.id.head_iv, "field 'headIv'", ImageView.class);
        target.courseQupuHintTv = Utils.findRequiredViewAsType(source, R.id.course_qupu_hint_tv, "field 'courseQupuHintTv'", TextView.class);
        target.tipNextCall = Utils.findRequiredViewAsType(source, R.id.tip_next_call, "field 'tipNextCall'", ImageView.class);
        target.tipConfirmCall = Utils.findRequiredViewAsType(source, R.id.tip_confirm_call, "field 'tipConfirmCall'", ImageView.class);
        // Both tip views are looked up as ConstraintLayout, so each id must hold a
        // ConstraintLayout in the layout.
        target.tipCall = Utils.findRequiredViewAsType(source, R.id.tip_call, "field 'tipCall'", ConstraintLayout.class);
        target.tipCallTow = Utils.findRequiredViewAsType(source, R.id.tip_call_tow, "field 'tipCallTow'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        CourseDetailsActivity target = this.target;
        // The first unbind sets target to null, so calling unbind again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbinding, the activity no longer holds its views, and any code that reads these
        // fields afterwards gets null.
        target.topTitle1 = null;
        target.recyclerview = null;
        target.toolbarLayout = null;
        target.rightIv = null;
        target.courseHintTv = null;
        target.courseTimeTv = null;
        target.goRoomBt = null;
        target.courseContentTv = null;
        target.courseContentBt = null;
        target.checkDeviceBt = null;
        target.checkDeviceTv = null;
        target.editQupuTv = null;
        target.editQupuLayout = null;
        target.uploadingQupuBt = null;
        target.backIv = null;
        target.refreshLayout = null;
        target.scrollview = null;
        target.headIv = null;
        target.courseQupuHintTv = null;
        target.tipNextCall = null;
        target.tipConfirmCall = null;
        target.tipCall = null;
        target.tipCallTow = null;

        // The base unbind comes last, mirroring the constructor, where the base came first.
        super.unbind();
    }
}
