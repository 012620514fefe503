/*
 * List presenter that is also a list item; the constructor hands the view and data to
 * ListPresenter, then gives itself to the callback. Its refresh and release hooks do nothing.
 */
package taldator.listcontract.impl;

import taldator.listcontract.api.ListContract;
import taldator.listmodel.IData;
import taldator.listmodel.IListView;
import taldator.listmodel.ListPresenter;

public class ListItemModel extends ListPresenter implements ListContract.ListItem {
    private ListContract.ItemCallback callback;

    public ListItemModel(ListContract.ItemCallback callback, IListView view, IData data){
        super(view,data);
        this.callback = callback;
        // Runs after the base constructor, so the callback sees an initialized presenter; a null
        // callback throws NullPointerException here.
        this.callback.accept(this);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRelease() {

    }
}
