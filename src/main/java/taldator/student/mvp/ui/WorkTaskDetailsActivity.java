/*
 * Shows one lesson's after-class report, loaded by the "lesson_id" intent extra: a header with
 * avatar, name, date and overall rating, four sub-scores, the teacher's text, a list of teacher
 * voice clips and a horizontal strip of score images. Voice clips share one player singleton from
 * MediaPlayerHelper, and each bean's play flag and saved position form the state shared by the
 * play button, the seek bar, the player callbacks and the timer-driven progress tasks. The click
 * and seek-release handlers clear the flag on every other item before flagging their own, then
 * start the player and schedule a progress task. Share actions stay inert until the report has
 * loaded.
 */
package taldator.student.mvp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.ornolfr.ratingview.RatingView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import taldator.student.App;
import taldator.student.base.RxBaseActivity;
import taldator.student.mvp.model.entity.WorkTaskDetailsBean;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;
import taldator.student.utils.MediaPlayerHelper;
import taldator.student.utils.SpacingDecoration;
import taldator.student.utils.WorkTaskShareDialog;
import taldator.student.widget.BubbleSeekBar.BubbleSeekBar;
import taldator.utils.DensityUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import yusi.tv.taldator.R;

/**
 * Both adapters are created in initData before the request is sent, so showWorkTask can refill
 * their backing lists whenever the response arrives.
 */
public class WorkTaskDetailsActivity extends RxBaseActivity {

