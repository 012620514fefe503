/*
 * Connects the fragment's @BindView fields to views in its inflated layout. The constructor first
 * lets the base binding handle its own views, then looks up each id in source and assigns it to
 * the matching field, failing when a view is missing or has the wrong type. unbind clears every
 * field and then the base bindings, and it may run only once per instance. Each id and type here
 * must match the fragment's annotations.
 */
package taldator.student.mvp.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import taldator.student.base.RxBaseFragment_ViewBinding;

import yusi.tv.taldator.R;

public class VIPHomeFragment_ViewBinding extends RxBaseFragment_ViewBinding {
    /**
     * Held until unbind; null marks that the bindings were already cleared.
     */
    private VIPHomeFragment target;

    @UiThread
    public VIPHomeFragment_ViewBinding(VIPHomeFragment target, View source) {
        // The base class binds its own views before this class assigns the fragment's fields.
        super(target, source);

        this.target = target;

        // The quoted field description is used in the error message when the id is missing or the
        // view has another type.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.dateAllIv = Utils.findRequiredViewAsType(source, R.id.date_all_iv, "field 'dateAllIv'", ImageView.class);
        target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
        target.weekTv = Utils.findRequiredViewAsType(source, R.id.week_tv, "field 'weekTv'", TextView.class);
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
        target.list = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'list'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
        target.emptySwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.empty_swipe_refresh_layout, "field 'emptySwipeRefreshLayout'", SmartRefreshLayout.class);
        target.subscribeCoursesTv = Utils.findRequiredViewAsType(source, R.id.subscribe_courses_tv, "field 'subscribeCoursesTv'", TextView.class);
        target.empty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'empty'", LinearLayout.class);
        target.retry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'retry'", TextView.class);
        target.emptyHintTv = Utils.findRequiredViewAsType(source, R.id.empty_hint_tv, "field 'emptyHintTv'", TextView.class);
        target.buttomAnimIv = Utils.findRequiredViewAsType(source, R.id.buttom_anim_iv, "field 'buttomAnimIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        VIPHomeFragment target = this.target;
        // A second call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.dateAllIv = null;
        target.dateTv = null;
        target.weekTv = null;
        target.topLayout = null;
        target.list = null;
        target.swipeRefreshLayout = null;
        target.emptySwipeRefreshLayout = null;
        target.subscribeCoursesTv = null;
        target.empty = null;
        target.retry = null;
        target.emptyHintTv = null;
        target.buttomAnimIv = null;

        // The base bindings are cleared only after this class's fields.
        super.unbind();
    }
}
