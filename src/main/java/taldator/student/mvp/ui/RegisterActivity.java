/*
 * First registration screen. It collects a phone number and agreement consent, requests a
 * registration SMS code, and on success opens RegisterTwoActivity with the number in the "phone"
 * extra. initData wires the listeners and then calls setupTextWatchers, which builds checkStates.
 * The phone watcher and the agreement checkbox then keep checkStates current, and
 * updateSubmitState enables the send button only when every entry is true. A tap goes through
 * validateInput; while the request runs, setLoadingState(1) shows a spinner and mask and marks the
 * button busy.
 */
package taldator.student.mvp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.HashMap;
import java.util.Map;

import taldator.student.base.RxBaseActivity;
import taldator.student.network.ApiFactory;
import taldator.student.network.auxiliary.UrlConstants;
import taldator.student.rx.RxTransformers;
import taldator.student.utils.CustomerServiceDialogs;
import taldator.ui.activitys.Html5Activity;
import taldator.ui.widget.ClearSpaceEditText;

import yusi.tv.taldator.R;

public class RegisterActivity extends RxBaseActivity {

    @BindView(R.id.back_iv)
    ImageView loginBack;
    @BindView(R.id.phone_et)
    ClearSpaceEditText phoneEt;
    @BindView(R.id.content_layout)
    LinearLayout contentLayout;
    @BindView(R.id.agreement_tv)
    TextView agreementTv;
    @BindView(R.id.agreement_hint_tv)
    TextView agreementHintTv;
    @BindView(R.id.agreement_cb)
    CheckBox agreementCb;
    @BindView(R.id.reset_password_iv)
    ImageView sendSMSIv;
    @BindView(R.id.mask_view)
    View maskView;

    /**
     * Keyed by the watched view; a value is true when that input currently counts as filled. It is
     * built in setupTextWatchers, so it stays null until initData reaches that call.
     */
    private Map<Object, Boolean> checkStates;

    @Override protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        resetToolbar();
        setCollected(true);

        setToolbarView(loginBack);
        agreementTv.setText(CustomerServiceDialogs.getAgreementText());
        phoneEt.setEnabledReplace(true, 4, " ");

