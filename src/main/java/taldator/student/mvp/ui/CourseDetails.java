package taldator.student.mvp.ui;

import android.os.Bundle;

import taldator.student.base.RxBaseActivity;

import yusi.tv.taldator.R;

/**
 * Screen whose content comes entirely from the activity_course_deatils layout.
 */
public class CourseDetails extends RxBaseActivity {


    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_deatils;
    }


}
