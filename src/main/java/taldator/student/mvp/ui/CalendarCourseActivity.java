/*
 * Shows a month calendar of the student's practice lessons and a list of the lessons on the
 * selected day. initData wires the buttons and the adapter. setupCalendar then installs the month
 * and date listeners and, once the view is laid out, selects today and loads its schedule.
 * loadCalendarDots marks the days that have lessons for each newly reached month. Schedules
 * fetched by loadSchedule go into ScheduleAdapter, whose first row uses the summary layout and
 * reads the shared scheduleBean. Row buttons open the score or the after-class sheet, or, through
 * enterRoom, the training screen once room info and the camera and microphone permissions are in
 * hand.
 */
package taldator.student.mvp.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import taldator.chat.NimInitBusiness;
import taldator.chat.chatbase.ChatSession;
import taldator.chat.logupload.LogUpUtil;
import taldator.user.UserSession;
import taldator.student.base.RxBaseActivity;
import taldator.student.mvp.model.entity.CalendarDotBean;
import taldator.student.mvp.model.entity.NewlyScheduleBean;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;
import taldator.student.utils.CustomerServiceDialogs;
import taldator.student.utils.DrawableUtils;
import taldator.student.utils.calendar.DotDecorator;
import taldator.ui.activitys.PianoScoreActivity;
import taldator.ui.activitys.TrainingActivity;
import taldator.utils.AccountUtils;
import taldator.utils.DateUtils;
import taldator.utils.DensityUtils;

import yusi.tv.taldator.R;

public class CalendarCourseActivity extends RxBaseActivity {

