/*
 * Screen whose only content is a QpkFragmentNew placed into the container view by replace each
 * time initData runs, over the layout from getLayoutId.
 */
package taldator.student.mvp.ui;

import android.os.Bundle;

import taldator.student.base.RxBaseActivity;
import taldator.ui.fragments.QpkFragmentNew;

import yusi.tv.taldator.R;

public class QpkActivity extends RxBaseActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        resetToolbar();

        QpkFragmentNew qpkFragmentNew = new QpkFragmentNew();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, qpkFragmentNew, "").commit();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qpk_new;
    }
}
