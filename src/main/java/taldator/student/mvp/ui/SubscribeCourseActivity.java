/*
 * A date picker leads into a time picker, and the chosen time is formatted into classTime, which
 * enables the button. Only then can subscribe send classTime through the schedule API.
 */
package taldator.student.mvp.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import java.util.Calendar;
import java.util.Locale;

import taldator.student.base.RxBaseActivity;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;

import yusi.tv.taldator.R;

/**
 * Books the free trial lesson (预约体验课): the student picks a day and a time, the lesson is
 * booked and the home screen opens.
 */
public class SubscribeCourseActivity extends RxBaseActivity {
    @BindView(R.id.class_time_tv)
    TextView classTimeTv;
    @BindView(R.id.subscribe_bt)
    Button subscribeBt;

    /**
     * classTime is null until the time picker returns, and the disabled button keeps subscribe
     * from sending it before then.
     */
    private String classTime;

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle("预约体验课");
        // The button is disabled before any listener is set, so it cannot fire before a time is
        // chosen.
        subscribeBt.setEnabled(false);
        classTimeTv.setOnClickListener(v -> pickTime());
        subscribeBt.setOnClickListener(v -> subscribe());
    }

    private void pickTime() {
        Calendar now = Calendar.getInstance();
        // The time dialog opens only after a date is chosen and starts at the current hour, minute
        // 0, on a 24-hour clock. The date dialog starts on the current day.
        new DatePickerDialog(this, (datePicker, year, month, day) ->
                new TimePickerDialog(this, (timePicker, hour, minute) -> {
                    // Calendar months start at 0, hence month + 1. For example, month 2 at hour 9,
                    // minute 5 becomes 03 and 09:05. The fixed locale keeps the digit format
                    // independent of the device setting.
                    classTime = String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute);
                    classTimeTv.setText(classTime);
                    subscribeBt.setEnabled(true);
                }, now.get(Calendar.HOUR_OF_DAY), 0, true).show(),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void subscribe() {
        ApiFactory.getScheduleApi().setScheduleInfo(classTime)
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(bean -> {
                    showToast(bean.getReturnMsg());
                    // On success, the home screen is started and this one finishes. A failure is
                    // only printed, and the screen stays open.
                    MainActivity.start(this);
                    finish();
                }, Throwable::printStackTrace);
    }

    @Override
    public void onBackPressed() {
        // Opened as a new task after registering, where leaving goes on to the home screen.
        if (isTaskRoot()) {
            MainActivity.start(this);
        }
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscribe_course;
    }
}
