/*
 * Shows a student's upcoming lesson schedule as a pull-to-refresh list, loading a
 * NewlyScheduleBean from the index API and binding each lesson through a multi-type adapter.
 * Before the rows are handed to the adapter, updateFirstItemState sets the first lesson's display
 * type and finished flag, so binding reflects the current time. The result decides whether the
 * list or an empty layout with a lessons-left hint is shown. A one-second timer keeps the first
 * lesson's countdown text current and reloads the schedule once that lesson's exit time passes.
 * Row buttons open the score, the after-class report or the live lesson room, and releasing a
 * footer drag past 80% opens the next-schedule screen.
 */
package taldator.student.mvp.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import taldator.chat.NimInitBusiness;
import taldator.chat.chatbase.ChatSession;
import taldator.chat.logupload.LogUpUtil;
import taldator.student.base.RxBaseFragment;
import taldator.student.mvp.model.entity.NewlyScheduleBean;
import taldator.student.mvp.ui.CalendarCourseActivity;
import taldator.student.mvp.ui.VIPHomeNextActivity;
import taldator.student.mvp.ui.WorkTaskDetailsActivity;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;
import taldator.student.utils.CustomerServiceDialogs;
import taldator.student.utils.DrawableUtils;
import taldator.ui.activitys.PianoScoreActivity;
import taldator.ui.activitys.TrainingActivity;
import taldator.user.UserSession;
import taldator.utils.AccountUtils;
import taldator.utils.ConstUtils;
import taldator.utils.DateUtils;
import taldator.utils.DensityUtils;
import taldator.utils.DeviceUtils;

import yusi.tv.taldator.R;

