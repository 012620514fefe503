package taldator.listmodel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * The view side of a list: shows the data in a RecyclerView.
 */
public interface IListView {
    void bind(Context context, RecyclerView list);

    /** The data changed. */
    void update();
}
