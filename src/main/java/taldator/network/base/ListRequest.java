package taldator.network.base;

import java.util.ArrayList;
import java.util.List;

import taldator.network.bean.BaseBean;

/**
 * A request for a list sent a page at a time: the first page replaces dataList, later ones
 * (loadMore) are appended to it. dataList is the one list the adapters show.
 */
public abstract class ListRequest<T extends BaseBean> extends RequestBase<T> {
    public final List<Object> dataList = new ArrayList<>();
    /** The page asked for, from 1. */
    protected int page = 1;
    /**
     * Starts false, so loadMore does nothing until a page has arrived with rows.
     */
    private boolean more;

    public abstract List<?> extractList(T bean);

    public void reset() {
        // Only the page is rewound; dataList is cleared when page 1's answer arrives.
        page = 1;
    }

    /** The next page, when the last one was not empty. */
    public void loadMore() {
        if (more) {
            // Cleared before sending, so scrolls during the load do not ask for the next page
            // twice.
            more = false;
            page++;
            send();
        }
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = super.getParams();
        // After reset and two loadMore calls that both found rows, the page sent is 3.
        return (params == null ? new RequestParams() : params).putInt("page", page);
    }

    @Override
    protected void dispatchResult(T bean) {
        List<?> list = bean == null ? null : extractList(bean);
        // This runs only for successful answers. A failed page keeps dataList, and more stays
        // false, so paging stops until a page 1 load succeeds.
        if (page == 1) {
            dataList.clear();
        }
        if (list != null) {
            dataList.addAll(list);
        }
        // A null bean or an empty list stops paging until a page with rows arrives again.
        more = list != null && !list.isEmpty();
        super.dispatchResult(bean);
    }
}
