/*
 * Runs a keyword search over the score books for one schedule and shows the results with a list
 * binder that the library screen reuses. bindBooks ties a RequestQP's dataList, a BaseQuickAdapter
 * and a SmartRefreshLayout together. Pulling to refresh resets and restarts the request, and
 * load-more asks for the next page. The request's listener then ends the refresh or load-more,
 * decides whether more data remain and redraws the list.
 */
package taldator.student.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import taldator.network.base.RequestStatusBase;
import taldator.network.impl.RequestQP;
import taldator.student.base.RxBaseActivity;

import yusi.tv.taldator.R;

/**
 * The score books whose name or chapters hold a keyword; a tap on the keyword goes back to change
 * it, a tap on a book opens its tunes.
 */
public class QuPuSearchResultActivity extends RxBaseActivity {
    /**
     * This view is bound to search_et but typed as a TextView, since here it only shows the
     * keyword and acts as a back button.
     */
    @BindView(R.id.search_et)
    TextView searchBt;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_layout)
    FrameLayout emptyLayout;
    @BindView(R.id.empty_swipe_refresh_layout)
    SmartRefreshLayout emptySwipeRefreshLayout;

    private final RequestQP requestQP = new RequestQP();

    public static void start(Context context, String scheduleId, String keyword) {
        Intent intent = new Intent(context, QuPuSearchResultActivity.class);
        intent.putExtra("schedule_id", scheduleId);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setActionBarState(true);
        setTitle("搜索结果");
        String keyword = getIntent().getStringExtra("keyword");
        searchBt.setText(keyword);
        searchBt.setOnClickListener(v -> finish());
        // Search mode and the keyword are set before the adapter is bound and the refresh fires,
        // so the very first request already carries the keyword.
        requestQP.setSearch(true);
        requestQP.setKeyword(keyword);
        recyclerview.setAdapter(bindBooks(this, requestQP, swipeRefreshLayout, emptySwipeRefreshLayout,
                getIntent().getStringExtra("schedule_id")));
        // A pull on the empty state forwards to the list's own refresh, so both layouts share one
        // request and one listener.
        emptySwipeRefreshLayout.setOnRefreshListener(refreshLayout -> swipeRefreshLayout.autoRefresh());
        swipeRefreshLayout.autoRefresh();
    }

    /**
     * Shows the books of the request in a list that reloads on pull and pages on load-more; with
     * an empty view, a first page with no books shows it in place of the list.
     */
    static BaseQuickAdapter<Object, BaseViewHolder> bindBooks(RxBaseActivity activity, RequestQP request,
            SmartRefreshLayout refreshLayout, SmartRefreshLayout emptyView, String scheduleId) {
        // The adapter, the click listener and the result listener all use this one list reference,
        // so they depend on the request filling this same list.
        List<Object> books = request.dataList;
        BaseQuickAdapter<Object, BaseViewHolder> adapter = new BaseQuickAdapter<Object, BaseViewHolder>(R.layout.item_qupu_library, books) {
            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                // Every item must be a RequestQP.DataBean, and anything else in the list fails
                // here with a ClassCastException.
                RequestQP.DataBean book = (RequestQP.DataBean) item;
                helper.setText(R.id.title_tv, book.name).setText(R.id.author_tv, book.author_name);
                Glide.with(activity).load(book.cover_min).into((ImageView) helper.getView(R.id.image_view));
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            RequestQP.DataBean book = (RequestQP.DataBean) books.get(position);
            // The tapped book's id, name, cover and author go to the details screen together with
            // the schedule id.
            QuPuDetailsActivity.start(activity, scheduleId, book.id, book.name, book.cover_min, book.author_name);
        });
        // This is a one-element array so the lambdas can change it, and it holds the list size
        // from before the latest request. For example, with 20 books loaded, load-more sets it to
        // 20. If the reply still leaves 20 books, paging ends; if it brings the total to 35,
        // loading may go on.
        int[] sizeBefore = {0};
        request.setRequestListener((base, result, msg) -> {
            refreshLayout.finishRefresh(result == RequestStatusBase.StructResult.Success);
            if (result != RequestStatusBase.StructResult.Success) {
                // On failure, load-more is also closed as failed and the request's message is
                // shown.
                refreshLayout.finishLoadMore(false);
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } else if (books.size() == sizeBefore[0]) {
                // This branch is also reached after a refresh that returns no books, since
                // sizeBefore is then 0 and the list is still empty.
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore(true);
            }
            if (emptyView != null) {
                emptyView.finishRefresh();
                // Exactly one of the two layouts is visible, chosen by whether the list is empty,
                // even after a failed request.
                emptyView.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
                refreshLayout.setVisibility(books.isEmpty() ? View.GONE : View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        });
        refreshLayout.setOnRefreshListener(layout -> {
            sizeBefore[0] = 0;
            request.reset();
            request.startRequest();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            // The size is recorded before loadMore so the listener can compare sizes and tell
            // whether the page added anything.
            sizeBefore[0] = books.size();
            request.loadMore();
        });
        return adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qupu_search_result;
    }
}
