/*
 * Shows a home screen that loads one index response from the network and fills a banner, an
 * intro-video card and a course-status card from it. Each resume or visibility change requests the
 * data again, and the last good response is kept in indexInfo for the click handlers. When the
 * response has an experience schedule, a one-second interval recomputes the course state with
 * computeCourseState and redraws the status card only when that state changes. computeCourseState
 * yields only states 1 to 4. The view and the main button also handle states 0 and 5, which arrive
 * with the schedule data as received. The main button's action depends on the state last stored on
 * the schedule object.
 */
package taldator.student.mvp.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yanzhenjie.permission.AndPermission;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import taldator.chat.NimInitBusiness;
import taldator.chat.chatbase.ChatSession;
import taldator.chat.logupload.LogUpUtil;
import taldator.user.UserSession;
import taldator.student.base.RxBaseFragment;
import taldator.student.mvp.model.entity.AfterClassInfoBean;
import taldator.student.mvp.model.entity.IndexInfoBean;
import taldator.student.mvp.model.entity.SubscribeCourseBean;
import taldator.student.mvp.ui.SubscribeCourseActivity;
import taldator.student.mvp.ui.VideoActivity;
import taldator.student.mvp.ui.WorkTaskDetailsActivity;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;
import taldator.student.utils.CustomerServiceDialogs;
import taldator.student.utils.ZoomPageTransformer;
import taldator.student.utils.ActivityCollector;
import taldator.ui.activitys.PianoScoreActivity;
import taldator.ui.activitys.TrainingActivity;
import taldator.utils.AccountUtils;
import taldator.utils.ConstUtils;
import taldator.utils.DateUtils;
import taldator.utils.DensityUtils;
import taldator.utils.DeviceUtils;

import yusi.tv.taldator.R;

/**
 * View fields below are filled by the generated binding class before initData runs, and are
 * cleared again when the view is unbound.
 */
