/*
 * Joins an IListView and an IData. The constructor hands the view to the data, bind wires the
 * RecyclerView, and the other calls pass through to the data. Scrolling down onto the last row
 * asks for the next page.
 */
package taldator.listmodel;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Joins a list view and its data; scrolling to the end of the list loads the next page.
 */
public class ListPresenter implements IPresenter {
    protected final IListView view;
    protected final IData data;

    public ListPresenter(IListView view, IData data) {
        this.view = view;
        this.data = data;
        // This happens in the constructor, so results can reach the view even before bind.
        data.setListView(view);
    }

    @Override
    public void bind(Context context, Object host, int listId) {
        // An Activity host uses its decor view; any other host must itself be a View.
        View root = host instanceof Activity ? ((Activity) host).getWindow().getDecorView() : (View) host;
        RecyclerView list = root.findViewById(listId);
        view.bind(context, root, list);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means scrolling down, and canScrollVertically(1) is false at the bottom.
                // Repeated calls are harmless for a ListRequest, which sends only after a page has
                // arrived.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    data.loadMore();
                }
            }
        });
    }

    @Override
    public void reset() {
        data.reset();
    }

    @Override
    public void load(Object ref) {
        data.load();
    }

    @Override
    public void clear() {
        data.clear();
    }

    @Override
    public void refresh() {
        // Resets paging to page 1 and then loads again.
        reset();
        load(null);
    }

    @Override
    public void release() {
        data.release();
    }
}
