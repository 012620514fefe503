/*
 * Binds VIPHomeNextActivity's six view fields to views found by id under a root view, and clears
 * them again on unbind. The one-argument constructor uses the window's decor view as that root.
 * Each lookup goes through Utils.findRequiredViewAsType, which is given the view type and a field
 * description. unbind may run only once: a second call throws, and the parent's unbind runs after
 * this class nulls its own fields.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

public class VIPHomeNextActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    private VIPHomeNextActivity target;

    @UiThread
    public VIPHomeNextActivity_ViewBinding(VIPHomeNextActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VIPHomeNextActivity_ViewBinding(VIPHomeNextActivity target, View source) {
        // The parent binding sets up the base activity's views before these fields are filled.
        super(target, source);
        this.target = target;

        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
        target.subscribeCoursesTv = Utils.findRequiredViewAsType(source, R.id.subscribe_courses_tv, "field 'subscribeCoursesTv'", TextView.class);
        target.empty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'empty'", LinearLayout.class);
        target.list = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'list'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.upTopFab = Utils.findRequiredViewAsType(source, R.id.up_top_fab, "field 'upTopFab'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        VIPHomeNextActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any repeated unbind fails the check above.
        this.target = null;

        target.contentLayout = null;
        target.subscribeCoursesTv = null;
        target.empty = null;
        target.list = null;
        target.swipeRefreshLayout = null;
        target.upTopFab = null;

        super.unbind();
    }
}