        loginBack.setOnClickListener((v) -> finish());
        agreementTv.setOnClickListener((v) -> Html5Activity.start(RegisterActivity.this, "用户协议",
                UrlConstants.AGREEMENT_URL, Color.parseColor("#3390FF")));
        // This listener is replaced in setupTextWatchers, which runs later in this method and
        // toggles the hint the same way.
        agreementCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int visibility = isChecked ? View.INVISIBLE : View.VISIBLE;
            agreementHintTv.setVisibility(visibility);
        });
        // Starts the SMS request; validation and the double-tap guard run inside sendSms.
        sendSMSIv.setOnClickListener((v) -> sendSms());
        // Starts disabled; updateSubmitState enables it once the phone has text and the agreement
        // box is checked.
        sendSMSIv.setEnabled(false);
        // The empty listener makes the mask consume taps, so the views beneath cannot be used
        // while it is visible.
        maskView.setOnClickListener((v) -> {});

        setupTextWatchers();
    }

    @SuppressLint("CheckResult")
    private void sendSms() {
        // validateInput returns true to stop. Nothing is sent when a request is already in flight
        // (busy tag set) or an input check fails.
        if (validateInput()) return;
        setLoadingState(1);
        // Both outcomes call setLoadingState(0), which clears the busy tag; without that, a failed
        // request would leave the button spinning and every later tap rejected by validateInput.
        ApiFactory.getUserApi()
                .sendRegisterSms(phoneEt.getRealText())
                .compose(bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(bean -> {
                    setLoadingState(0);
                    Intent intent = new Intent(RegisterActivity.this, RegisterTwoActivity.class);
                    // The same getRealText value sent to the server is handed on, and
                    // RegisterTwoActivity masks it for display and reuses it for resending and
                    // registering.
                    intent.putExtra("phone", phoneEt.getRealText());
                    startActivity(intent);
                }, throwable -> {
                    setLoadingState(0);
                    throwable.printStackTrace();
                });
    }

    /**
     * Checks run in order and stop at the first failure with one toast: busy tag, agreement, empty
     * phone, then exact length 11. For example, a 7-digit entry passes the empty check but gets
     * the length toast.
     */
    private boolean validateInput() {
        if (sendSMSIv.getTag(R.id.login_active) != null) return true;
        if (!agreementCb.isChecked()) {
            showToast("您同意星苗课堂用户协议");
            return true;
        }
        if (TextUtils.isEmpty(phoneEt.getRealText())) {
            showToast("请填写手机号");
            return true;
        }

        if (phoneEt.getRealText().length() != 11) {
            showToast("请填写正确的手机号");
            return true;
        }

        return false;
    }

    // 0：恢复按钮，1：加载中，2：成功
    private void setLoadingState(int state) {
        // State 1 swaps the background for the rotating drawable, shows the mask and sets the busy
        // tag that validateInput checks; state 0 undoes all three.
        switch (state) {
            case 0:
                sendSMSIv.setImageBitmap(null);
                sendSMSIv.setBackgroundResource(R.drawable.login_btn_bg_new);
                maskView.setVisibility(View.GONE);
                sendSMSIv.setTag(R.id.login_active, null);
                break;
            case 1:
                sendSMSIv.setBackground(null);
                sendSMSIv.setImageResource(R.drawable.loading_animated_rotate);
                maskView.setVisibility(View.VISIBLE);
                sendSMSIv.setTag(R.id.login_active, "active");
                break;
            case 2:
                sendSMSIv.setImageBitmap(null);
                sendSMSIv.setBackgroundResource(R.drawable.loading_succeed);
                sendSMSIv.setTag(R.id.login_active, null);
                break;
            default:
                break;
        }
    }

    private void setupTextWatchers() {
        // The phone entry starts false, while the checkbox entry copies the box's current state,
        // so a pre-checked box counts at once.
        checkStates = new HashMap<>();
        checkStates.put(phoneEt, false);
        checkStates.put(agreementCb, agreementCb.isChecked());

        // The watcher marks the phone entry true for any non-empty text; the 11-digit rule is left
        // to validateInput.
        phoneEt.setOnTextChangedListener(createTextWatcher(phoneEt));
        // This replaces the listener set in initData, so it toggles agreementHintTv as well.
        agreementCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            agreementHintTv.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
            checkStates.put(agreementCb, agreementCb.isChecked());
            // Recomputed on every toggle, so unchecking the box disables the send button
            // immediately.
            updateSubmitState();
        });
    }

    @NonNull
    private ClearSpaceEditText.OnTextChangedListener createTextWatcher(final Object editText) {
        return new ClearSpaceEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (TextUtils.isEmpty(s)) {
                    checkStates.put(editText, false);
                } else {
                    if (editText == phoneEt) {
                        if (phoneEt.getRealText().startsWith("1")) {
                            checkStates.put(editText, true);
                        } else {
                            checkStates.put(editText, true);
                        }
                    } else {
                        checkStates.put(editText, true);
                    }
                }
                updateSubmitState();
            }
        };
    }

    /**
     * Counts true entries and enables the button only when that count equals the map size. For
     * example, a filled phone with the box unchecked gives 1 of 2, so the button stays disabled.
     */
    private void updateSubmitState() {
        int checkedCount = 0;
        for (Map.Entry<Object, Boolean> entry : checkStates.entrySet()) {
            if (entry.getValue()) checkedCount++;
        }

        if (checkStates.size() == checkedCount) {
            sendSMSIv.setEnabled(true);
        } else {
            sendSMSIv.setEnabled(false);
        }
    }
}
