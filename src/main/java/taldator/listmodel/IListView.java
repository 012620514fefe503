package taldator.listmodel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The view side of a list: shows the data in a RecyclerView.
 */
public interface IListView {
    /** root is the view that holds the list, its loading indicator (wait) and its empty view. */
    void bind(Context context, View root, RecyclerView list);

    /** The data changed. */
    void update();

    /** A load ended, with an answer or a failure. */
    void loaded();
}