public class VIPHomeFragment extends RxBaseFragment {

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.date_all_iv)
    ImageView dateAllIv;

    @BindView(R.id.date_tv)
    TextView dateTv;

    @BindView(R.id.week_tv)
    TextView weekTv;

    @BindView(R.id.top_layout)
    RelativeLayout topLayout;

    @BindView(android.R.id.list)
    RecyclerView list;

    @BindView(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_swipe_refresh_layout)
    SmartRefreshLayout emptySwipeRefreshLayout;

    @BindView(R.id.subscribe_courses_tv)
    TextView subscribeCoursesTv;

    @BindView(android.R.id.empty)
    LinearLayout empty;
    @BindView(R.id.retry)
    TextView retry;
    @BindView(R.id.empty_hint_tv)
    TextView emptyHintTv;
    @BindView(R.id.buttom_anim_iv)
    ImageView buttomAnimIv;


    /**
     * Created in initData with the still-null courses list; bindToRecyclerView follows so that
     * getViewByPosition in startCountdown can reach the bound row views.
     */
    private CourseAdapter courseAdapter;
    /**
     * Null until the first successful load, then replaced by each response's list.
     */
    private List<NewlyScheduleBean.ListBean> courses = null;
    /**
     * Last loaded response, null until the first success; onVisible uses it to decide whether a
     * load is still needed, and type-2 rows read their total count from it.
     */
    private NewlyScheduleBean schedule = null;
    /**
     * Subscription of the latest loadSchedule call, reassigned on each call; onVisible checks it
     * so it does not start a second load while one is still active.
     */
    private Disposable dataDisposable;
    /**
     * At most one countdown timer is kept: startCountdown disposes the previous one before storing
     * the new one here.
     */
    private Disposable countdownDisposable;
    /**
     * Frame animation that RefreshAnim swaps into the bottom image while the footer is dragged
     * past 80%.
     */
    private AnimationDrawable animDrawable;

    public static VIPHomeFragment newInstance() {
        return new VIPHomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip_home;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        resetToolbar();
        setToolbarView(topLayout);

        // Shows the local date and weekday at once; weekTv is overwritten by the server's
        // time_desc when a load succeeds.
        dateTv.setText(DateUtils.getNowString("yyyy.M.d"));
        weekTv.setText(DateUtils.getNowString("EEEE"));
        titleTv.setText("今日课程");

        dateAllIv.setOnClickListener(view ->
                startActivity(new Intent(getAppCompatActivity(), CalendarCourseActivity.class)));
        subscribeCoursesTv.setOnClickListener(view ->
                CustomerServiceDialogs.showServiceDialog(getAppCompatActivity()));

        list.setAdapter(courseAdapter = new CourseAdapter(courses));
        courseAdapter.bindToRecyclerView(list);

        // Only child views registered through holder.addOnClickListener in bindCourse reach this
        // listener: check_qupu_tv on every row and enter_room_tv on type-0 rows only.
        courseAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            NewlyScheduleBean.ListBean bean = (NewlyScheduleBean.ListBean) adapter.getData().get(position);

            switch (view.getId()) {
                case R.id.enter_room_tv:
                    // Milliseconds until the lesson starts, negative once it has begun. Entry is
                    // allowed under 15 minutes (900000 ms): with a 10:00 start, 9:50 gives 600000
                    // and is allowed, while 9:40 gives 1200000 and is refused. Started lessons
                    // always pass.
                    long time = DateUtils.string2Millis(bean.getStartime()) - Calendar.getInstance().getTimeInMillis();
                    if (time < (1000 * 60 * 15)) {
                        // The room needs the chat service session, so entry is refused with a
                        // toast while it is not logged in.
                        if (!NimInitBusiness.INSTANCE.isLoggedIn()) {
                            showToast("音视频服务登录失败，请检查网络后再尝试连接......");
                        } else {
                            enterRoom(bean.getLesson_id() + "");
                        }
                    } else {
                        showToast("只能提前15分钟才能进入");
                    }
                    break;
                case R.id.check_qupu_tv:
                    // These branches mirror updateStateViews. A lesson not yet marked enabled
                    // opens the score, or shows the booking dialog when it has no lesson id (0).
                    // An enabled lesson opens the after-class report only once grading is done;
                    // otherwise the tap does nothing, matching the "课程已结束" label.
                    if (!bean.isIs_enabled()) {
                        if (bean.getLesson_id() != 0) {
                            Intent intent = new Intent(getAppCompatActivity(), PianoScoreActivity.class);
                            // The score screen receives the id as a String under "id", while the
                            // report below receives it as a number under "lesson_id".
                            intent.putExtra("id", bean.getLesson_id() + "");
                            AccountUtils.INSTANCE.saveLessonId(bean.getLesson_id() + "");
                            startActivity(intent);
                        } else {
                            CustomerServiceDialogs.showBookingSuccessDialog(getAppCompatActivity());
                        }
                    } else {
                        if (bean.isIs_afterclass_grade_done()) {
                            Intent intent = new Intent(getAppCompatActivity(), WorkTaskDetailsActivity.class);
                            intent.putExtra("lesson_id", bean.getLesson_id());
                            startActivity(intent);
                        }
                    }
                    break;
            }
        });

        // Both refresh layouts reload the same data; showEmptyState keeps exactly one of them
        // visible, so pulling works in both the list and the empty state.
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadSchedule();
            }
        });
        swipeRefreshLayout.setEnabled(true);

        emptySwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadSchedule();
            }
        });
        emptySwipeRefreshLayout.setEnabled(true);


        // Installs the footer listener before the first load so the bottom image and its drag
        // animation are ready when rows appear.
        setupBottomAnim(); //ANIMATION drawable

        // 加载数据
        swipeRefreshLayout.autoRefresh();
        loadSchedule();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Clears any header animation left running, for example when the fragment was hidden
        // mid-refresh.
        swipeRefreshLayout.finishRefresh();
        // Reloads only when no schedule has ever arrived and no load subscription is active, so
        // returning to the screen after a success does not fetch again.
        if (schedule == null && (dataDisposable == null || dataDisposable.isDisposed())) {
            swipeRefreshLayout.autoRefresh();
            loadSchedule();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the same visibility check each time the fragment resumes.
        onVisible();
    }

    // 加载上课课程数据
    private void loadSchedule() {
        // The request is tied to the fragment lifecycle through bindToLifecycle, and
        // RxTransformers.ioMainWithResult delivers the NewlyScheduleBean to the handlers on the
        // main thread.
        dataDisposable = ApiFactory
                .getIndexApi()
                .getNewlySchedule()
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(data -> {
                    // Stored before the rows are set so that type-2 rows can read
                    // schedule.getTotal_count() while binding.
                    schedule = data;
                    // Either layout may have started the refresh, so both are finished.
                    swipeRefreshLayout.finishRefresh();
                    emptySwipeRefreshLayout.finishRefresh();

                    titleTv.setText(data.getTitle());
                    weekTv.setText(data.getTime_desc());

                    courses = data.getList();

                    // With no rows, the hint depends on remaining lessons: a count of 3 gives
                    // "您还剩3节课时…", and 0 or less gives the no-lessons-left text. Returning here
                    // leaves the adapter's previous rows in place inside the now hidden list
                    // layout.
                    if (courses == null || courses.isEmpty()) {
                        if (data.getRemain_lesson_total() > 0) {
                            emptyHintTv.setText(String.format("您还剩%s节课时，如需安排上课请联\n系您的专属客服", data.getRemain_lesson_total()));
                        } else {
                            emptyHintTv.setText("您已无剩余课时，如需购买陪练课套餐\n请联系您的专属服务");
                        }
                        showEmptyState(true);
                        return;
                    }

                    showEmptyState(false);
                    // Must run before setNewData, because binding reads the first row's item type
                    // and enabled flag that this sets.
                    updateFirstItemState(data);
                    courseAdapter.setNewData(data.getList());
                    // Stops the adapter from offering load-more when the rows do not fill the
                    // list.
                    courseAdapter.disableLoadMoreIfNotFullPage(list);
                }, throwable -> {
                    // A failed load stops both refresh animations and shows the empty layout; the
                    // hint text keeps whatever an earlier load set.
                    swipeRefreshLayout.finishRefresh();
                    emptySwipeRefreshLayout.finishRefresh();
                    throwable.printStackTrace();
                    showEmptyState(true);
                });
    }

    /**
     * Switches between the list and the empty layout, each with its own refresh layout; dateTv
     * stays hidden in both states, and the bottom drag image appears only with the list.
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            titleTv.setText("您还没预约安排课程");
            dateTv.setVisibility(View.GONE);
            weekTv.setVisibility(View.GONE);
            emptyHintTv.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            emptySwipeRefreshLayout.setVisibility(View.VISIBLE);
            buttomAnimIv.setVisibility(View.GONE);
        } else {
            titleTv.setText("今日课程");
            dateTv.setVisibility(View.GONE);
            weekTv.setVisibility(View.VISIBLE);
            emptyHintTv.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptySwipeRefreshLayout.setVisibility(View.GONE);
            buttomAnimIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row layouts by item type: 0 is the upcoming lesson with countdown and room entry (with a
     * separate tablet layout), 1 is a normal row and 2 is a next-day row. Only the first row's
     * type is set by updateFirstItemState; other rows keep the type their bean reports.
     */
    class CourseAdapter extends BaseMultiItemQuickAdapter<NewlyScheduleBean.ListBean, BaseViewHolder> {

        CourseAdapter(List<NewlyScheduleBean.ListBean> list) {
            super(list);
            if (DeviceUtils.isTablet(getAppCompatActivity())) {
                addItemType(0, R.layout.item_home_hint_courses_pad);
            } else {
                addItemType(0, R.layout.item_home_hint_courses);
            }
            addItemType(1, R.layout.item_home_normal_courses);
            addItemType(2, R.layout.item_home_next_courses);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewlyScheduleBean.ListBean item) {
            bindCourse(helper, item);
        }

        protected void bindCourse(BaseViewHolder holder, NewlyScheduleBean.ListBean bean) {
            View startView = holder.getView(R.id.start_view);
            View endView = holder.getView(R.id.end_view);
            ImageView stateIv = holder.getView(R.id.state_iv);
            TextView schooltimeTv = holder.getView(R.id.schooltime_tv);
            RoundedImageView headIv = holder.getView(R.id.head_iv);
            TextView nameTv = holder.getView(R.id.name_tv);
            TextView courseStateTv = holder.getView(R.id.course_state_tv);
            TextView checkQupuTv = holder.getView(R.id.check_qupu_tv);

            // Data position excluding headers. Both timeline connectors are reset to visible first
            // because holders are reused; then the first row hides its start connector, the last
            // row hides its end connector, and a single row hides both.
            int position = holder.getLayoutPosition() - getHeaderLayoutCount();
            startView.setVisibility(View.VISIBLE);
            endView.setVisibility(View.VISIBLE);
            if (position == 0) {
                startView.setVisibility(View.INVISIBLE);
                if (mData.size() == 1) {
                    endView.setVisibility(View.INVISIBLE);
                }
            } else if (position == mData.size() - 1) {
                endView.setVisibility(View.INVISIBLE);
            }

            // The state dot and label use the server's colour string; Color.parseColor throws
            // IllegalArgumentException for a malformed value.
            stateIv.setImageDrawable(DrawableUtils.tintDrawable(
                    getAppCompatActivity(), R.drawable.blue_round, Color.parseColor(bean.getType_label().getColor())));
            courseStateTv.setText(bean.getType_label().getDesc());
            Glide.with(getAppCompatActivity()).load(bean.getTeacher_icon()).into(headIv);
            nameTv.setText(bean.getTeacher_usernick());
            schooltimeTv.setText(String.format("%s", bean.getTime_desc()));

            holder.addOnClickListener(R.id.check_qupu_tv);
            updateStateViews(bean, nameTv, courseStateTv, checkQupuTv);
            // The type-0 row first shows the countdown text cached on the bean by the timer, then
            // restarts the single timer; each rebind of that row replaces the running one.
            switch (holder.getItemViewType()) {
                case 0: // 即将开始的课程
                    TextView countdownTv = holder.getView(R.id.countdown_tv);
                    TextView hintCountdownTv = holder.getView(R.id.hint_countdown_tv);
                    countdownTv.setText(bean.getCountdown_tv());
                    hintCountdownTv.setText(bean.isAttend() ? "课程已开始" : "上课倒计时");
                    holder.addOnClickListener(R.id.enter_room_tv);
                    startCountdown(bean);
                    break;
                case 1:
                    break;
                case 2:
                    TextView nextCoursesTv = holder.getView(R.id.next_courses_tv);
                    // schedule is set before setNewData in loadSchedule, so it is normally present
                    // here; the check covers binds with no loaded schedule.
                    if (schedule != null) {
                        nextCoursesTv.setText(String.format("您有%s节钢琴陪练课", schedule.getTotal_count()));
                    }
                    break;
            }
        }

        /**
         * Picks colours, backgrounds and the button label from two flags. Not enabled: label
         * colour and "查看曲谱". Enabled and graded: label colour and "查看课后单". Enabled but not graded:
         * text_one grey for label, name and button, with "课程已结束".
         */
        private void updateStateViews(NewlyScheduleBean.ListBean bean,
                                      TextView nameTv,
                                      TextView courseStateTv,
                                      TextView checkQupuTv) {
            int color, nameColor;
            Drawable background, checkBg;

            if (!bean.isIs_enabled()) {
                color = Color.parseColor(bean.getType_label().getColor());
                background = createStrokeBackground(color);
                nameColor = getResources().getColor(R.color.text_title_one);

                checkBg = getResources().getDrawable(R.drawable.select_item_home_course_qinpu);
                checkQupuTv.setTextColor(getResources().getColor(R.color.blue_0075FE));
                checkQupuTv.setText("查看曲谱");
            } else {
                if (bean.isIs_afterclass_grade_done()) {
                    color = Color.parseColor(bean.getType_label().getColor());
                    background = createStrokeBackground(color);
                    nameColor = getResources().getColor(R.color.text_title_one);

                    checkBg = getResources().getDrawable(R.drawable.select_item_home_course_qinpu);
                    checkQupuTv.setTextColor(getResources().getColor(R.color.blue_0075FE));
                    checkQupuTv.setText("查看课后单");
                } else {
                    color = getResources().getColor(R.color.text_one);
                    background = createStrokeBackground(color);
                    nameColor = color;

                    checkBg = createStrokeBackground(color);
                    checkQupuTv.setTextColor(color);
                    checkQupuTv.setText("课程已结束");
                }
            }
            courseStateTv.setTextColor(color);
            courseStateTv.setBackground(background);
            nameTv.setTextColor(nameColor);
            checkQupuTv.setBackground(checkBg);
        }
    }

    /**
     * Sets the first row's type from the day in time_desc and the current time. A date after now
     * gives type 2. For today, the lesson's exit time is the end minus 5 minutes for 30-minute
     * lessons or 10 for 60-minute ones, and nothing for other lengths.
     */
    private void updateFirstItemState(NewlyScheduleBean data) {
        if (data.getList() != null && data.getList().size() >= 1) {
            Date dateDay = DateUtils.string2Date(data.getTime_desc(), "yyyy.MM.dd E");
            if (DateUtils.getNowDate().before(dateDay)) {
                // 非当前天
                data.getList().get(0).setItemType(2);
            } else {
                // 当前天
                NewlyScheduleBean.ListBean listBean = data.getList().get(0);
                long start = DateUtils.string2Millis(listBean.getStartime());
                long end = DateUtils.string2Millis(listBean.getEndtime());
                // Window before the exit time in which the row counts as upcoming: lesson length
                // plus 30 minutes, so 90 minutes for a 60-minute lesson.
                long classMills = (end - start) + (30 * 1000 * 60);
                long lessonMinutes = DateUtils.getTimeSpan(start, end, ConstUtils.TimeUnit.MIN);
                long quit = 0;
                if (lessonMinutes == 30) {
                    quit = 1000 * 60 * 5; // 30分钟提前5分钟退出
                } else if (lessonMinutes == 60) {
                    quit = 1000 * 60 * 10; // 60分钟提前10分钟退出
                }
                end = end - quit;
                long countdown = end - DateUtils.getNowMills(); // 当前时间
                // Example for a 10:00–11:00 lesson (exit 10:50, window 90 minutes): at 9:00 the
                // countdown is 110 minutes and the type is left unchanged; at 9:30 it is 80
                // minutes and the row becomes type 0; at 10:55 it is negative and the lesson is
                // marked enabled (ended).
                if (countdown >= 0 && countdown <= classMills) {
                    // 正常计算
                    data.getList().get(0).setItemType(0);
                }
                if (countdown < 0) {
                    // 已经结束
                    data.getList().get(0).setIs_enabled(true);
                }
            }
        }
    }

    /**
     * Fetches the lesson's room details and, only for return code "0000", fills ChatSession before
     * asking for camera and microphone permission. Grant starts the training screen; denial leaves
     * the room, writes and uploads the log, and shows a toast. Other return codes do nothing.
     */
    private void enterRoom(String lessonId) {
        ApiFactory
                .getBaseApi()
                .getAfterClassInfo(lessonId)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainScheduler())
                .subscribe(data -> {
                    if (TextUtils.equals(data.getReturnCode(), "0000")) {
                        // requireNonNull throws when there is no account. The parseInt calls below
                        // throw NumberFormatException for non-numeric ids. RxJava routes an
                        // exception thrown in this handler to the error handler, which only prints
                        // it.
                        ChatSession.INSTANCE.setUserAccount(Objects.requireNonNull(UserSession.INSTANCE.getAccount()));
                        ChatSession.INSTANCE.setTeacherAccount(data.getTeacher_im_id());
                        ChatSession.INSTANCE.setUserUid(Integer.parseInt(data.getNew_user_im_id()));
                        ChatSession.INSTANCE.setTeacherUid(Integer.parseInt(data.getNew_teacher_im_id()));
                        ChatSession.INSTANCE.setRoomId(Integer.parseInt(data.getId()));
                        AndPermission.with(this)
                                .runtime()
                                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                                .onGranted(permissions -> TrainingActivity.Companion.start(getAppCompatActivity(), data.getTeacher_im_id(), false, data.getId(),
                                        DateUtils.string2Millis(data.getSparring_time()), data.getIs_guide(), data.getAudio_channel()))
                                .onDenied(permissions -> {
                                    ChatSession.INSTANCE.leaveRoom(data.getId());
                                    LogUpUtil.INSTANCE.writeLog();
                                    LogUpUtil.INSTANCE.uploadLog();
                                    showToast("设备启动失败，请检查权限");
                                }).start();
                    }
                }, Throwable::printStackTrace);
    }

    private void setupBottomAnim() {
        // The frame animation swapped in during a drag; the static image below is mutated before
        // tinting so the tint stays on this instance and is not shared with other users of that
        // resource.
        animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_list_vip_bottom);
        Drawable bottomDrawable = getResources().getDrawable(R.drawable.vip_bottom_anim).mutate();
        buttomAnimIv.setImageDrawable(DrawableUtils.tint(bottomDrawable,
                Color.parseColor("#EBEBEB")));

        // The animation starts idle, so the first drag past the threshold starts it.
        if (animDrawable.isRunning()) {
            animDrawable.stop();
        }
        // The base class resets the image on release; the override then opens the next-schedule
        // screen when the last drag ended above 0.8.
        swipeRefreshLayout.setOnMultiPurposeListener(new RefreshAnim(animDrawable, buttomAnimIv, bottomDrawable) {
            @Override
            public void onFooterReleased(@NonNull RefreshFooter refreshLayout, int headerHeight, int extendHeight) {
                super.onFooterReleased(refreshLayout, headerHeight, extendHeight);
                if (percent > 0.8) {
                    startActivity(new Intent(getAppCompatActivity(), VIPHomeNextActivity.class));
                }
            }
        });
    }


    /**
     * Keeps the latest footer drag percent and swaps the bottom image: above 0.8 it shows and runs
     * the frame animation, otherwise it shows the static tinted image with the animation stopped.
     */
    abstract class RefreshAnim extends com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener {
        protected AnimationDrawable animDrawable;
        protected ImageView anmView;
        protected Drawable bottomDrawable;
        protected float percent;

        protected RefreshAnim(AnimationDrawable animDrawable, ImageView anmView, Drawable bottomDrawable) {
            this.animDrawable = animDrawable;
            this.anmView = anmView;
            this.bottomDrawable = bottomDrawable;
        }

        @Override
        public void onFooterMoving(@NonNull RefreshFooter refreshLayout, boolean isDragging, float percent, int offset,
                      int headerHeight, int extendHeight) {
            // Stored so a subclass's release handler can read how far the drag went.
            this.percent = percent;
            if (percent > 0.8) {
                if (!animDrawable.isRunning()) {
                    anmView.setImageDrawable(animDrawable);
                    animDrawable.start();
                }
            } else {
                anmView.setImageDrawable(bottomDrawable);
                if (animDrawable.isRunning()) {
                    animDrawable.stop();
                }
            }
        }

        @Override
        public void onFooterReleased(@NonNull RefreshFooter refreshLayout, int headerHeight, int extendHeight) {
            // On every release the static image comes back and the animation stops.
            anmView.setImageDrawable(bottomDrawable);
            if (animDrawable.isRunning()) {
                animDrawable.stop();
            }
        }
    }

    /**
     * 即将开始的课程
     */
    @SuppressLint("DefaultLocale")
    private void startCountdown(NewlyScheduleBean.ListBean item) {
        // Only one timer may update row 0, so any earlier one is disposed first.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        // Ticks once per second, the first after one second, on the computation scheduler, with
        // results handled on the main thread.
        countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                // Ends with this view; the next view's first bind starts it again.
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(tick -> {
                    // Views of adapter position 0, available through bindToRecyclerView; either
                    // can be null when that row is not on screen, hence the null checks below.
                    TextView countdownTv = (TextView) courseAdapter.getViewByPosition(0, R.id.countdown_tv);
                    TextView hintCountdownTv = (TextView) courseAdapter.getViewByPosition(0, R.id.hint_countdown_tv);

                    // Current time plus one second is used for every difference below.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.SECOND, 1);
                    long timeInMillis = calendar.getTimeInMillis();

                    // Exit time as in updateFirstItemState: the end minus 5 minutes for 30-minute
                    // lessons, minus 10 for 60-minute ones, otherwise the end itself.
                    long start = DateUtils.string2Millis(item.getStartime());
                    long end = DateUtils.string2Millis(item.getEndtime());

                    long lessonMinutes = DateUtils.getTimeSpan(start, end, ConstUtils.TimeUnit.MIN);
                    long quit = 0;
                    if (lessonMinutes == 30) {
                        quit = 1000 * 60 * 5; // 30分钟提前5分钟退出
                    } else if (lessonMinutes == 60) {
                        quit = 1000 * 60 * 10; // 60分钟提前10分钟退出
                    }
                    end = end - quit;

                    long countDown = end - timeInMillis;
                    if (countDown >= 0) {
                        // 课程未结束
                        countDown = start - timeInMillis;
                        if (countDown > 0) {
                            // 没有进入
                            int time = (int) (countDown / 1000);
                            int m = time / 60;
                            int s = time % 60;
                            item.setCountdown_tv(String.format("%02d:%02d", m, s));
                            item.setAttend(false);
                        } else {
                            // 进入课程
                            countDown = timeInMillis - start;
                            int time = (int) (countDown / 1000);
                            int m = time / 60;
                            int s = time % 60;
                            item.setCountdown_tv(String.format("%02d:%02d", m, s));
                            item.setAttend(true);
                        }
                        // 刷新
                        if (countdownTv != null) {
                            countdownTv.setText(item.getCountdown_tv());
                        }
                        if (hintCountdownTv != null) {
                            hintCountdownTv.setText(item.isAttend() ? "课程已开始" : "上课倒计时");
                        }
                    } else {
                        // 结束计时
                        countdownDisposable.dispose();
                        // 重新刷新列表
                        loadSchedule();
                    }
                });
    }

    /**
     * 创建圆角矩形背景
     *
     * @param color 颜色
     * @return 背景
     */
    @NonNull
    private GradientDrawable createStrokeBackground(int color) {
        // Builds a new drawable on each call, with 5 dp corners and a 1 dp stroke in the given
        // colour and no fill colour set, so several views never share one.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dp2px(5.0F));
        drawable.setStroke(DensityUtils.dp2px(1.0F), color);
        return drawable;
    }
}
