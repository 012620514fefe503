/*
 * Edits the study content of one schedule entry. The text arrives prefilled through the intent,
 * and the top-right save action sends it together with the schedule id. On success, a plain
 * EventBus string event is posted before the screen closes.
 */
package taldator.student.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;

import taldator.student.base.RxBaseActivity;
import taldator.student.network.ApiClient;
import taldator.student.rx.RxTransformers;

import yusi.tv.taldator.R;

/**
 * Writes the lesson's requirements (课程要求) for the teacher; saving sends them and the course
 * screen reloads.
 */
public class CourseContentActivity extends RxBaseActivity {
    @BindView(R.id.content_et)
    EditText contentEt;

    /**
     * Both extras are read back by initData. If a caller skips this method, the field starts empty
     * and a null schedule id reaches the request.
     */
    public static void start(Context context, String scheduleId, String studyContent) {
        Intent intent = new Intent(context, CourseContentActivity.class);
        intent.putExtra("schedule_id", scheduleId);
        intent.putExtra("study_content", studyContent);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setActionBarState(true);
        setTitle("课程要求");
        contentEt.setText(getIntent().getStringExtra("study_content"));
        // The schedule id and text are read when save is tapped. The text is not trimmed, so an
        // empty field is sent as is.
        setTopRightText("保存", v -> save(getIntent().getStringExtra("schedule_id"), contentEt.getText().toString()));
    }

    private void save(String scheduleId, String content) {
        ApiClient.getService().editStudyContent(scheduleId, content)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(bean -> {
                    // The toast shows whatever message the server returned, not a fixed text.
                    showToast(bean.getReturnMsg());
                    // The event is posted before finish, so any subscriber on the default bus
                    // waiting for this exact string reacts while this screen closes.
                    EventBus.getDefault().post("updateScheduleDetail");
                    finish();
                }, Throwable::printStackTrace);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_content;
    }
}
