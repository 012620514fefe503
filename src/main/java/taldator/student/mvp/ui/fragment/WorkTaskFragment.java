/*
 * Shows the student's after-class task list as rows grouped under month headers, with two
 * swipe-to-refresh containers that switch between the list and an empty hint. initData wires the
 * toolbar, the refresh listeners, the adapter and the load-more hook, then starts loading page 1.
 * Each loadWorkTasks response passes through fillSections, which appends to or rebuilds the shared
 * sections list that the adapter displays. lastResponse and page carry the paging state from one
 * load to the next.
 */
package taldator.student.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import taldator.student.base.RxBaseFragment;
import taldator.student.mvp.model.entity.WorkTaskBean;
import taldator.student.mvp.model.entity.WorkTaskSectionBean;
import taldator.student.mvp.ui.RankingListActivity;
import taldator.student.mvp.ui.WorkTaskDetailsActivity;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;
import taldator.ui.widget.RecyclerDecorations;
import taldator.utils.DateUtils;
import taldator.utils.DensityUtils;
import taldator.utils.SpannableBuilder;

import yusi.tv.taldator.R;

public class WorkTaskFragment extends RxBaseFragment {
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_swipe_refresh_layout)
    SwipeRefreshLayout emptySwipeRefreshLayout;
    @BindView(R.id.empty_layout)
    NestedScrollView emptyLayout;
    @BindView(R.id.work_tast_hint_tv)
    TextView workTastHintTv;
    /**
     * Built in initData over the same sections list, so changes made by fillSections show up once
     * the adapter is notified.
     */
    private BaseSectionQuickAdapter<WorkTaskSectionBean, BaseViewHolder> adapter;
    /**
     * Holds the month header entries and the task row entries in display order; it is cleared only
     * on a reload.
     */
    private List<WorkTaskSectionBean> sections = new ArrayList<>();

    public static WorkTaskFragment newInstance() {
        return new WorkTaskFragment();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        setupToolbar();
        // Both refresh containers reload from page 1 and replace the current rows, because only
        // one of them is visible at a time.
        swipeRefreshLayout.setOnRefreshListener(() -> loadWorkTasks(1, true));
        emptySwipeRefreshLayout.setOnRefreshListener(() -> loadWorkTasks(1, true));

        adapter = new SectionAdapter(R.layout.item_work_task_normal, R.layout.item_work_task_head, sections);

        list.setAdapter(adapter);
        list.addItemDecoration(new RecyclerDecorations.LineDecoration(DensityUtils.dp2px(10.0F)));

        // Only the check button in item rows is registered as a child view in convert, so the
        // clicked entry is a row whose t holds the task to open.
        adapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            WorkTaskSectionBean workTaskBean = (WorkTaskSectionBean) adapter.getItem(position);
            Intent intent = new Intent(getAppCompatActivity(), WorkTaskDetailsActivity.class);
            intent.putExtra("lesson_id", workTaskBean.t.getLesson_id());
            startActivity(intent);
        });

        adapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {

        });

        setupLoadMore();

        SpannableStringBuilder ssb = SpannableBuilder
                .from("课后单是对孩子本节陪练课表现的总结反馈，陪练老师将在课后完成填写。\n\n课后单有")
                .append("上课表现，老师评语，课堂笔记标注，家长反馈。")
                .setForegroundColor(Color.parseColor("#0074FF"))
                .append("除了方便家长和主课老师及时了解孩子上课情况外，也能帮助孩子进行课后回顾，练习效果。")
                .create();

        workTastHintTv.setText(ssb);

        // Starts from the empty state with its spinner running; setEmptyVisible in fillSections
        // switches to the list once rows arrive.
        setEmptyVisible(true);
        emptySwipeRefreshLayout.setRefreshing(true);
        loadWorkTasks(1, true);
    }

    /**
     * Each state has its own SwipeRefreshLayout, so exactly one of them is shown and can be pulled
     * to refresh.
     */
    private void setEmptyVisible(boolean isEmpty) {
        if (isEmpty) {
            swipeRefreshLayout.setVisibility(View.GONE);
            emptySwipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptySwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        this.setToolbarView(getToolbar());
        setActionBarState(false);
        getToolbar().setBackgroundResource(R.drawable.home_next_bg);
        setTitle("陪练单");
        setTopRightText("学习榜", v -> {
            startActivity(new Intent(getAppCompatActivity(), RankingListActivity.class));
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    /**
     * Stops both spinners so that neither is left running while the fragment is hidden.
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();

        swipeRefreshLayout.setRefreshing(false);
        emptySwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_task;
    }

    /**
     * Set by every successful load; load-more reads its total count to decide whether to request
     * another page.
     */
    private WorkTaskBean lastResponse = null;

    /**
     * Number of the last page that loaded successfully, so a failed page request leaves it
     * unchanged and the next load-more retries the same page.
     */
    private int page = 1;

    private void setupLoadMore() {
        adapter.setOnLoadMoreListener(() -> {
            // The check runs in a posted callback rather than inside the adapter's load-more
            // callback.
            list.post(() -> {
                if (page < lastResponse.getTotal_count()) {
                    loadWorkTasks(page + 1, false);
                } else {
                    showToast("没有更多了~");
                    adapter.loadMoreEnd();
                }
            });
        }, list);
    }

    /**
     * Requests pages of 10 entries; reload is true for page 1 from refresh or start-up and false
     * for load-more, and it controls whether existing sections are kept.
     */
    @SuppressLint("CheckResult")
    private void loadWorkTasks(int page, boolean reload) {
        ApiFactory.getStudyApi()
                .getStudentAfterClassList(page, 10)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(response -> {

                    lastResponse = response;
                    fillSections(response, reload);

                    // The page is recorded only after the response has been applied.
                    this.page = page;

                    adapter.loadMoreComplete();

                    swipeRefreshLayout.setRefreshing(false);
                    emptySwipeRefreshLayout.setRefreshing(false);
                    // setNewData is given the same sections list that fillSections has already
                    // filled; appended pages only need the adapter to be notified of the change.
                    if (reload) {
                        adapter.setNewData(sections);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    // When the rows do not fill the screen, load-more is turned off so it is not
                    // triggered straight away.
                    adapter.disableLoadMoreIfNotFullPage(list);

                }, throwable -> {
                    throwable.printStackTrace();
                    adapter.loadMoreFail();
                    swipeRefreshLayout.setRefreshing(false);
                    emptySwipeRefreshLayout.setRefreshing(false);
                    // On failure, existing rows stay in place, and the empty state appears only if
                    // nothing has loaded yet.
                    setEmptyVisible(sections.isEmpty());
                });
    }

    /**
     * Parses each task's addtime twice: with minutes for ordering, and as a day only for grouping.
     * Groups are walked newest day first, and a month header is added whenever the month differs
     * from that of the last row. For example, two tasks on one day and one task on the previous
     * day of the same month produce one header followed by three rows, with same-day rows ordered
     * by time, newest first.
     */
    private void fillSections(WorkTaskBean baseData, boolean reload) {

        if (reload) {
            sections.clear();
        }
        // group tasks by day, newest first, with a header for each month
        Stream.of(baseData.getList())
                .filter(item -> {
                    Date date = DateUtils.string2Date(item.getAddtime(), "yyyy-MM-dd HH:mm");
                    Date day = DateUtils.string2Date(item.getAddtime(), "yyyy-MM-dd");
                    item.setAddtimeDate(date);

                    // A task is kept only if its day can be formatted as a month; otherwise it has
                    // no currentMillis and is left out of the grouping.
                    if (!TextUtils.isEmpty(DateUtils.formatDate(day, "M"))) {
                        item.setCurrentMillis(DateUtils.toMillis(day));
                        return true;
                    }
                    return false;
                })
                .groupBy(WorkTaskBean.ListBean::getCurrentMillis)
                .sorted((o1, o2) -> o2.getKey().compareTo(o1.getKey()))
                .forEach(entry -> {

                    String yearAndMonth = DateUtils.formatMillis(entry.getKey(), "yyyy 年 M 月");

                    // On an appended page, the last entry is a row from the previous page, so a
                    // page that continues the same month adds no second header.
                    if (sections.isEmpty()) {
                        sections.add(new WorkTaskSectionBean(true, yearAndMonth));
                    } else {
                        String previousDate = DateUtils.formatMillis(sections.get(sections.size() - 1).t.getCurrentMillis(), "yyyy 年 M 月");

                        if (!previousDate.equalsIgnoreCase(yearAndMonth)) {
                            sections.add(new WorkTaskSectionBean(true, yearAndMonth));
                        }

                    }

                    // Sorts the tasks inside one day by full time, newest first, because the
                    // grouping keys only order whole days.
                    Collections.sort(entry.getValue(), (WorkTaskBean.ListBean o1, WorkTaskBean.ListBean o2) -> o2.getAddtimeDate().compareTo(o1.getAddtimeDate()));
                    for (WorkTaskBean.ListBean dayEntry : entry.getValue()) {
                        sections.add(new WorkTaskSectionBean(dayEntry));
                    }
                });

        setEmptyVisible(sections.isEmpty());
    }

    /**
     * Fills header rows with the month text and item rows with the teacher, the status label, the
     * time and the star count.
     */
    class SectionAdapter extends BaseSectionQuickAdapter<WorkTaskSectionBean, BaseViewHolder> {


        SectionAdapter(int layoutResId, int sectionHeadResId, List<WorkTaskSectionBean> data) {
            super(layoutResId, sectionHeadResId, data);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convertHead(BaseViewHolder helper, WorkTaskSectionBean item) {
            TextView headIv = helper.getView(R.id.head_iv);
            headIv.setText(item.header);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(BaseViewHolder holder, WorkTaskSectionBean section) {


            TextView schoolTimeTv = holder.getView(R.id.schooltime_tv);
            ImageView headIv = holder.getView(R.id.head_iv);
            TextView nameTv = holder.getView(R.id.name_tv);
            TextView courseStateTv = holder.getView(R.id.course_state_tv);
            TextView starTv = holder.getView(R.id.star_tv);

            WorkTaskBean.ListBean item = section.t;


            // Each row restyles its own copy of the drawable; setStroke and setBackground use the
            // label colour from the item, which must be a string Color.parseColor accepts.
            GradientDrawable shapeDrawable = (GradientDrawable) WorkTaskFragment.this.getResources().getDrawable(R.drawable.shape_item_home_course_state).mutate();
            shapeDrawable.setStroke(DensityUtils.dp2px(1.0F), Color.parseColor(item.getType_label().getColor()));
            courseStateTv.setBackground(shapeDrawable);
            courseStateTv.setTextColor(Color.parseColor(item.getType_label().getColor()));
            courseStateTv.setText(item.getType_label().getDesc());

            Glide.with(WorkTaskFragment.this)
                    .load(item.getTeacher_icon())
                    .into(headIv);

            nameTv.setText(item.getTeacher_usernick());
            schoolTimeTv.setText(String.format("%s", item.getTime_desc()));
            starTv.setText(String.format("%s颗星", item.getAll_score()));


            // Makes the check button report to the fragment's child-click listener, which opens
            // the task's details.
            holder.addOnClickListener(R.id.check_work_task_tv);

        }
    }
}