public class HomeFragment extends RxBaseFragment {
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.video_iv)
    ImageView videoIv;
    @BindView(R.id.video_duration_tv)
    TextView videoDurationTv;
    @BindView(R.id.video_layout)
    CardView videoLayout;
    @BindView(R.id.teacher_iv)
    RoundedImageView teacherIv;
    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.date_hint_tv)
    TextView dateHintTv;
    @BindView(R.id.check_qupu_tv)
    Button checkQupuTv;
    @BindView(R.id.enter_room_layout)
    CardView enterRoomLayout;
    @BindView(R.id.enter_room_tv)
    TextView enterRoomTv;

    @BindView(R.id.duration_ib)
    ImageButton durationIb;

    @BindView(R.id.course_status_hint_tv)
    TextView courseStatusHintTv;

    @BindView(R.id.xiaoyu)
    ImageView xiaoyu;

    /**
     * Keeps the running countdown so that a new one can cancel it first. It is disposed on
     * reaching state 4 or 5 and in onDestroyView.
     */
    Disposable countdownDisposable = null;
    /**
     * Overwritten with the subscription of each new index request.
     */
    private Disposable indexInfoDisposable;

    /**
     * Holds the latest successful index response and stays null until the first one arrives. The
     * click handlers, the status view and computeCourseState all read it.
     */
    private IndexInfoBean indexInfo;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        // Tablets get a separate layout, which must still contain every view id the binding looks
        // up or binding fails.
        if (DeviceUtils.isTablet(getAppCompatActivity())) {
            return R.layout.fragment_home_pad_new;
        } else {
            return R.layout.fragment_home_new;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        resetToolbar();
        ActivityCollector.addActivity(getAppCompatActivity());
        setToolbarView(swipeRefreshLayout);

        checkQupuTv.setOnClickListener(v -> onCheckQupuClick());
        enterRoomTv.setOnClickListener(v -> enterRoom());
        durationIb.setOnClickListener(v -> CustomerServiceDialogs.showServiceDialog(getAppCompatActivity()));

        initBanner();
        // Pull-to-refresh repeats the same request that onVisible makes.
        swipeRefreshLayout.setOnRefreshListener(this::requestIndexInfo);
        // Shows the spinner at once after setup. onVisible clears it again just before it sends
        // the request.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected void onVisible() {
        swipeRefreshLayout.setRefreshing(false);
        ActivityCollector.addActivity(getAppCompatActivity());
        // The spinner is turned off again in both the success and the error handler of this
        // request.
        requestIndexInfo();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        ActivityCollector.removeActivity(getAppCompatActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces a reload every time the fragment resumes, in addition to whatever visibility
        // callbacks the base class delivers.
        onVisible();
    }

    /**
     * Entry is allowed once the start time is less than 15 minutes (900000 ms) away, and at any
     * time after the start. Example: for a 10:00 start, 9:50 gives 600000 ms and is allowed, while
     * 9:40 gives 1200000 ms and shows the wait message.
     */
    private void enterRoom() {
        IndexInfoBean.ScheduleInfoBean schedule_info = indexInfo.getSchedule_info();
        if (DateUtils.string2Millis(schedule_info.getStartime()) - Calendar.getInstance().getTimeInMillis() < 15 * 60 * 1000) {
            // The training room also needs the audio/video session to be logged in. Otherwise only
            // a toast is shown.
            if (!NimInitBusiness.INSTANCE.isLoggedIn()) {
                showToast("音视频服务登录失败，请检查网络后再尝试连接......");
            } else {
                enterTrainingRoom(schedule_info.getLesson_id() + "");
            }
        } else {
            showToast("只能提前15分钟才能进入");
        }
    }

    private void onCheckQupuClick() {
        if (indexInfo != null) {
            IndexInfoBean.ScheduleInfoBean schedule_info = indexInfo.getSchedule_info();
            // Reads the state stored on the schedule object: by requestIndexInfo for a new
            // response, or by each countdown tick that changes it.
            switch (schedule_info.getCourseState()) {
                // State 0 checks for an existing booking before opening the booking screen.
                case 0:
                    subscribeFreeCourse();
                    break;

                case 1:
                case 2:
                case 3:
                    // A lesson id of 0 shows the booking dialog instead of the score screen.
                    if (schedule_info.getLesson_id() != 0) {
                        Intent intent = new Intent(getAppCompatActivity(), PianoScoreActivity.class);
                        intent.putExtra("id", schedule_info.getLesson_id() + "");
                        // The lesson id is saved before the score screen starts.
                        AccountUtils.INSTANCE.saveLessonId("" + schedule_info.getLesson_id());
                        startActivity(intent);
                    } else {
                        CustomerServiceDialogs.showBookingSuccessDialog(getAppCompatActivity());
                    }
                    break;

                case 4:
                case 5:
                    // For finished lessons, the details screen opens only once the after-class
                    // grading flag is set. Until then a plain notice dialog is shown.
                    if (schedule_info.isIs_afterclass_grade_done()) {
                        Intent intent = new Intent(getAppCompatActivity(), WorkTaskDetailsActivity.class);
                        intent.putExtra("lesson_id", schedule_info.getLesson_id());
                        startActivity(intent);
                    } else {
                        AlertDialog dialog = new AlertDialog.Builder(getAppCompatActivity()).create();
                        View contentView = View.inflate(getAppCompatActivity(), R.layout.dialog_simple_content, null);
                        TextView contentTv = contentView.findViewById(R.id.dialog_content);
                        Button confirmBt = contentView.findViewById(R.id.confirm_bt);
                        contentTv.setText("老师正在填写课后单，请稍后哦");
                        confirmBt.setOnClickListener(v -> dialog.dismiss());
                        // Zero spacing lets the inflated layout fill the dialog frame.
                        dialog.setView(contentView, 0, 0, 0, 0); // 设置内容
                        dialog.show();
                        Window window = dialog.getWindow();
                        // The width is applied after show(), sizing the dialog to 80% of the
                        // screen. Example: 864 px on a 1080 px wide screen.
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        layoutParams.width = (int) (DensityUtils.getScreenWidth() * 0.8);
                        window.setAttributes(layoutParams);
                    }
                    break;

            }
        }
    }

    private void initBanner() {
        // Banner pages are rounded image views with a corner radius of 20, filled by Glide from
        // each URL given to update().
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(HomeFragment.this).load(path).into(imageView);
            }

            @Override
            public ImageView createImageView(Context context) {
                RoundedImageView roundedImageView = new RoundedImageView(context);
                roundedImageView.setCornerRadius(20);
                return roundedImageView;
            }
        });
        banner.setBannerStyle(0);
        banner.setDelayTime(3000);
        banner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        // The zoom transformer animates neighbouring pages. With an offscreen limit of 3, up to
        // three pages on each side stay created so they can be drawn beside the current one.
        banner.setPageTransformer(true, new ZoomPageTransformer());
        banner.setOffscreenPageLimit(3);

        // 通过反射取得内部的 viewPager 以设置页间距
        try {
            // The banner does not expose its inner pager, so the private field is read by
            // reflection. If the field is missing or not readable, the exception is printed and
            // the default page margin stays.
            Field field = banner.getClass().getDeclaredField("viewPager");
            field.setAccessible(true);
            ViewPager viewPager = (ViewPager) field.get(banner);
            // Tablets get a 7 dp gap between pages and phones get 5 dp.
            if (DeviceUtils.isTablet(getAppCompatActivity())) {
                viewPager.setPageMargin(DensityUtils.dp2px(7));
            } else {
                viewPager.setPageMargin(DensityUtils.dp2px(5));
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // Autoplay starts with no images. setBannerImages later replaces the page list once the
        // first response arrives.
        banner.isAutoPlay(true);
        banner.start();
        banner.setOnBannerListener((int position) -> {
            // Looks up the tapped entry by the same position used when the image URLs were built
            // in setBannerImages.
            IndexInfoBean.BannerBean bannerBean = indexInfo.getBanner().get(position);
        });
    }

    private void requestIndexInfo() {
        // bindToLifecycle ends the request with the fragment's lifecycle. The shared transformer
        // is then applied before the handlers below run.
        indexInfoDisposable = ApiFactory.getIndexApi().getIndexInfo()
                .compose(bindToLifecycle())
                .compose(RxTransformers.<IndexInfoBean>ioMainWithResult())
                .subscribe(new Consumer<IndexInfoBean>() {
                    @Override
                    public void accept(IndexInfoBean indexInfoBean) throws Exception {
                        // Stored first, because computeCourseState, the status view and the click
                        // handlers all read indexInfo.
                        indexInfo = indexInfoBean;
                        bindKnownUs(indexInfo.getKnown_us());
                        setBannerImages(indexInfoBean.getBanner());

                        if (indexInfoBean.isIs_have_exp_schedule()) {
                            // Storing a computed state right away gives the button a correct state
                            // before the first countdown tick, which comes one second later.
                            indexInfoBean.getSchedule_info().setCourseState(computeCourseState(indexInfoBean.getSchedule_info()));
                            startCourseCountdown(indexInfoBean.getSchedule_info());
                        } else {
                            // Without an experience schedule the card is drawn once, from the
                            // state the schedule already carries.
                            updateCourseStatusView(indexInfoBean.getSchedule_info());
                        }

                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });


    }

    private void enterTrainingRoom(String lesson_id) {
        // Fetches lesson details for the room. Only return code "0000" continues. Any other code
        // does nothing visible.
        ApiFactory.getBaseApi().getAfterClassInfo(lesson_id)
                .compose(bindToLifecycle())
                .compose(RxTransformers.<AfterClassInfoBean>ioMainScheduler())
                .subscribe(new Consumer<AfterClassInfoBean>() {
                    @Override
                    public void accept(AfterClassInfoBean afterClassInfo) throws Exception {
                        if (TextUtils.equals(afterClassInfo.getReturnCode(), "0000")) {
                            // Fills the shared chat session before the room opens. requireNonNull
                            // throws if there is no logged-in account. In RxJava 2, an exception
                            // thrown here, or from a parse of a non-numeric id, reaches the error
                            // consumer below.
                            ChatSession.INSTANCE.setUserAccount(Objects.requireNonNull(UserSession.INSTANCE.getAccount()));
                            ChatSession.INSTANCE.setTeacherAccount(afterClassInfo.getTeacher_im_id());
                            ChatSession.INSTANCE.setUserUid(Integer.parseInt(afterClassInfo.getNew_user_im_id()));
                            ChatSession.INSTANCE.setTeacherUid(Integer.parseInt(afterClassInfo.getNew_teacher_im_id()));
                            ChatSession.INSTANCE.setLessonId(Integer.parseInt(afterClassInfo.getId()));
                            // Both camera and microphone must be granted. A denial clears the
                            // lesson from the session, stops and uploads the log, and shows a
                            // toast instead of opening the room.
                            AndPermission.with(HomeFragment.this)
                                    .runtime()
                                    .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                                    .onGranted((List<String> permissions) -> {
                                        TrainingActivity.Companion.start(getAppCompatActivity(), afterClassInfo.getTeacher_im_id(), false, afterClassInfo.getId(), DateUtils.string2Millis(afterClassInfo.getSparring_time()), afterClassInfo.getIs_guide(), afterClassInfo.getAudio_channel());
                                    }).onDenied((List<String> permissions) -> {
                                ChatSession.INSTANCE.clearLesson(afterClassInfo.getId());
                                LogUpUtil.INSTANCE.stopLog();
                                LogUpUtil.INSTANCE.uploadLog();
                                showToast("设备启动失败，请检查权限");
                            }).start();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    private void subscribeFreeCourse() {
        // Requests the schedule list with an empty string argument. Return code "0001" shows the
        // duplicate-booking dialog, and any other result opens the booking screen.
        ApiFactory.getScheduleApi()
                .getScheduleList("")
                .compose(bindToLifecycle())
                .compose(RxTransformers.<SubscribeCourseBean>ioMainScheduler())
                .subscribe(new Consumer<SubscribeCourseBean>() {
                    @Override
                    public void accept(SubscribeCourseBean subscribeCourseBean) throws Exception {
                        if (TextUtils.equals(subscribeCourseBean.getReturnCode(), "0001")) {
                            CustomerServiceDialogs.showDuplicateBookingDialog(getAppCompatActivity());
                        } else {
                            startActivity(new Intent(getAppCompatActivity(), SubscribeCourseActivity.class));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @SuppressLint("DefaultLocale")
    private void bindKnownUs(IndexInfoBean.KnownUsBean known_us) {
        int video_longtime = known_us.getVideo_longtime();
        // Converts seconds to mm:ss. Example: 125 gives "02:05", and 6000 gives "100:00", because
        // minutes are not capped at two digits.
        videoDurationTv.setText(String.format("%02d:%02d", (video_longtime / 60), video_longtime % 60));

        Glide.with(this).load(known_us.getPoster_url()).into(videoIv);
        // The listener captures this response's video data and is replaced on every refresh.
        videoLayout.setOnClickListener((View v) -> {
            Intent intent = new Intent(getAppCompatActivity(), VideoActivity.class);
            intent.putExtra("url", known_us.getVideo_url());
            intent.putExtra("title", known_us.getVideo_title());
            intent.putExtra("poster_url", known_us.getPoster_url());
            startActivity(intent);
        });

    }

    @SuppressLint("SetTextI18n")
    private void updateCourseStatusView(IndexInfoBean.ScheduleInfoBean schedule_info) {
        schedule_info.setIs_have_exp_schedule(indexInfo.isIs_have_exp_schedule());
        schedule_info.setIs_afterclass_grade_done(schedule_info.isIs_afterclass_grade_done());

        // Records the displayed state, so the countdown compares new states against what is on
        // screen.
        courseState = schedule_info.getCourseState();

        // Restarts the frame animation from its first frame on every redraw. The image's drawable
        // must be an AnimationDrawable or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) xiaoyu.getDrawable();
        animationDrawable.selectDrawable(0);
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        animationDrawable.start();


        // Fades the hint text in over 800 ms after a 400 ms delay.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setDuration(800);
        alphaAnimation.setStartOffset(400);
        courseStatusHintTv.startAnimation(alphaAnimation);

        // Both optional views are hidden first, and each case below shows only the ones it needs.
        teacherIv.setVisibility(View.GONE);
        enterRoomLayout.setVisibility(View.GONE);

        switch (schedule_info.getCourseState()) {
            case 0:
                dateTv.setText("您有一节45分钟体验课");
                dateHintTv.setText("待领取");
                checkQupuTv.setText("免费领课");
                checkQupuTv.setTextColor(0xffff6000);
                courseStatusHintTv.setText("快来领课啦");
                break;
            case 1:
                dateTv.setText(schedule_info.getTime_desc());
                dateHintTv.setText("钢琴陪练课，请提前上传乐谱");
                checkQupuTv.setText("查看曲谱");
                checkQupuTv.setTextColor(getResources().getColor(R.color.text_color_light));
                courseStatusHintTv.setText("准备上课啦");
                break;
            // States 2 and 3 leave the hint text alone, because computeCourseState writes the live
            // countdown or elapsed time into it.
            case 2:
                dateTv.setText(schedule_info.getTime_desc());
                dateHintTv.setText("钢琴陪练课，请提前上传乐谱");
                checkQupuTv.setText("查看曲谱");
                checkQupuTv.setTextColor(getResources().getColor(R.color.text_color_light));
                enterRoomLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                dateTv.setText(schedule_info.getTime_desc());
                dateHintTv.setText("钢琴陪练课已开始，请尽快进入教室");
                checkQupuTv.setText("查看曲谱");
                checkQupuTv.setTextColor(getResources().getColor(R.color.text_color_light));
                enterRoomLayout.setVisibility(View.VISIBLE);
                break;

            case 4:
            case 5:
                // The teacher avatar appears only when an icon URL is present.
                if (!TextUtils.isEmpty(schedule_info.getTeacher_icon())) {
                    teacherIv.setVisibility(View.VISIBLE);
                    Glide.with(this).load(schedule_info.getTeacher_icon()).into(teacherIv);
                }
                // Puts the teacher's nickname in front of a smaller label, rendered as HTML.
                dateTv.setText(Html.fromHtml(String.format("%s&nbsp;&nbsp;<font color=''><small>钢琴陪练老师</small></font>"
                        , schedule_info.getTeacher_usernick())));
                dateHintTv.setText(schedule_info.getTime_desc());
                checkQupuTv.setText("查看陪练单");
                checkQupuTv.setTextColor(0xffff6000);
                courseStatusHintTv.setText("看看陪练单吧");
                break;
        }
    }

    /**
     * Last state drawn by updateCourseStatusView. The countdown compares each new state against
     * it.
     */
    int courseState;
    /**
     * Makes the first countdown tick redraw even when the computed state equals courseState.
     */
    boolean forceUpdate;

    @SuppressLint({"CheckResult", "DefaultLocale"})
    private void startCourseCountdown(IndexInfoBean.ScheduleInfoBean schedule_info) {
        forceUpdate = true;
        schedule_info.setIs_have_exp_schedule(indexInfo.isIs_have_exp_schedule());
        // Without an experience schedule there is nothing to count down, so the card is drawn
        // once.
        if (!schedule_info.isIs_have_exp_schedule() || !indexInfo.isIs_have_exp_schedule()) {
            updateCourseStatusView(schedule_info);
            return;
        }

        // Only one interval may run at a time. Each refresh disposes the old one before starting a
        // new one.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }

        // 每秒重新计算课程状态，状态变化时刷新界面
        countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .map(tick -> computeCourseState(schedule_info))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Integer state) -> {
                    // Redraws only on a change or when forced. Example: ticks computing 1, 1, 2
                    // redraw on the first tick (forced) and again when 2 appears.
                    if (state != courseState || forceUpdate) {
                        Log.e("way", "state:" + state);
                        forceUpdate = false;
                        courseState = state;
                        schedule_info.setCourseState(state);
                        updateCourseStatusView(schedule_info);
                        // States 4 and 5 end the countdown. A later refresh starts a new one if
                        // the schedule still calls for it.
                        if (countdownDisposable != null && (state == 4 || state == 5)) {
                            countdownDisposable.dispose();
                        }
                    }
                });
    }

    @NonNull
    private Integer computeCourseState(IndexInfoBean.ScheduleInfoBean schedule) {
        schedule.setIs_have_exp_schedule(indexInfo.isIs_have_exp_schedule());
        schedule.setIs_afterclass_grade_done(schedule.isIs_afterclass_grade_done());

        long starttime;
        long endtime;
        long sparringTime;
        long hintRemainTime = 0;

        starttime = DateUtils.string2Millis(schedule.getStartime());
        endtime = DateUtils.string2Millis(schedule.getEndtime());
        // The window for state 1 is the lesson length plus 30 minutes. Example: a 30-minute lesson
        // gives 3600000 ms.
        sparringTime = endtime - starttime + 60 * 30 * 1000;//Milliseconds

        Calendar calendar = Calendar.getInstance();
        // The current time is pushed one second ahead, so countdown values match the tick that
        // shows them.
        calendar.add(Calendar.SECOND, 1);
        long currentTime = calendar.getTimeInMillis();
        long blockTime;
        // Lesson length in whole minutes. Only lengths of exactly 30 or 60 get a blocked tail.
        long duration = DateUtils.getTimeSpan(starttime, endtime, ConstUtils.TimeUnit.MIN);
        // 30分钟课扣除5分钟，60分钟课扣除10分钟，其他不扣除
        if (duration == 30) {
            blockTime = 1000 * 60 * 5;
        } else if (duration == 60) {
            blockTime = 1000 * 60 * 10;
        } else {
            blockTime = 0;
        }
        // Time left until the lesson end, minus the blocked tail. Example: a lesson from 10:00 to
        // 10:30 has a 5-minute block and a 60-minute window. At 8:50, 95 minutes remain, which
        // gives state 1. At 9:40, 45 minutes remain with the start still ahead, which gives state
        // 2. At 10:10 it gives state 3. From 10:25 on, remaining is negative, which gives state 4.
        long remaining = endtime - currentTime - blockTime;
        if (remaining >= 0) {
            if (remaining > sparringTime) {
                return 1;
            } else {
                long period = starttime - currentTime;
                if (period > 0) {
                    // Whole seconds to the start, shown as mm:ss. Example: at 9:40 for a 10:00
                    // start, the one-second push gives "19:59".
                    int time = (int) (period / 1000);
                    getAppCompatActivity().runOnUiThread(() -> courseStatusHintTv.setText(String.format("倒计时:%02d:%02d", time / 60, time % 60)));
                    return 2;
                } else {
                    //陪练已开始
                    hintRemainTime = -period;
                    // Elapsed time since the start, including the one-second push. Example: at
                    // 10:10 it shows "10:01".
                    int time = (int) (hintRemainTime / 1000);
                    getAppCompatActivity().runOnUiThread(() -> courseStatusHintTv.setText(String.format("课程已开始:%02d:%02d", time / 60, time % 60)));
                    return 3;
                }

            }
        } else {
            //没有课程或课程已过期
            return 4;
        }
    }

    @SuppressLint("CheckResult")
    private void setBannerImages(List<IndexInfoBean.BannerBean> bannerList) {
        // URLs keep the response order, so banner positions match the entries read by the click
        // listener.
        List<String> imageUrls = new ArrayList<>();
        for (IndexInfoBean.BannerBean bannerBean : bannerList) {
            imageUrls.add(bannerBean.getPic_url());
        }
        banner.update(imageUrls);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Autoplay runs only between onStart and onStop, so the banner does not page while the
        // fragment is stopped.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the countdown together with the view, since its ticks write to view fields that
        // unbinding clears.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }
}
