package taldator.listmodel;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import yusi.tv.taldator.R;

/**
 * A list view whose adapter, from createAdapter() or getAdapter(), shows a request's dataList.
 * When a load ends, the loading indicator (wait) beside the list hides, and the empty view shows
 * only while the list has no rows. The empty view is @android:id/empty, or the app's R.id.empty
 * where the root has none.
 */
public abstract class BaseRequestView implements IListView {
    private RecyclerView.Adapter<?> adapter;
    private View wait;
    private View empty;

    /**
     * Subclasses override this or createAdapter. With neither, the adapter is null, and loaded()
     * only hides the indicator.
     */
    public RecyclerView.Adapter<?> getAdapter() {
        return createAdapter();
    }

    public RecyclerView.Adapter<?> createAdapter() {
        return null;
    }

    @Override
    public void bind(Context context, View root, RecyclerView list) {
        // The adapter is taken once, at bind, and update() notifies that one.
        adapter = getAdapter();
        wait = root.findViewById(R.id.wait);
        empty = root.findViewById(android.R.id.empty);
        if (empty == null) {
            empty = root.findViewById(R.id.empty);
        }
        // A layout manager already set, for example in XML, is kept.
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(new LinearLayoutManager(context));
        }
        list.setAdapter(adapter);
    }

    @Override
    public void update() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loaded() {
        if (wait != null) {
            wait.setVisibility(View.GONE);
        }
        // Without an adapter, the empty view is left as it is.
        if (empty != null && adapter != null) {
            empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
