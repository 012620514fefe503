/*
 * Supplies a fragment that only inflates the fragment_empty layout and loads no data.
 */
package taldator.student.mvp.ui.fragment;

import android.os.Bundle;

import taldator.student.base.RxBaseFragment;

import yusi.tv.taldator.R;

public class EmptyFragment extends RxBaseFragment {

    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_empty;
    }

    /**
     * Left empty, so savedInstanceState is ignored and nothing is restored.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
    }
}