    @BindView(R.id.top_layout)
    LinearLayout topLayout;
    @BindView(R.id.calendarView)
    MaterialCalendarView calendarView;
    @BindView(R.id.back_iv)
    ImageButton backIv;
    @BindView(R.id.pervious_ib)
    ImageButton perviousIb;
    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.next_ib)
    ImageButton nextIb;
    @BindView(android.R.id.list)
    RecyclerView list;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.subscribe_courses_tv)
    TextView subscribeCoursesTv;
    @BindView(android.R.id.empty)
    NestedScrollView empty;

    /**
     * Handed to the adapter as its initial data and never reassigned here, so rows come only from
     * setNewData in loadSchedule.
     */
    private List<NewlyScheduleBean.ListBean> scheduleList = null;
    /**
     * Last schedule response. The summary row reads it to show the total lesson count, so it is
     * assigned before the adapter receives the list.
     */
    private NewlyScheduleBean scheduleBean = null;
    private ScheduleAdapter adapter;
    private CalendarDotBean calendarDotBean;
    /**
     * Latest month whose dots have been requested. It starts at today and the month listener only
     * moves it forward, so returning to an earlier month does not fetch its dots again.
     */
    private CalendarDay currentMonth = CalendarDay.today();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar_course;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        resetToolbar();
        setToolbarView(topLayout);
        backIv.setOnClickListener(v -> finish());
        subscribeCoursesTv.setOnClickListener(v -> CustomerServiceDialogs.showServiceDialog(this));
        // Moves back only while the first day of the shown month is later than today, in line with
        // the calendar's minimum date. Otherwise a toast says there are no earlier lessons.
        perviousIb.setOnClickListener(v -> {
            CalendarDay currentMonth = CalendarDay.today();
            if (currentMonth.isBefore(calendarView.getCurrentDate())) {
                calendarView.goToPrevious();
            } else {
                showToast("以前没有课程偶~");
            }
        });
        nextIb.setOnClickListener(v -> {
            calendarView.goToNext();
        });
        list.setAdapter(adapter = new ScheduleAdapter(scheduleList));
        // Clicks arrive only from child views registered with addOnClickListener in bindItem: the
        // score button on every row and the enter button on type-0 rows.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            NewlyScheduleBean.ListBean itemData = (NewlyScheduleBean.ListBean) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.enter_room_tv:

                    // leftTime is the start time minus now, in milliseconds. Entry is allowed
                    // below 15 minutes, which includes a lesson already under way, where leftTime
                    // is negative. Example: a lesson 10 minutes away gives 600000, below 900000,
                    // so entry goes ahead if the chat service is logged in.
                    long leftTime = DateUtils.string2Millis(itemData.getStartime()) - Calendar.getInstance().getTimeInMillis();
                    if (leftTime < 15 * 60 * 1000) {
                        if (!NimInitBusiness.INSTANCE.isLoggedIn()) {
                            showToast("音视频服务登录失败，请检查网络后再尝试连接......");
                        } else {
                            //进入陪练房间
                            enterRoom(itemData.getLesson_id() + "");
                        }
                    } else {
                        showToast("只能提前15分钟才能进入");
                    }
                    break;
                case R.id.check_qupu_tv:

                    // Uses the same three cases as applyCourseStyle. A lesson that is not enabled
                    // opens the score and stores its lesson id. An enabled lesson whose grade is
                    // done opens the after-class sheet. An enabled lesson without a grade does
                    // nothing.
                    if (!itemData.isIs_enabled()) {//进入曲谱详情
                        Intent intent = new Intent(this, PianoScoreActivity.class);
                        intent.putExtra("id", itemData.getLesson_id() + "");
                        AccountUtils.INSTANCE.saveLessonId(itemData.getLesson_id() + "");
                        startActivity(intent);
                    } else {
                        if (itemData.isIs_afterclass_grade_done()) {//进入训练单详情
                            Intent intent = new Intent(this, WorkTaskDetailsActivity.class);
                            intent.putExtra("lesson_id", itemData.getLesson_id());
                            startActivity(intent);
                        }
                    }
                    break;
            }
        });
        // The listener only stops the spinner after 1.5 seconds, and the layout is disabled on the
        // next line, so a pull does not start it.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            list.postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 1500);
        });
        swipeRefreshLayout.setEnabled(false);

        setupCalendar();
        dateTv.setOnClickListener(v -> {

        });
        // The empty view shows until the first schedule response arrives. The current month's dots
        // are requested with a "yyyy-MM" key.
        setEmptyState(true);
        loadCalendarDots(DateUtils.getNowString("yyyy-MM"));
    }

    /**
     * Fetches the days with lessons for one "yyyy-MM" month and adds a dot decorator in a fixed
     * colour for them. A null or empty list adds nothing, and errors are only printed. Decorators
     * accumulate, one per fetched month.
     */
    @SuppressLint("CheckResult")
    private void loadCalendarDots(String date) {
        ApiFactory.getIndexApi().getCalendar(date)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(dotBean -> {
                    calendarDotBean = dotBean;
                    List<Integer> red_point_days = dotBean.getRed_point_days();
                    if (red_point_days != null && !red_point_days.isEmpty()) {
                        calendarView.addDecorator(new DotDecorator(-37869, buildCalendarDays(date,
                                red_point_days)));
                    }
                }, Throwable::printStackTrace);
    }


    /**
     * Loads one day's lessons, keyed "yyyy-MM-dd", as page 1 of up to 100 with no further paging.
     * A null or empty list or an error shows the empty view. Otherwise the first item is switched
     * to type 2, the summary layout, before the list replaces the adapter data.
     */
    @SuppressLint("CheckResult")
    private void loadSchedule(String date) {
        ApiFactory.getIndexApi().getSchedule(date, 1, 100)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(scheduleBean -> {
                    this.scheduleBean = scheduleBean;
                    if (scheduleBean.getList() == null || scheduleBean.getList().size() < 1) {
                        setEmptyState(true);
                        return;
                    }
                    setEmptyState(false);
                    if (scheduleBean.getList() != null && scheduleBean.getList().size() >= 1)
                        scheduleBean.getList().get(0).setItemType(2);
                    adapter.setNewData(scheduleBean.getList());
                    adapter.disableLoadMoreIfNotFullPage(list);
                }, error -> {
                    error.printStackTrace();
                    adapter.loadMoreFail();
                    setEmptyState(true);
                });
    }


    /**
     * Fetches room info for a lesson, fills ChatSession, then asks for camera and microphone
     * before starting the training screen. Any return code other than "0000" is silently ignored.
     */
    private void enterRoom(String lesson_id) {
        ApiFactory.getBaseApi().getAfterClassInfo(lesson_id)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainScheduler())
                .subscribe(data -> {
                    if (TextUtils.equals(data.getReturnCode(), "0000")) {
                        ChatSession.INSTANCE.setCurrentUser(Objects.requireNonNull(UserSession.INSTANCE.getAccount()));
                        ChatSession.INSTANCE.setTeacherImId(data.getTeacher_im_id());
                        ChatSession.INSTANCE.setUserUid(Integer.parseInt(data.getNew_user_im_id()));
                        ChatSession.INSTANCE.setTeacherUid(Integer.parseInt(data.getNew_teacher_im_id()));
                        ChatSession.INSTANCE.setCourseId(Integer.parseInt(data.getId()));
                        AndPermission.with(this).runtime()
                                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                                .onGranted(permissions -> {
                                    TrainingActivity.Companion.start(this, data.getTeacher_im_id(), false, data.getId(), DateUtils.string2Millis(data.getSparring_time()), data.getIs_guide(), data.getAudio_channel());
                                })
                                .onDenied(permissions -> {
                                    ChatSession.INSTANCE.onEnterFailed(data.getId());
                                    LogUpUtil.INSTANCE.saveLog();
                                    LogUpUtil.INSTANCE.uploadLog();
                                    showToast("设备启动失败，请检查权限");
                                })
                                .start();
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Switches between the list and the empty view so that exactly one of them is visible.
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            swipeRefreshLayout.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }

    private void setupCalendar() {
        dateTv.setText(DateUtils.getNowString("yyyy年M月"));
        // The built-in title bar is hidden and dateTv shows the month instead. Today is set as the
        // minimum date, so earlier days cannot be shown or picked.
        calendarView.setTopbarVisible(false);
        calendarView.state().edit().setMinimumDate(CalendarDay.today()).isCacheCalendarPositionEnabled(false).commit();
        // Updates the title for every month shown, but fetches dots only for a month later than
        // any reached so far.
        calendarView.setOnMonthChangedListener((widget, date) -> {
            LocalDate month = toLocalDate(date);
            dateTv.setText(month.format(DateTimeFormatter.ofPattern("yyyy年M月")));
            if (date.isAfter(currentMonth)) {
                currentMonth = date;
                loadCalendarDots(month.format(DateTimeFormatter.ofPattern("yyyy-MM")));
            }
        });
        calendarView.setOnDateChangedListener((widget, date, isSelected) -> {
            // Only a selection loads a schedule; deselecting is ignored.
            if (isSelected) {
                loadSchedule(toLocalDate(date).format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            }
        });
        //设置选中的日期并加载数据
        calendarView.post(() -> {
            // Runs after layout. Today's schedule is loaded here directly instead of waiting for
            // the selection listener to fire.
            CalendarDay currentDay = CalendarDay.today();
            loadSchedule(toLocalDate(currentDay).format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            calendarView.setSelectedDate(currentDay);
        });
    }

    /**
     * Turns a "yyyy-MM" key and a list of day numbers into calendar days, taking one from the
     * month for this calendar. For "…-03" with [5, 12], the result is days 5 and 12 of month index
     * 2.
     */
    private List<CalendarDay> buildCalendarDays(String yearMonth, List<Integer> totalDays) {
        String[] dateArr = yearMonth.split("-");
        int year = Integer.valueOf(dateArr[0]);
        int month = Integer.valueOf(dateArr[1]);
        ArrayList<CalendarDay> dates = new ArrayList<>();
        for (int i = 0; i < totalDays.size(); i++) {
            CalendarDay day = CalendarDay.from(year, month - 1, totalDays.get(i));
            dates.add(day);
        }
        return dates;
    }

    /** The calendar's days count months from 0. */
    private static LocalDate toLocalDate(CalendarDay day) {
        return LocalDate.of(day.getYear(), day.getMonth() + 1, day.getDay());
    }

    /**
     * Maps each item type to a row layout: 0 has an enter-room button, 1 is plain, and 2 carries a
     * lesson count summary. Only type 2 is assigned here; the other rows keep the type their data
     * reports.
     */
    class ScheduleAdapter extends BaseMultiItemQuickAdapter<NewlyScheduleBean.ListBean, BaseViewHolder> {

        ScheduleAdapter(List<NewlyScheduleBean.ListBean> data) {
            super(data);
            addItemType(0, R.layout.item_home_hint_courses);
            addItemType(1, R.layout.item_home_normal_courses);
            addItemType(2, R.layout.item_home_next_courses);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final NewlyScheduleBean.ListBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, final NewlyScheduleBean.ListBean recordBean) {
            View startView = helper.getView(R.id.start_view);
            View endView = helper.getView(R.id.end_view);
            ImageView stateIv = helper.getView(R.id.state_iv);
            TextView schooltimeTv = helper.getView(R.id.schooltime_tv);
            ImageView headIv = helper.getView(R.id.head_iv);
            TextView nameTv = helper.getView(R.id.name_tv);
            TextView courseStateTv = helper.getView(R.id.course_state_tv);
            TextView checkQupuTv = helper.getView(R.id.check_qupu_tv);
            // The position leaves out header rows. The first row hides its upper timeline
            // connector, and the last row, when it is not also the first, hides its lower one.
            int position = helper.getLayoutPosition() - getHeaderLayoutCount();
            startView.setVisibility(View.VISIBLE);
            endView.setVisibility(View.VISIBLE);
            if (position == 0) {
                startView.setVisibility(View.INVISIBLE);
            } else if (position == mData.size() - 1 || mData.size() == 1) {
                endView.setVisibility(View.INVISIBLE);
            }
            // The status dot and the label take their colour from the item's type label through
            // Color.parseColor, so that string must be in a form it accepts.
            stateIv.setImageDrawable(DrawableUtils.tintDrawable(CalendarCourseActivity.this, R.drawable.blue_round, Color.parseColor(recordBean.getType_label().getColor())));
            courseStateTv.setText(recordBean.getType_label().getDesc());
            //加载头像
            Glide.with(CalendarCourseActivity.this)
                    .load(recordBean.getTeacher_icon())
                    .into(headIv);
            nameTv.setText(recordBean.getTeacher_usernick());
            schooltimeTv.setText(String.format("%s", recordBean.getTime_desc()));
            helper.addOnClickListener(R.id.check_qupu_tv);
            applyCourseStyle(recordBean, nameTv, courseStateTv, checkQupuTv);
            // Summary rows show the response's total count. Type-0 rows register their enter
            // button so the activity's child click listener receives it.
            switch (helper.getItemViewType()) {
                case 2:
                    TextView nextCoursesTv = helper.getView(R.id.next_courses_tv);
                    if (scheduleBean != null)
                        nextCoursesTv.setText(String.format("您有%s节钢琴陪练课", scheduleBean.getTotal_count()));
                    break;
                case 0:
                    TextView countdownTv = helper.getView(R.id.countdown_tv);
                    TextView enterRoomTv = helper.getView(R.id.enter_room_tv);
                    helper.addOnClickListener(R.id.enter_room_tv);
                    break;
            }
        }

        /**
         * Picks one of three styles. A lesson that is not enabled gets its label colour and a
         * score button. An enabled lesson whose grade is done gets an after-class sheet button. An
         * enabled lesson without a grade is drawn wholly in text_one, with an outlined, ended
         * label.
         */
        private void applyCourseStyle(NewlyScheduleBean.ListBean recordBean, TextView nameTv, TextView courseStateTv, TextView checkQupuTv) {
            int selectedBgColor;
            GradientDrawable strokeDrawable;
            int enabledTextColor;
            Drawable enabledBgDrawable;
            int enabledBgColor;
            String enabledText;
            if (!recordBean.isIs_enabled()) {
                selectedBgColor = Color.parseColor(recordBean.getType_label().getColor());
                strokeDrawable = createStrokeBackground(selectedBgColor);
                enabledTextColor = getResources().getColor(R.color.text_title_one);
                enabledBgDrawable = getResources().getDrawable(R.drawable.select_item_home_course_qinpu);
                enabledBgColor = getResources().getColor(R.color.blue_0075FE);
                enabledText = "查看曲谱";
            } else {//可点击点评按钮
                if (recordBean.isIs_afterclass_grade_done()) {//已点评
                    selectedBgColor = Color.parseColor(recordBean.getType_label().getColor());
                    strokeDrawable = createStrokeBackground(selectedBgColor);
                    enabledTextColor = getResources().getColor(R.color.text_title_one);
                    enabledBgDrawable = getResources().getDrawable(R.drawable.select_item_home_course_qinpu);
                    enabledBgColor = getResources().getColor(R.color.blue_0075FE);
                    enabledText = "查看课后单";
                } else {
                    selectedBgColor = getResources().getColor(R.color.text_one);
                    strokeDrawable = createStrokeBackground(selectedBgColor);
                    enabledBgDrawable = createStrokeBackground(selectedBgColor);
                    enabledText = "课程已结束";
                    enabledBgColor = enabledTextColor = selectedBgColor;
                }
            }
            courseStateTv.setTextColor(selectedBgColor);
            courseStateTv.setBackground(strokeDrawable);
            nameTv.setTextColor(enabledTextColor);
            checkQupuTv.setBackground(enabledBgDrawable);
            checkQupuTv.setTextColor(enabledBgColor);
            checkQupuTv.setText(enabledText);
        }

        @NonNull
        private GradientDrawable createStrokeBackground(int selectedBgColor) {
            GradientDrawable strokeDrawable;
            strokeDrawable = new GradientDrawable();
            strokeDrawable.setCornerRadius(DensityUtils.dp2px(5.0F));
            strokeDrawable.setStroke(DensityUtils.dp2px(1.0F), selectedBgColor);
            return strokeDrawable;
        }
    }
}
