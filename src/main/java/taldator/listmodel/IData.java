package taldator.listmodel;

/**
 * The data side of a list: loads it and tells the view when it changed.
 */
public interface IData {
    /**
     * ListPresenter calls this from its constructor, before any load.
     */
    void setListView(IListView view);

    void reset();

    void load();

    void loadMore();

    void clear();

    void release();
}
