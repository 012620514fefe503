/*
 * Fills BigImageActivity's pager and page-label fields from a view tree, by default the window's
 * decor view, and requires each id to exist with the expected class. unbind clears the activity
 * reference and both fields before the base cleanup, and a repeat call throws
 * IllegalStateException.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

public class BigImageActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    private BigImageActivity activity;

    @UiThread
    public BigImageActivity_ViewBinding(BigImageActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public BigImageActivity_ViewBinding(BigImageActivity activity, View sources) {
        super(activity, sources);
        this.activity = activity;

        activity.viewPager = Utils.findRequiredViewAsType(sources, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        activity.currentPage = Utils.findRequiredViewAsType(sources, R.id.current_page, "field 'currentPage'", TextView.class);
    }

    @Override
    public void unbind() {
        BigImageActivity target = this.activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference first makes any later unbind hit the null check above.
        this.activity = null;

        target.viewPager = null;
        target.currentPage = null;

        super.unbind();
    }
}
