/*
 * Sends one free-text complaint or suggestion through the user API when the commit button is
 * tapped, and closes the screen only after a successful reply.
 */
package taldator.student.mvp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import taldator.student.base.RxBaseActivity;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;

import yusi.tv.taldator.R;

/**
 * 投诉建议: sends the typed advice to the server and closes once it is taken.
 */
public class ComplaintActivity extends RxBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complaint;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setActionBarState(true);
        setTitle("投诉建议");
        EditText adviceEt = findViewById(R.id.advice_et);
        findViewById(R.id.commit_bt).setOnClickListener(v -> {
            // The text is trimmed first, so input made only of spaces counts as empty and gets the
            // "please enter your opinion or suggestion" prompt before any request is made.
            String advice = adviceEt.getText().toString().trim();
            if (TextUtils.isEmpty(advice)) {
                showToast("请输入您的意见或建议");
                return;
            }
            // A failed request is only printed, so the screen stays open with the text kept and
            // the user can tap again.
            ApiFactory.getUserApi().addAdvice(advice)
                    .compose(bindToLifecycle())
                    .compose(RxTransformers.ioMainWithResult())
                    .subscribe(bean -> {
                        showToast("提交成功");
                        finish();
                    }, Throwable::printStackTrace);
        });
    }
}
