package taldator.listmodel;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A list view whose adapter, from createAdapter() or getAdapter(), shows a request's dataList.
 */
public abstract class BaseRequestView implements IListView {
    private RecyclerView.Adapter<?> adapter;

    public RecyclerView.Adapter<?> getAdapter() {
        return createAdapter();
    }

    public RecyclerView.Adapter<?> createAdapter() {
        return null;
    }

    @Override
    public void bind(Context context, RecyclerView list) {
        adapter = getAdapter();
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
}
