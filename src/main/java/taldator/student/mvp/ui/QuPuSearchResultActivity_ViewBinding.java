/*
 * Binds the search-result screen's views into the activity's fields on top of the base activity
 * binding, and clears them again on unbind. The one-argument constructor uses the window's decor
 * view as the root to search, and unbind may be called only once.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

public class QuPuSearchResultActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    private QuPuSearchResultActivity target;

    @UiThread
    public QuPuSearchResultActivity_ViewBinding(QuPuSearchResultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QuPuSearchResultActivity_ViewBinding(QuPuSearchResultActivity target, View source) {
        // The base binding runs first, so inherited fields are set before this screen's own.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view is not of
        // the given class; the quoted field name appears in that error.
        target.searchBt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchBt'", TextView.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", FrameLayout.class);
        target.emptySwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.empty_swipe_refresh_layout, "field 'emptySwipeRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        QuPuSearchResultActivity target = this.target;
        // The target is cleared before the fields, so a second unbind throws instead of nulling
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchBt = null;
        target.recyclerview = null;
        target.swipeRefreshLayout = null;
        target.emptyLayout = null;
        target.emptySwipeRefreshLayout = null;

        super.unbind();
    }
}
