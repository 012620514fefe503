package taldator.listmodel;

/**
 * ListPresenter under the name some screens use.
 */
public class BasePresenter extends ListPresenter {
    /**
     * Adds nothing; the behaviour, including data.setListView, is ListPresenter's.
     */
    public BasePresenter(IListView view, IData data) {
        super(view, data);
    }
}
