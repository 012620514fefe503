/*
 * Opens a screen that uses the activity_my_update_qupu layout and a fixed title; start launches it
 * with the schedule id stored in the "schedule_id" extra.
 */
package taldator.student.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import taldator.student.base.RxBaseActivity;

import yusi.tv.taldator.R;

public class MyUpdateQupuActivity extends RxBaseActivity {


    public static void start(Context context, String scheduleId) {
        Intent intent = new Intent(context, MyUpdateQupuActivity.class);
        intent.putExtra("schedule_id", scheduleId);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setActionBarState(true);
        setTitle("我上传的曲谱");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_update_qupu;
    }
}
