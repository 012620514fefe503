package taldator.network.impl;

import java.util.List;

import taldator.network.base.ListRequest;
import taldator.network.base.RequestParams;
import taldator.network.bean.BaseBean;

/**
 * The score library (曲谱库); in search mode only the books whose name or chapters hold the keyword.
 */
public class RequestQP extends ListRequest<RequestQP.Bean> {
    private boolean search;
    /**
     * Starts empty, so search mode without setKeyword sends an empty keyword rather than none.
     */
    private String keyword = "";

    public void setSearch(boolean search) {
        this.search = search;
    }

    public void setSearchMode(boolean search) {
        setSearch(search);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected RequestParams createParams() {
        // Outside search mode the keyword is left out, whatever it holds, so the whole library
        // comes back. In search mode a null keyword is left out too.
        return super.createParams().put("keyword", search ? keyword : null);
    }

    @Override
    protected String getUrl() {
        return "https://edu.example/?urlparam=taldator/opern/getopernlist";
    }

    @Override
    public List<?> extractList(Bean bean) {
        return bean.list;
    }

    public static class Bean extends BaseBean {
        public List<DataBean> list;
    }

    public static class DataBean {
        public String id;
        public String name;
        public String cover_min;
        public String author_name;
        /** 1 when one of the book's chapters holds the keyword. */
        public int hasChapter;
    }
}
