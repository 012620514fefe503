/*
 * Keeps the schedule id it is opened with and hands it to every screen it starts: photo upload,
 * search results and, through the shared list binder, a book's details. The list and its paging
 * come from QuPuSearchResultActivity.bindBooks, using this screen's own RequestQP. An automatic
 * refresh then loads the first page.
 */
package taldator.student.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import taldator.network.impl.RequestQP;
import taldator.student.base.RxBaseActivity;

import yusi.tv.taldator.R;

/**
 * The score library for a lesson: its books, a search over them, and the photo upload. A picked
 * book opens its tunes, from which scores are added to the lesson.
 */
public class QuPuLibraryActivity extends RxBaseActivity {
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipeRefreshLayout;

    /**
     * This request is owned by this screen and its dataList backs the adapter. No search flags are
     * set on it, unlike on the search results screen.
     */
    private final RequestQP requestQP = new RequestQP();
    private String scheduleId;

    public static void launch(Context context, String scheduleId) {
        Intent intent = new Intent(context, QuPuLibraryActivity.class);
        intent.putExtra("schedule_id", scheduleId);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setActionBarState(true);
        setTitle("曲谱库");
        scheduleId = getIntent().getStringExtra("schedule_id");
        setTopRightText("拍照上传", v -> UploadingPhotosActivity.start(this, scheduleId));
        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action starts a search, and only when there is some text.
            // Whitespace alone still counts as text, because nothing is trimmed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(searchEt.getText())) {
                QuPuSearchResultActivity.start(this, scheduleId, searchEt.getText().toString());
                // Returning true consumes the action, while any other action falls through to the
                // default handling.
                return true;
            }
            return false;
        });
        // No empty view is passed, so an empty first page leaves the list visible instead of
        // swapping in an empty state.
        recyclerview.setAdapter(QuPuSearchResultActivity.bindBooks(this, requestQP, swipeRefreshLayout, null, scheduleId));
        // This must follow bindBooks, because autoRefresh fires the refresh listener that
        // bindBooks installs, which resets the request and loads page one.
        swipeRefreshLayout.autoRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qupu_library;
    }
}
