/*
 * Turns a RequestBase into list data for ListPresenter. A ListRequest is paged through reset and
 * loadMore, and its dataList is cleared. For any other request those calls do nothing but refresh
 * the view. Both successes and failures refresh the view and end the loading state.
 */
package taldator.listmodel;

import taldator.network.base.ListRequest;
import taldator.network.base.RequestBase;
import taldator.network.base.RequestStatusBase;

/**
 * List data from a request; a ListRequest pages, any other request loads once.
 */
public class RequestData implements IData, RequestStatusBase.OnResultListener {
    protected final RequestBase<?> request;
    private IListView view;

    public RequestData(RequestBase<?> request) {
        this.request = request;
    }

    @Override
    public void setListView(IListView view) {
        this.view = view;
    }

    @Override
    public void reset() {
        if (request instanceof ListRequest) {
            ((ListRequest<?>) request).reset();
        }
    }

    @Override
    public void load() {
        // The listener is added on each load, before the send.
        request.addOnResultListener(this);
        request.send();
    }

    @Override
    public void loadMore() {
        if (request instanceof ListRequest) {
            ((ListRequest<?>) request).loadMore();
        }
    }

    @Override
    public void clear() {
        // Clears the dataList that the adapter shows, then redraws it as empty.
        if (request instanceof ListRequest) {
            ((ListRequest<?>) request).dataList.clear();
        }
        if (view != null) {
            view.update();
        }
    }

    @Override
    public void release() {
        // After release, results no longer reach the view.
        request.removeOnResultListener(this);
    }

    @Override
    public void onResult(RequestStatusBase base, RequestStatusBase.StructResult result, String msg) {
        // Forwards to onRequestResult, which subclasses can override to act on the result.
        onRequestResult(base, result, msg);
    }

    public void onRequestResult(RequestStatusBase base, RequestStatusBase.StructResult result, String msg) {
        // With no view set yet, results are dropped.
        if (view != null) {
            view.update();
            view.loaded();
        }
    }
}
