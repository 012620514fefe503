/*
 * Shows one book's header and a paged, searchable list of its tunes; when it is opened with a
 * schedule id, the user can also tick tunes and add their scores to that schedule. loadTunes
 * fetches 20 tunes per page and either replaces the list (refresh, search) or appends to it (load
 * more). Afterwards tuneBean keeps the latest response, with its list pointed at the adapter data.
 * With a schedule id, restoreSelection locks and ticks tunes already cached under this book title,
 * and updateSelectedCount drives the add button. A successful add caches the ticked tune names,
 * posts "updateScheduleDetail" and closes the screen.
 */
package taldator.student.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import taldator.student.base.RxBaseActivity;
import taldator.student.cache.MusicscoreCache;
import taldator.student.mvp.model.entity.BaseBean;
import taldator.student.mvp.model.entity.MusicscoreTuneBean;
import taldator.student.network.ApiClient;
import taldator.student.network.rx.BaseObserver;
import taldator.student.rx.RxTransformers;
import taldator.utils.KeyboardUtil;

import yusi.tv.taldator.R;

public class QuPuDetailsActivity extends RxBaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.placeholder)
    Space placeholder;
    @BindView(R.id.add_qupu_num_tv)
    TextView addQupuNumTv;
    @BindView(R.id.add_qupu_layout)
    LinearLayout addQupuLayout;
    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.author_tv)
    TextView authorTv;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.search_cancel_tv)
    TextView searchCancelTv;
    @BindView(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_layout)
    View emptyLayout;

    /**
     * Sent with every getTunes request, so all pages and searches stay within this book.
     */
    private String bookId;

    private BaseQuickAdapter<MusicscoreTuneBean.ListBean, BaseViewHolder> tuneAdapter;

    /**
     * The last query sent; refresh and load more reuse it so that new pages match the current
     * search.
     */
    private String keyword = "";

    /**
     * Null until the first successful load; hasData, onLoadMore and the page checks depend on
     * that.
     */
    private MusicscoreTuneBean tuneBean;

    /**
     * The page of the last successful response; load more asks for currentPage + 1.
     */
    private int currentPage = 1;

    /**
     * An empty or null value means browse-only: checkboxes, the add bar and the placeholder are
     * hidden, and no selection is restored or counted.
     */
    private String scheduleId;

    /**
     * Besides being the screen title, it is the key under which MusicscoreCache stores and looks
     * up added tune names.
     */
    private String title;

    public static void start(Context context, String scheduleId, String bookId,
                             String title, String cover, String author) {
        Intent intent = new Intent(context, QuPuDetailsActivity.class);
        intent.putExtra("schedule_id", scheduleId);
        intent.putExtra("book_id", bookId);
        intent.putExtra("title", title);
        intent.putExtra("cover", cover);
        intent.putExtra("author", author);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setActionBarState(true);
        title = getIntent().getStringExtra("title");
        setTitle(title);
        bindSearch();

        addQupuLayout.setOnClickListener(this::onAddClick);

        recyclerview.setAdapter(tuneAdapter = new BaseQuickAdapter<MusicscoreTuneBean.ListBean, BaseViewHolder>(R.layout.item_qupu_details) {
            @Override
            protected void convert(BaseViewHolder helper, MusicscoreTuneBean.ListBean item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder helper, MusicscoreTuneBean.ListBean item) {
                CheckBox checkBox = helper.getView(R.id.select_cb);
                // The previous item's listener is taken off first, so rebinding a recycled row does
                // not hand the new item's state to that item.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(item.isChecked());
                helper.setText(R.id.name_tv, item.getName());
                // Without a schedule there is nothing to add to, so the checkbox is hidden.
                checkBox.setVisibility(TextUtils.isEmpty(scheduleId) ? View.GONE : View.VISIBLE);

                // A tune can be ticked only if it has at least one score and is still enabled;
                // locked tunes restored from the cache stay ticked but greyed out.
                if (item.getOpern() != null && !item.getOpern().isEmpty() && item.isEnabled()) {
                    checkBox.setEnabled(true);
                    helper.setTextColor(R.id.name_tv, ContextCompat.getColor(QuPuDetailsActivity.this, R.color.text_title_one));
                } else {
                    checkBox.setEnabled(false);
                    helper.setTextColor(R.id.name_tv, ContextCompat.getColor(QuPuDetailsActivity.this, R.color.text_title_two));
                }
                // Attached after setChecked, so setting the initial state does not fire it or
                // change the count.
                helper.setOnCheckedChangeListener(R.id.select_cb, (buttonView, isChecked) ->
                        onCheckedChanged(item, buttonView, isChecked));
            }

            private void onCheckedChanged(MusicscoreTuneBean.ListBean item, CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);
                updateSelectedCount();
            }
        });
        tuneAdapter.setOnItemClickListener(this::onItemClick);

        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        swipeRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
        swipeRefreshLayout.setEnableLoadMore(true);

        // Disabled until updateSelectedCount finds at least one ticked, enabled tune.
        addQupuLayout.setEnabled(false);

        bookId = getIntent().getStringExtra("book_id");
        scheduleId = getIntent().getStringExtra("schedule_id");
        int visibility = TextUtils.isEmpty(scheduleId) ? View.GONE : View.VISIBLE;
        addQupuLayout.setVisibility(visibility);
        placeholder.setVisibility(visibility);

        bindHeader();

        // Triggers onRefresh, which loads page 1 with the empty initial keyword.
        swipeRefreshLayout.autoRefresh();
    }

    /**
     * Sends the id of every score of each ticked, enabled tune; for example, two ticked tunes with
     * 2 and 3 scores send 5 ids.
     */
    private void onAddClick(View view) {
        List<String> list = new ArrayList<>();
        for (MusicscoreTuneBean.ListBean tune : tuneAdapter.getData()) {
            // Locked tunes were added before: they show ticked but are not sent again.
            if (tune.isChecked() && tune.isEnabled()) {
                for (MusicscoreTuneBean.ListBean.OpernBean bean : tune.getOpern()) {
                    list.add(bean.getOpern_id());
                }
            }
        }
        addTunes(scheduleId, list);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MusicscoreTuneBean.ListBean item = tuneAdapter.getData().get(position);
        // Disabled tunes and tunes with no scores do not open the viewer, including already added
        // ones.
        if (item.getOpern() != null && !item.getOpern().isEmpty() && item.isEnabled()) {
            ArrayList<String> list = new ArrayList<>();
            for (MusicscoreTuneBean.ListBean.OpernBean bean : item.getOpern()) {
                list.add(bean.getPic());
            }
            BigImageActivity.start(this, item.getName(), list, 0);
        }
    }

    /**
     * A refresh always restarts at page 1 but keeps the current search keyword.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadTunes(bookId, keyword, 1, true);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Does nothing until a first page has loaded, because the page count comes from tuneBean.
        if (tuneBean != null) {
            if (currentPage <= tuneBean.getTotal_pages()) {
                loadTunes(bookId, keyword, currentPage + 1, false);
            } else {
                swipeRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    private void setupLoadMore() {
        tuneAdapter.setOnLoadMoreListener(this::loadMore, recyclerview);
    }

    private void loadMore() {
        if (currentPage <= tuneBean.getTotal_pages()) {
            loadTunes(bookId, keyword, currentPage + 1, false);
        } else {
            tuneAdapter.loadMoreEnd();
        }
    }

    /**
     * Typing is debounced by 400 ms on the main thread. hasData drops changes made before any list
     * has loaded, and handleSearchText handles an empty query; any remaining text then loads page
     * 1 for that query.
     */
    private void bindSearch() {
        searchCancelTv.setOnClickListener(this::clearSearch);
        searchEt.setOnFocusChangeListener(this::onSearchFocusChange);
        searchEt.setOnEditorActionListener(this::onSearchEditorAction);

        RxTextView.textChanges(searchEt)
                .compose(bindToLifecycle())
                .debounce(400L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter(this::hasData)
                .filter(this::handleSearchText)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DefaultObserver<CharSequence>() {
                    @Override
                    public void onNext(CharSequence charSequence) {
                        search(charSequence);
                    }

                    // Errors are ignored.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    private void search(CharSequence s) {
                        // Concatenating with "" turns the CharSequence into the String keyword
                        // that loadTunes stores.
                        loadTunes(bookId, "" + s, 1, true);
                    }
                });
    }

    private void clearSearch(View view) {
        // Clearing the text also feeds the text stream, which reloads the full list through
        // handleSearchText after the debounce.
        searchEt.setText("");
        searchEt.clearFocus();
        KeyboardUtil.hideKeyboard(QuPuDetailsActivity.this);
    }

    private void onSearchFocusChange(View v, boolean hasFocus) {
        searchCancelTv.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }

    /**
     * Done, Send, Next or an Enter key-down only clear focus and hide the keyboard, because the
     * search itself comes from the text stream. Returning false lets the editor's default handling
     * run as well.
     */
    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_NEXT
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            searchEt.clearFocus();
            KeyboardUtil.hideKeyboard(QuPuDetailsActivity.this);
        }
        return false;
    }

    /**
     * Stops searches from running before the first page has loaded.
     */
    private boolean hasData(CharSequence charSequence) throws Exception {
        return tuneBean != null;
    }

    // an empty query reloads the full list and is not passed on as a search
    private boolean handleSearchText(CharSequence s) throws Exception {
        if (TextUtils.isEmpty(s)) {
            emptyLayout.setVisibility(View.GONE);
            loadTunes(bookId, "", 1, true);
            return false;
        }
        return true;
    }

    private void updateSelectedCount() {
        int count = 0;
        // Counts over tuneBean's list, which loadTunes points at the adapter data so all loaded
        // pages are counted.
        for (MusicscoreTuneBean.ListBean item : tuneBean.getList()) {
            if (item.isEnabled() && item.isChecked()) {
                count++;
            }
        }

        // With nothing ticked, the add button is disabled and the counter hidden; with, for
        // example, 3 ticked tunes of which 1 is locked, the counter shows 2.
        if (count == 0) {
            addQupuLayout.setEnabled(false);
            addQupuNumTv.setVisibility(View.GONE);
        } else {
            addQupuLayout.setEnabled(true);
            addQupuNumTv.setVisibility(View.VISIBLE);
            addQupuNumTv.setText(String.format("已选择%s个曲谱", count));
        }
    }

    /**
     * Only the newly fetched page is passed in. Tunes with no scores are disabled first, then
     * every tune whose name appears in the cache entry for this title is locked and ticked.
     */
    private void restoreSelection(MusicscoreTuneBean bean) {
        for (MusicscoreTuneBean.ListBean item : bean.getList()) {
            if (item.getOpern() == null || item.getOpern().isEmpty()) {
                item.setEnabled(false);
            }
        }
        Map map = MusicscoreCache.getAll();
        if (map != null) {
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                // The cache key is compared as a string with the title, and only the first
                // matching key is used.
                if (!TextUtils.equals("" + key, title))
                    continue;
                List list;
                try {
                    // If the stored value is not an ArrayList, an empty list is used, so nothing
                    // gets locked.
                    list = (ArrayList) map.get(key);
                } catch (Exception e) {
                    e.printStackTrace();
                    list = Collections.emptyList();
                }
                for (MusicscoreTuneBean.ListBean tune : bean.getList()) {
                    if (list.contains(tune.getName())) {
                        tune.setEnabled(false);
                        tune.setChecked(true);
                    }
                }
                break;
            }
        }
    }

    private void saveSelection() {
        for (MusicscoreTuneBean.ListBean tune : tuneBean.getList()) {
            if (tune.isChecked()) {
                // Called only after a successful add, so the cache reflects what the server
                // accepted; already cached tunes are ticked too and stay cached.
                MusicscoreCache.add(title, tune.getName());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qupu_details;
    }

    private void bindHeader() {
        Intent intent = getIntent();

        Glide.with(this)
                .load(intent.getStringExtra("cover"))
                .into(imageView);
        titleTv.setText(title);

        authorTv.setText(intent.getStringExtra("author"));
    }

    /**
     * The keyword is stored before the request is made, so later refreshes and pages use it even
     * if this request fails.
     */
    private void loadTunes(String bookId, String keyword, int page, boolean refresh) {
        this.keyword = keyword;
        ApiClient.musicscoreApi().getTunes(bookId, keyword, page, 20)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainScheduler())
                .subscribe(new BaseObserver<MusicscoreTuneBean>() {
                    @Override
                    public void onSuccess(MusicscoreTuneBean musicscoreTuneBean) {
                        // Replaced on every page, so total_pages always comes from the newest
                        // response.
                        tuneBean = musicscoreTuneBean;
                        currentPage = page;

                        // An empty first page shows the empty view instead of the list, while an
                        // empty later page only appends nothing.
                        if (currentPage == 1
                                && (tuneBean.getList() == null || tuneBean.getList().isEmpty())) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerview.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(scheduleId)) {
                                // Runs before the page is merged into the adapter, so only the new
                                // items are locked or disabled.
                                restoreSelection(tuneBean);
                            }

                            if (refresh) {
                                tuneAdapter.setNewData(musicscoreTuneBean.getList());
                            } else {
                                tuneAdapter.addData(musicscoreTuneBean.getList());
                            }
                            // Points tuneBean's list at the adapter's full data, so
                            // updateSelectedCount and saveSelection see every loaded page, not
                            // just the last one.
                            tuneBean.setList(tuneAdapter.getData());
                            if (!TextUtils.isEmpty(scheduleId)) {
                                updateSelectedCount();
                            }
                        }
                    }

                    @Override
                    public void onFinish(boolean isNetError) {
                        super.onFinish(isNetError);
                        // The refresh is marked as failed only when a network error occurred.
                        swipeRefreshLayout.finishRefresh(!isNetError);
                        if (tuneBean != null) {
                            // Once the current page reaches the total, for example page 3 of 3,
                            // load more is turned off; otherwise it is marked finished, with
                            // success unless a network error occurred.
                            if (currentPage >= tuneBean.getTotal_pages()) {
                                swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                swipeRefreshLayout.finishLoadMore(!isNetError);
                            }
                        }
                    }
                });

    }

    private void addTunes(String scheduleId, List<String> opernIds) {
        ApiClient.musicscoreApi().addScheduleMusicscores(scheduleId, opernIds)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainScheduler())
                .subscribe(new BaseObserver<BaseBean>() {

                    // The cache is written only here, so tunes are locked on later visits only
                    // after the server has accepted them.
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        saveSelection();
                        org.greenrobot.eventbus.EventBus.getDefault().post("updateScheduleDetail");
                        QuPuDetailsActivity.this.showToast("添加成功");
                        finish();
                    }

                    // A failed add leaves the screen open with the selection unchanged, so the
                    // user can try again.
                    @Override
                    public void onFinish(boolean isNetError) {
                        super.onFinish(isNetError);
                    }
                });
    }
}
