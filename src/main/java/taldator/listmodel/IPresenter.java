package taldator.listmodel;

import android.content.Context;

/**
 * Drives a list screen: binds it to its list view, loads it and lets it go.
 */
public interface IPresenter {
    /** host is the Activity or the View that holds the list with the id listId. */
    void bind(Context context, Object host, int listId);

    void reset();

    /**
     * ListPresenter ignores ref, and refresh passes null.
     */
    void load(Object ref);

    /** Empties the list. */
    void clear();

    /**
     * In ListPresenter, this is reset followed by load.
     */
    void refresh();

    void release();
}