    @BindView(R.id.toolbar_layout)
    Toolbar toolbarLayout;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.share_iv)
    ImageView shareIv;


    @BindView(R.id.scrollview)
    NestedScrollView scrollview;
    @BindView(R.id.content_top_layout)
    View contentTopLayout;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.all_score_rv)
    RatingView allScoreRv;
    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.head_iv)
    RoundedImageView headIv;
    @BindView(R.id.level_desc_tv)
    TextView level_descTv;

    @BindView(R.id.performance_score_rv)
    RatingView performanceScoreRv;
    @BindView(R.id.performance_score_tv)
    TextView performanceScoreTv;
    @BindView(R.id.accuracy_score_rv)
    RatingView accuracyScoreRv;
    @BindView(R.id.accuracy_score_tv)
    TextView accuracyScoreTv;
    @BindView(R.id.fluent_score_rv)
    RatingView fluentScoreRv;
    @BindView(R.id.fluent_score_tv)
    TextView fluentScoreTv;
    @BindView(R.id.rhythm_score_rv)
    RatingView rhythmScoreRv;
    @BindView(R.id.rhythm_score_tv)
    TextView rhythmScoreTv;
    @BindView(R.id.teacher_estimate_tv)
    TextView teacherEstimateTv;
    /**
     * Assigned in initTeacherVoiceList; timer tasks touch its views only inside runOnUiThread.
     */
    BaseQuickAdapter<WorkTaskDetailsBean.RecordAudioArrayBean, BaseViewHolder>
            teacherVoiceAdapter;
    @BindView(R.id.teacher_voice_estimate_list)
    RecyclerView teacherVoiceEstimateList;

    @BindView(R.id.peilianka_iv)
    ImageView peiliankaIv;

    private BaseQuickAdapter<String, BaseViewHolder> puziAdapter;


    /**
     * Backing list handed to the voice adapter; showWorkTask refills it in place and then notifies
     * the adapter.
     */
    private List<WorkTaskDetailsBean.RecordAudioArrayBean> audioList = new ArrayList<>();
    private List<String> picList = new ArrayList<>();
    /**
     * Null until the request succeeds; the share and practice-card buttons check it and show a
     * toast instead.
     */
    private WorkTaskDetailsBean workTaskDetail;
    /**
     * One timer serves every progress task; it is cancelled in onDestroy, after which it can take
     * no new tasks.
     */
    Timer timer = new Timer();
    @BindView(R.id.puzi_list)
    RecyclerView puziList;
    @BindView(R.id.tip_share)
    ConstraintLayout tipShare;
    @BindView(R.id.tip_next_share)
    ImageView tipNextShare;
    @BindView(R.id.tip_finish)
    ImageView tipFinish;

    @BindView(R.id.tip_peilianka)
    ConstraintLayout tipPeilianka;

    /**
     * Runs on the timer thread every 200 ms and copies the player's position into one row's seek
     * bar and time label.
     */
    class PlayProgressTask extends TimerTask {
        WorkTaskDetailsBean.RecordAudioArrayBean audio;
        int position;
        int duration;

        PlayProgressTask(WorkTaskDetailsBean.RecordAudioArrayBean audio, int position) {
            this.audio = audio;
            this.position = position;
            // Full clip length in milliseconds, for example 10 s gives 10000.
            duration = audio.getSecs() * 1000;
        }

        @Override
        public void run() {
            // Ticks do nothing while the player is paused or while this item is not flagged, so
            // tasks left behind by earlier clicks do no harm.
            if (MediaPlayerHelper.getInstance().isPlaying()) {
                if (audio.isPlay()) {
                    // The position is computed and stored on the bean off the UI thread, so a
                    // rebind of the row shows the same value.
                    int progress = clampProgress(duration);
                    audio.setCurrentPosition(progress);
                    // View changes must happen on the main thread, hence the hand-off from the
                    // timer thread.
                    runOnUiThread(() -> {
                        BubbleSeekBar seekBar = (BubbleSeekBar) teacherVoiceAdapter.getViewByPosition
                                (teacherVoiceEstimateList, position, R.id.bubbleseekbar);
                        TextView currentTimeTv = (TextView) teacherVoiceAdapter.getViewByPosition
                                (teacherVoiceEstimateList, position, R.id.current_time_tv);

                        // Either view can be null when the row has no bound view, for example
                        // after it scrolls out; the bean still holds the position.
                        if (seekBar != null && currentTimeTv != null) {


                            seekBar.setProgress(progress);

                            currentTimeTv.setText(formatTime(progress));
                        }
                    });

                }
            }
        }
    }

    /**
     * Play/pause toggle for one clip row; position is the row index captured when the row was
     * bound.
     */
    class AudioClickListener implements View.OnClickListener {

        WorkTaskDetailsBean.RecordAudioArrayBean audio;
        int position;
        float duration;

        AudioClickListener(WorkTaskDetailsBean.RecordAudioArrayBean audio, int position) {
            this.audio = audio;
            this.position = position;
            duration = (audio.getSecs() - 1) * 1000.0f;
        }

        @Override
        public void onClick(View v) {
            // Timer.purge only drops cancelled tasks, so earlier progress tasks stay scheduled and
            // rely on the checks in their run method.
            timer.purge();

            // Pausing first means the toggle-off branch needs no further player call.
            MediaPlayerHelper.getInstance().pause();
            timer.schedule(new PlayProgressTask(audio, position), 0, 200);
            if (audio.isPlay()) {
                audio.setPlay(false);
                teacherVoiceAdapter.notifyItemChanged(position);
            } else {
                // Before playing this clip, every other flagged clip is cleared and rewound to 0
                // so only one row shows a pause icon.
                for (int i = 0; i < teacherVoiceAdapter.getData().size(); i++) {
                    WorkTaskDetailsBean.RecordAudioArrayBean recordAudioArrayBean =
                            teacherVoiceAdapter.getData().get(i);
                    if (recordAudioArrayBean.isPlay()) {
                        if (i != position) {
                            recordAudioArrayBean.setPlay(false);
                            recordAudioArrayBean.setCurrentPosition(0);

                            teacherVoiceAdapter.notifyItemChanged(i);
                        }


                    }
                }
                audio.setPlay(true);
                teacherVoiceAdapter.notifyItemChanged(position);

                // Starts from the saved position, so a paused clip resumes where it stopped.
                MediaPlayerHelper.getInstance().playAtPosition(audio.getUrl(), audio
                        .getCurrentPosition());
            }
        }
    }


    //时间减去1s
    final int removeOffset(int currentPosition) {

        // For example a 10 s clip, 10000 ms, gives 9000; the seek bar maximum and the progress
        // clamp both use this.
        return currentPosition - 1000;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_task_details;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        resetToolbar();
        setToolbarView(toolbarLayout);
        setToolbarView(contentTopLayout);
        setToolbarView(tipShare);
        backIv.setOnClickListener(v -> finish());
        // Opens the share dialog with the loaded report; the fragment tag is "dialog".
        shareIv.setOnClickListener(v -> {
            if (workTaskDetail != null) {
                WorkTaskShareDialog workTaskShareDialog = WorkTaskShareDialog.newInstance(this,
                        workTaskDetail);

                workTaskShareDialog.show(getSupportFragmentManager(), "dialog");
            } else {
                showToast("正在获取数据，请稍等");
            }

        });
        peiliankaIv.setOnClickListener(v -> {
            if (workTaskDetail != null) {
                WorkTaskShareActivity.start(WorkTaskDetailsActivity.this, workTaskDetail);
            } else {
                showToast("正在获取数据，请稍等");
            }
        });


        // Fades the toolbar in as the page scrolls over the 230 dp header.
        scrollview.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    int bgHeight = DensityUtils.dp2px(230.0f);

                    // Example: scrolling half of bgHeight gives percent 0.5 and alpha 127; any
                    // scroll beyond bgHeight stays fully opaque.
                    float percent = scrollY * 1.0f / bgHeight;
                    if (percent < 0) {
                        percent = 0;
                    } else if (percent > 1) {
                        percent = 1;
                    }
                    float alpha = 255 * percent;
                    int bg = android.support.v4.graphics.ColorUtils.setAlphaComponent(Color.parseColor("#0074FF"), (int) alpha);

                    toolbarLayout.setBackgroundColor(bg);
                });

        // Both adapters must exist before loadWorkTask, because showWorkTask notifies them.
        initTeacherVoiceList();

        initPuziList();
        // A missing extra requests lesson 0.
        loadWorkTask(getIntent().getIntExtra("lesson_id", 0));
    }

    private void initTeacherVoiceList() {

        tv.danmaku.ijk.media.exo.IjkExoMediaPlayer mediaPlayerWrapper = MediaPlayerHelper.getInstance().getPlayer();

        // When a clip ends, the flagged item is cleared and rewound so its row shows play and
        // 00:00 again.
        mediaPlayerWrapper.setOnCompletionListener(mp -> {
            for (int i = 0; i < teacherVoiceAdapter.getData().size(); i++) {
                WorkTaskDetailsBean.RecordAudioArrayBean recordAudioArrayBean =
                        teacherVoiceAdapter.getData().get(i);
                if (recordAudioArrayBean.isPlay()) {
                    recordAudioArrayBean.setPlay(false);
                    recordAudioArrayBean.setCurrentPosition(0);
                    teacherVoiceAdapter.notifyItemChanged(i);
                    timer.purge();
                }
            }
        });

        // On a player error, the flagged clip is rewound and played again from 0; returning true
        // reports the error as handled.
        mediaPlayerWrapper.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                for (int i = 0; i < teacherVoiceAdapter.getData().size(); i++) {
                    WorkTaskDetailsBean.RecordAudioArrayBean item = teacherVoiceAdapter.getData()
                            .get(i);
                    if (item.isPlay()) {

                        item.setCurrentPosition(0);
                        teacherVoiceAdapter.notifyItemChanged(i);
                        MediaPlayerHelper.getInstance().playAtPosition(item.getUrl(), 0);
                    }
                }
                return true;
            }
        });

        // Lets the outer NestedScrollView do all the scrolling while this list lays out inline.
        teacherVoiceEstimateList.setNestedScrollingEnabled(false);
        teacherVoiceEstimateList.setAdapter(teacherVoiceAdapter = new BaseQuickAdapter<WorkTaskDetailsBean.RecordAudioArrayBean, BaseViewHolder>(
                R.layout.item_teacher_voice_estimate_layout, audioList) {
            @Override
            protected void convert(BaseViewHolder helper, WorkTaskDetailsBean.RecordAudioArrayBean
                    item) {

                bindAudioItem(helper, item);

            }

            // Example: 75500 ms gives 75.5 s, minute 1, seconds 15, so "01:15"; fractions of a
            // second are dropped.
            String formatTime(float time) {
                time = time / 1000;
                int minute = (int) (time / 60);
                float  left= time % 60;
                int seconds= (int) left;
                return  String.format("%02d:%02d", minute,seconds);
            }

            protected void bindAudioItem(BaseViewHolder helper, WorkTaskDetailsBean
                    .RecordAudioArrayBean item) {
                // Shown length and seek bar maximum are one second shorter than the clip, for
                // example 10 s gives 9000.
                float duration = removeOffset(item.getSecs() * 1000);
                // Captured now and reused by the listeners, so the row index is fixed at bind
                // time.
                int position = helper.getLayoutPosition();
                //设置总时长
                String allTime = formatTime(duration);
                helper.setText(R.id.all_time_tv, allTime);

                TextView currentTimeTv = helper.getView(R.id.current_time_tv);
                ImageButton startBtn = helper.getView(R.id.start);
                BubbleSeekBar seekBar = helper.getView(R.id.bubbleseekbar);

                // Rebuilding the config on every bind keeps recycled rows from keeping another
                // clip's maximum.
                seekBar.getConfigBuilder().max(duration).build();

                // Restores the saved progress so recycled rows show each clip's own position.
                seekBar.setProgress(item.getCurrentPosition());
                currentTimeTv.setText(formatTime(item.getCurrentPosition()));

                if (item.isPlay()) {
                    startBtn.setImageResource(R.drawable.ico_pause);
                } else {
                    startBtn.setImageResource(R.drawable.ico_play);
                }
                // A new listener per bind ties the button to this row's bean and index.
                startBtn.setOnClickListener(new AudioClickListener(item, position));
                seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                    @Override
                    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float
                            progressFloat, boolean fromUser) {

                        currentTimeTv.setText(formatTime(progress));
                        // A user drag pauses playback and clears the flag, which also stops
                        // progress tasks from moving the thumb under the finger.
                        if (fromUser) {
                            timer.purge();
                            item.setPlay(false);
                            MediaPlayerHelper.getInstance().pause();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(BubbleSeekBar bubbleSeekBar, int progress, float
                            progressFloat, boolean fromUser) {
                    }

                    @Override
                    public void onStopTrackingTouch(BubbleSeekBar bubbleSeekBar, int progress, float
                            progressFloat) {
                        // On release the clip becomes the only flagged one and plays from the
                        // dropped position.
                        timer.purge();
                        timer.schedule(new PlayProgressTask(item, position), 0, 200);

                        for (int i = 0; i < teacherVoiceAdapter.getData().size(); i++) {
                            WorkTaskDetailsBean.RecordAudioArrayBean recordAudioArrayBean =
                                    teacherVoiceAdapter.getData().get(i);
                            if (recordAudioArrayBean.isPlay()) {
                                if (i != position) {
                                    recordAudioArrayBean.setPlay(false);
                                    recordAudioArrayBean.setCurrentPosition(0);

                                    teacherVoiceAdapter.notifyItemChanged(i);
                                }
                            }
                        }

                        item.setPlay(true);
                        teacherVoiceAdapter.notifyItemChanged(position);
                        // Progress is in milliseconds, the same unit as the seek bar maximum.
                        MediaPlayerHelper.getInstance().seekTo(progress, item.getUrl());
                    }
                });

            }
        });

    }

    private void initPuziList() {
        puziList.setAdapter(puziAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout
                .item_qp_new_layout, picList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                bindPuziItem(helper, item);
            }

            protected void bindPuziItem(BaseViewHolder helper, String item) {
                ImageView imageView = helper.getView(R.id.qupu_iv);

                Glide
                        .with(WorkTaskDetailsActivity.this)
                        .load(item)
                        .into(imageView);
            }
        });
        puziList.addItemDecoration(SpacingDecoration.create(puziList, DensityUtils.dp2px(16.0f), 0, Color.parseColor
                ("#FFFFFFFF")));
        // Opens the full-size viewer with all image URLs under "data" and the tapped index under
        // "position".
        puziAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<String> data = puziAdapter.getData();
            Intent intent = new Intent(WorkTaskDetailsActivity.this, BigImageActivity.class);
            intent.putStringArrayListExtra("data", (ArrayList<String>) data);
            intent.putExtra("position", position);
            startActivity(intent);

            // Play flags are cleared so rows show play icons on return; the player itself is
            // paused by onPause when the viewer covers this screen.
            for (int i = 0; i < teacherVoiceAdapter.getData().size(); i++) {
                WorkTaskDetailsBean.RecordAudioArrayBean recordAudioArrayBean =
                        teacherVoiceAdapter.getData().get(i);
                if (recordAudioArrayBean.isPlay()) {
                    recordAudioArrayBean.setPlay(false);
                    teacherVoiceAdapter.notifyItemChanged(i);
                }
            }
        });
    }


    @SuppressLint("CheckResult")
    private void loadWorkTask(int lesson_id) {
        // bindToLifecycle ties the request to this activity's lifecycle so the callback does not
        // run after it is gone.
        ApiFactory
                .getStudyApi()
                .getAfterClassInfo(lesson_id)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(workTaskDetailsBean -> {
                    WorkTaskDetailsActivity.this.workTaskDetail = workTaskDetailsBean;
                    showWorkTask();
                }, throwable -> {

                    // On failure workTaskDetail stays null, the page stays empty and share actions
                    // keep showing the waiting toast.
                    throwable.printStackTrace();
                });
    }

    private int atLeastTwo(int a) {
        // Raises scores below 2 to 2: 0 and 1 give 2, 3 stays 3.
        return a < 2 ? 2 : a;
    }

    private void showWorkTask() {
        Glide
                .with(this)
                .load(workTaskDetail.getIcon())
                .into(headIv);
        // The nickname fills the %s slot of the title template.
        nameTv.setText(String.format("%s的陪练课后单", workTaskDetail.getUsernick()));
        dateTv.setText(workTaskDetail.getTime_desc());

        allScoreRv.setRating(workTaskDetail.getAll_score());
        level_descTv.setText(workTaskDetail.getLevel_desc());

        // Each sub-score goes through atLeastTwo for both the stars and the label, so the two
        // always agree.
        performanceScoreRv.setRating(atLeastTwo(workTaskDetail.getPerformance_score()));
        performanceScoreTv.setText(String.format("%s星", atLeastTwo(workTaskDetail
                .getPerformance_score())));

        accuracyScoreRv.setRating(atLeastTwo(workTaskDetail.getAccuracy_score()));
        accuracyScoreTv.setText(String.format("%s星", atLeastTwo(workTaskDetail
                .getAccuracy_score())));
        fluentScoreRv.setRating(atLeastTwo(workTaskDetail.getFluent_score()));
        fluentScoreTv.setText(String.format("%s星", atLeastTwo(workTaskDetail.getFluent_score())));
        rhythmScoreRv.setRating(atLeastTwo(workTaskDetail.getRhythm_score()));
        rhythmScoreTv.setText(String.format("%s星", atLeastTwo(workTaskDetail.getRhythm_score())));

        teacherEstimateTv.setText(workTaskDetail.getDescription());

        // Lists are refilled in place because each adapter was built on these same list objects.
        audioList.clear();
        audioList.addAll(workTaskDetail.getRecord_audio_array());
        teacherVoiceAdapter.notifyDataSetChanged();

        picList.clear();
        picList.addAll(workTaskDetail.getRecord_pic_array());
        puziAdapter.notifyDataSetChanged();
        // The share flag controls both the share icon and the practice-card image.
        int visibility = workTaskDetail.isIs_show_share() ? View.VISIBLE : View
                .GONE;
        shareIv.setVisibility(visibility);
        peiliankaIv.setVisibility(visibility);

        showShareTip(workTaskDetail.isIs_show_share());
    }

    private void showShareTip(boolean is_show_share) {
        // The guide shows at most once while the "share_tip" preference stays false, since it is
        // set false the first time the guide appears.
        boolean tip = App.getPrefs().getBoolean("share_tip", true);
        if (tip && is_show_share) {
            tipShare.setVisibility(View.VISIBLE);
            tipNextShare.setOnClickListener(v -> {
                tipShare.setVisibility(View.GONE);
                tipPeilianka.setVisibility(View.VISIBLE);
            });
            tipFinish.setOnClickListener(v -> {
                tipPeilianka.setVisibility(View.GONE);
                tipShare.setVisibility(View.GONE);

            });
            // Empty listeners make the overlays clickable so taps are consumed and do not reach
            // views beneath them.
            tipShare.setOnClickListener(v -> {

            });
            tipPeilianka.setOnClickListener(v -> {

            });
            App.getPrefs().put("share_tip", false);

        }

    }

    /**
     * Keeps the bar from passing the clip's shortened length: with a 10000 ms clip the cap is
     * 9000, so a player position of 4200 gives 4200 and 9500 gives 9000.
     */
    private int clampProgress(int progress) {
        int ensureProgress = removeOffset(progress);
        int currentPosition = (int) MediaPlayerHelper.getInstance().getCurrentPosition();

        if (ensureProgress > currentPosition) {
            return currentPosition;
        }
        return ensureProgress;
    }

    /**
     * Same mm:ss conversion as the adapter's copy, used by progress tasks: 75500 gives "01:15".
     */
    private String formatTime(float progress) {
        progress = progress / 1000;
        int minute = (int) (progress / 60);
        float  left= progress % 60;
        int seconds= (int) left;
        return  String.format("%02d:%02d", minute,seconds);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sound when the screen is covered or left; play flags are not changed here.
        MediaPlayerHelper.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        // Resets the shared player and stops all progress tasks before the activity is torn down.
        MediaPlayerHelper.getInstance().reset();
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes activity results to the share SDK so share flows started from the dialog can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
