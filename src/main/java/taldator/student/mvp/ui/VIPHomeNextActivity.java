/*
 * Shows a list of piano lessons grouped under date headers, loading ten lessons per page. initData
 * wires the toolbar, buttons and adapter, attaches paging and then requests page 1. Each response
 * goes through saveInfoAndShowResult, which stores the page metadata in schedule and currentPage
 * and appends grouped rows to courseList, the same list the adapter holds. The load-more listener
 * reads those two fields to decide between requesting the next page and ending paging. Two flags
 * on each lesson set its button text and colors in the adapter, and the same flags decide where a
 * tap on that button leads.
 */
package taldator.student.mvp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taldator.student.base.RxBaseActivity;
import taldator.student.mvp.model.entity.NewlyScheduleBean;
import taldator.student.mvp.model.entity.VIPNextCourseInfoBean;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;
import taldator.student.utils.CustomerServiceDialogs;
import taldator.student.utils.DrawableUtils;
import taldator.ui.activitys.PianoScoreActivity;
import taldator.utils.AccountUtils;
import taldator.utils.DensityUtils;

import yusi.tv.taldator.R;

public class VIPHomeNextActivity extends RxBaseActivity {


    @BindView(R.id.content_layout)
    RelativeLayout contentLayout;
    @BindView(R.id.subscribe_courses_tv)
    TextView subscribeCoursesTv;
    @BindView(android.R.id.empty)
    LinearLayout empty;
    @BindView(android.R.id.list)
    RecyclerView list;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.up_top_fab)
    FloatingActionButton upTopFab;

    /**
     * Backed by courseList, so rows that groupByDate appends there show up once the adapter is
     * notified.
     */
    private BaseSectionQuickAdapter<VIPNextCourseInfoBean, BaseViewHolder> adapter;
    /**
     * Flat list of header and lesson rows. The shown code only appends to it, so every loaded page
     * stays in it in load order.
     */
    private List<VIPNextCourseInfoBean> courseList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_home_next;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getToolbar().setBackgroundResource(R.drawable.home_next_bg);
        setActionBarState(true);
        setTitle("乐享琴房");
        // The calendar icon at the top right opens the full calendar of courses.
        setTopRightIcon(R.drawable.home_date_all, (view) -> {
            Intent intent = new Intent(this, CalendarCourseActivity.class);
            startActivity(intent);
        });
        subscribeCoursesTv.setOnClickListener(v -> {
            CustomerServiceDialogs.showServiceDialog(this);
        });
        // Works as a two-step back: if the first row is already fully visible the screen closes,
        // otherwise the list jumps back to the top. The cast needs the list's layout manager to be
        // a LinearLayoutManager.
        upTopFab.setOnClickListener(v -> {
            if (((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                finish();
            } else {
                list.scrollToPosition(0);
            }
        });

        adapter = new CourseSectionAdapter(R.layout.item_home_normal_courses, R.layout.item_home_next_courses_head, courseList);
        list.setAdapter(adapter);
        list.addOnScrollListener(createScrollListener());

        // position indexes adapter data, which mixes headers and lessons. Only convert registers
        // this child click, convertHead does not, so the row here is always a lesson and .t is
        // set.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            NewlyScheduleBean.ListBean listBean = ((VIPNextCourseInfoBean) adapter.getData().get(position)).t;
            // A lesson that is not enabled opens its score and saves its id. An enabled lesson
            // opens the after-class sheet only when grading is done; otherwise the tap does
            // nothing.
            if (view.getId() == R.id.check_qupu_tv) {
                if (!listBean.isIs_enabled()) {
                    Intent intent = new Intent(this, PianoScoreActivity.class);
                    intent.putExtra("id", listBean.getLesson_id()+"");
                    AccountUtils.INSTANCE.saveLessonId(listBean.getLesson_id()+"");
                    startActivity(intent);
                } else {
                    if (listBean.isIs_afterclass_grade_done()) {
                        Intent intent = new Intent(this, WorkTaskDetailsActivity.class);
                        intent.putExtra("lesson_id", listBean.getLesson_id());
                        startActivity(intent);
                    }
                }
            }
        });

        // After 1.5 s this stops the spinner and closes the screen. The layout is disabled just
        // below, so this runs only if refresh is enabled again.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            new Handler().postDelayed(() -> {
                swipeRefreshLayout.setRefreshing(false);
                finish();
            }, 1500);
        });
        swipeRefreshLayout.setEnabled(false);

        // Paging is attached before the first request, so it is ready when page 1 arrives.
        initLoadMore();
        // Page 1 with an empty load type, treated as a refresh so courseList becomes the adapter's
        // data.
        loadCourses("", 1, true);
    }

    @SuppressLint("CheckResult")
    private void loadCourses(String loadType, int pageNum, boolean isRefresh) {

        // Asks for pages of 10 lessons. bindToLifecycle ties the subscription to this activity's
        // lifecycle.
        ApiFactory.getIndexApi().getSchedule(loadType, pageNum, 10)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(data -> saveInfoAndShowResult(data, pageNum, isRefresh), e -> {
                    e.printStackTrace();
                    // On failure the empty view is shown only while no lessons are listed.
                    adapter.loadMoreFail();
                    toggleEmptyView(adapter.getData().isEmpty());
                });
    }

    /**
     * schedule and currentPage are stored before the rows change because the load-more listener
     * compares currentPage with schedule's total page count. A refresh hands courseList to the
     * adapter. A later page only notifies, because its rows were already appended to the shared
     * list. disableLoadMoreIfNotFullPage turns paging off when the rows do not fill the list.
     */
    private void saveInfoAndShowResult(NewlyScheduleBean data, int pageNum, boolean isRefresh) {
        schedule = data;
        adapter.loadMoreComplete();
        currentPage = pageNum;
        groupByDate(data);
        if (isRefresh) {
            adapter.setNewData(courseList);
        } else {
            adapter.notifyDataSetChanged();
        }
        adapter.disableLoadMoreIfNotFullPage(list);
        toggleEmptyView(adapter.getData().isEmpty());
    }

    private NewlyScheduleBean schedule = null;
    private int currentPage = 1;

    /**
     * Turns one page of lessons into section rows, each date's header followed by its lessons, and
     * appends them to courseList. Dates run newest first, and lessons within a date run by start
     * time. Example: three lessons on day B and one on day A, with B later than A, give header B
     * with count 3, B's lessons in start order, then header A and its lesson.
     */
    private void groupByDate(NewlyScheduleBean data) {
        List<NewlyScheduleBean.ListBean> lessons = data.getList();
        List<VIPNextCourseInfoBean> sectionItems = new ArrayList<>();
        // Lessons whose start string is shorter than 10 characters have no date part and are
        // dropped. Kept lessons get currentDate set as a side effect, and groupBy keys on that
        // value. Keys compare as strings, so fixed-width year/month/day order is date order.
        Stream.of(lessons)
                .filter(s -> {
                    String startime = s.getStartime();
                    if (startime.length() >= 10) {
                        // 取前10位日期，"-" 替换为 "/"
                        s.setCurrentDate(startime.substring(0, 10).replace("-", "/"));
                        return true;
                    } else {
                        return false;
                    }
                })
                .groupBy(s -> s.getCurrentDate())
                .sorted((a, b) -> b.getKey().compareTo(a.getKey()))
                .forEach(group -> {
                    // The header carries the date and the lesson count of this group. Grouping
                    // covers only this page, so a date split across two pages gets a header in
                    // each.
                    sectionItems.add(new VIPNextCourseInfoBean(true,
                            String.format("%s 您有 %s 节钢琴陪练课", group.getKey(), group.getValue().size())));
                    // >>> 让每个小节的课程都按照时间从小到大排列
                    Collections.sort(group.getValue(), (first, second) -> first.getStartime().compareTo(second.getStartime()));
                    // Each lesson is wrapped as a non-header row after the header it belongs to.
                    for (NewlyScheduleBean.ListBean listBean : group.getValue()) {
                        sectionItems.add(new VIPNextCourseInfoBean(listBean));
                    }
                });
        // Appended, not replaced, so earlier pages stay above the new rows.
        courseList.addAll(sectionItems);
    }

    private void initLoadMore() {
        adapter.setOnLoadMoreListener(() -> {
            // Posted so the check and the next request run later on the UI thread, not inside the
            // adapter's callback.
            list.post(() -> {
                // If schedule is still null here, this throws.
                if (currentPage < schedule.getTotal_pages()) {
                    // Requests the next page as an append, not a refresh.
                    loadCourses("", currentPage + 1, false);
                } else {
                    // No pages are left, so the adapter shows its end-of-list state and stops
                    // asking.
                    adapter.loadMoreEnd();
                }
            });
        }, list);
    }

    /**
     * Exactly one of the content layout and the empty view is visible at a time.
     */
    private void toggleEmptyView(boolean showEmpty) {
        if (showEmpty) {
            contentLayout.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }

    @NonNull
    private RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The floating button appears only once the first visible row is past index 2.
                if (manager.findFirstVisibleItemPosition() <= 2) {
                    upTopFab.setVisibility(View.GONE);
                } else {
                    upTopFab.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Binds header rows and lesson rows from one flat list. item.header holds the header text and
     * item.t the lesson.
     */
    class CourseSectionAdapter extends BaseSectionQuickAdapter<VIPNextCourseInfoBean, BaseViewHolder> {

        CourseSectionAdapter(int layoutResId, int sectionHeadResId, List<VIPNextCourseInfoBean> data) {
            super(layoutResId, sectionHeadResId, data);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(BaseViewHolder helper, VIPNextCourseInfoBean item) {
            final View startView = helper.getView(R.id.start_view),
                    endView = helper.getView(R.id.end_view);
            ImageView stateIv = helper.getView(R.id.state_iv);
            TextView courseTimeTv = helper.getView(R.id.schooltime_tv);
            ImageView headIv = helper.getView(R.id.head_iv);
            TextView teacherTv = helper.getView(R.id.name_tv);
            TextView courseStateTv = helper.getView(R.id.course_state_tv);
            TextView checkQupuTv = helper.getView(R.id.check_qupu_tv);

            // Index into the data, not counting adapter header views. When the data is not empty,
            // index 0 is always the first date header, so the first lesson sits at 1.
            final int position = helper.getLayoutPosition() - getHeaderLayoutCount();
            startView.setVisibility(View.VISIBLE);
            endView.setVisibility(View.VISIBLE);
            // Timeline connectors: the first lesson hides its upper line and the last row hides
            // its lower one. With exactly one header and one lesson, both lines are hidden.
            if (position == 1) {
                startView.setVisibility(View.INVISIBLE);
                if (mData.size() == 2) {
                    // 隐藏底部线
                    endView.setVisibility(View.INVISIBLE);
                }
            } else if (position == mData.size() - 1) {
                endView.setVisibility(View.INVISIBLE);
            }
            final NewlyScheduleBean.ListBean listBean = item.t;
            // >>> 绘制课程状态小圆点
            int type_label_color = Color.parseColor(listBean.getType_label().getColor());
            // The status dot is the round drawable tinted with the label color. Color.parseColor
            // throws on a color string it cannot parse.
            Drawable courseStateDrawable = DrawableUtils.tintDrawable(VIPHomeNextActivity.this,
                    R.drawable.blue_round, type_label_color);
            stateIv.setImageDrawable(courseStateDrawable);

            // Label, teacher name and button styling come from the lesson's two flags.
            updateButtonState(listBean, teacherTv, courseStateTv, checkQupuTv);

            courseStateTv.setText(listBean.getType_label().getDesc());
            Glide.with(VIPHomeNextActivity.this).load(listBean.getTeacher_icon()).into(headIv);
            teacherTv.setText(listBean.getTeacher_usernick());
            courseTimeTv.setText(listBean.getTime_desc());

            // Registers the child click that the item-child listener in initData handles.
            helper.addOnClickListener(R.id.check_qupu_tv);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, VIPNextCourseInfoBean item) {
            RelativeLayout topLineLayout = helper.getView(R.id.line_layout);
            TextView headItemDateTv = helper.getView(R.id.head_iv);
            headItemDateTv.setText(item.header);
            final int position = helper.getLayoutPosition() - getHeaderLayoutCount();
            topLineLayout.setVisibility(View.VISIBLE);
            // Only the first row of the whole list hides the line above its header.
            if (position == 0) {
                // 隐藏顶部的线
                topLineLayout.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Three states. Not enabled: label-colored outline and "查看曲谱". Enabled with grading done:
         * the same styling and "查看课后单". Enabled without grading: label, teacher name and button
         * all take one grey color, with "课程已结束". These states mirror the click handling in
         * initData, so the two must change together.
         */
        private void updateButtonState(NewlyScheduleBean.ListBean listBean, TextView teacherTv, TextView courseStateTv,
                                       TextView checkQupuTv) {
            int courseStateColor;
            GradientDrawable courseStateDrawable;
            int teacherTvColor;
            Drawable qupuBtnDrawable;
            int qupuBtnTextColor;
            String qupuBtnText;
            if (!listBean.isIs_enabled()) {
                courseStateColor = Color.parseColor(listBean.getType_label().getColor());
                // >>> 绘制课程标签的背景 - 空心边框
                courseStateDrawable = createStrokeBackground(courseStateColor);
                // >>> teacher_name Color
                teacherTvColor = VIPHomeNextActivity.this.getResources().getColor(R.color.text_title_one);
                // >>> check_qupu_tv 背景
                qupuBtnDrawable = VIPHomeNextActivity.this.getResources().getDrawable(R.drawable.select_item_home_course_qinpu);
                // >>> check_qupu_tv Color
                qupuBtnTextColor = VIPHomeNextActivity.this.getResources().getColor(R.color.blue_0075FE);
                // check_qupu_tv Text
                qupuBtnText = "查看曲谱";
            } else {
                if (listBean.isIs_afterclass_grade_done()) {
                    courseStateColor = Color.parseColor(listBean.getType_label().getColor());
                    // >>> 绘制课程标签的背景 - 空心边框
                    courseStateDrawable = createStrokeBackground(courseStateColor);
                    // >>> teacher_name Color
                    teacherTvColor = VIPHomeNextActivity.this.getResources().getColor(R.color.text_title_one);
                    // >>> check_qupu_tv 背景
                    qupuBtnDrawable = VIPHomeNextActivity.this.getResources().getDrawable(R.drawable.select_item_home_course_qinpu);
                    // >>> check_qupu_tv Color
                    qupuBtnTextColor = VIPHomeNextActivity.this.getResources().getColor(R.color.blue_0075FE);
                    // check_qupu_tv Text
                    qupuBtnText = "查看课后单";
                } else {
                    // 已启用且课后单未完成
                    courseStateColor = VIPHomeNextActivity.this.getResources().getColor(R.color.text_one);
                    // >>> 绘制课程标签的背景 - 空心边框
                    courseStateDrawable = createStrokeBackground(courseStateColor);
                    // >>> teacher_name Color
                    teacherTvColor = courseStateColor;
                    // >>> check_qupu_tv 背景 - 空心边框
                    qupuBtnDrawable = createStrokeBackground(courseStateColor);
                    // >>> check_qupu_tv Color
                    qupuBtnTextColor = courseStateColor;
                    // check_qupu_tv Text
                    qupuBtnText = "课程已结束";
                }
            }

            courseStateTv.setTextColor(courseStateColor);
            courseStateTv.setBackground(courseStateDrawable);
            teacherTv.setTextColor(teacherTvColor);
            checkQupuTv.setBackground(qupuBtnDrawable);
            checkQupuTv.setTextColor(qupuBtnTextColor);
            checkQupuTv.setText(qupuBtnText);
        }

        @NonNull
        private GradientDrawable createStrokeBackground(int courseStateColor) {
            GradientDrawable courseStateDrawable = new GradientDrawable();
            courseStateDrawable.setCornerRadius(DensityUtils.dp2px(5f));
            courseStateDrawable.setStroke(DensityUtils.dp2px(1f), courseStateColor);
            return courseStateDrawable;
        }
    }
}
