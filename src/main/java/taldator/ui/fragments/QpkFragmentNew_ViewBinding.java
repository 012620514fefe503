/*
 * ButterKnife binding for QpkFragmentNew: the constructor looks up five views by id in the source
 * view and assigns them to the fragment's fields, and unbind clears them. findRequiredViewAsType
 * throws if a view is missing or has the wrong type.
 */
package taldator.ui.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import yusi.tv.taldator.R;

public class QpkFragmentNew_ViewBinding implements Unbinder {
    private QpkFragmentNew target;

    @UiThread
    public QpkFragmentNew_ViewBinding(QpkFragmentNew target, View source) {
        this.target = target;

        // The field named searchBt is bound to the search_et id as a plain TextView.
        target.searchBt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchBt'", TextView.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", FrameLayout.class);
        target.emptySwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.empty_swipe_refresh_layout, "field 'emptySwipeRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        QpkFragmentNew target = this.target;
        // Guards against a second unbind; the target reference is cleared before the fields, so a
        // repeated call fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to views from the destroyed layout.
        target.searchBt = null;
        target.recyclerview = null;
        target.swipeRefreshLayout = null;
        target.emptyLayout = null;
        target.emptySwipeRefreshLayout = null;
    }
}
