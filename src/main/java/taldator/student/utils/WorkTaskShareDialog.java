/*
 * Full-screen dialog fragment that shows a lesson's after-class card: the student's avatar and
 * nickname, the teacher, the date, five star scores and a QR code, all read from a serialized bean
 * in its arguments. ButterKnife binds the views in onCreateView and unbinds them in onDestroyView.
 * onActivityCreated fills the views and wires the buttons. Save and share both ask for storage
 * permissions through AndPermission, then snapshot contentLayout into a Bitmap. Sharing also needs
 * the host activity held in activityRef.
 */
package taldator.student.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.github.ornolfr.ratingview.RatingView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.AndPermission;

import java.lang.ref.WeakReference;

import taldator.student.App;
import taldator.student.mvp.model.entity.WorkTaskDetailsBean;
import taldator.utils.BitmapUtils;
import taldator.utils.DeviceUtils;
import taldator.utils.SpannableBuilder;
import taldator.utils.umeng.UmengHelper;

import yusi.tv.taldator.R;

public class WorkTaskShareDialog extends DialogFragment {

    /**
     * Held weakly so the fragment does not keep its activity alive. It is set by newInstance, or
     * by onCreate after recreation, and it is read for the tablet check and for sharing.
     */
    private WeakReference<AppCompatActivity> activityRef;
    @BindView(R.id.head_iv)
    RoundedImageView headIv;
    @BindView(R.id.name_layout)
    View nameLayout;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.name_title_tv)
    TextView nameTitleTv;

    @BindView(R.id.teacher_name_tv)
    TextView teacherNameTv;

    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.content_Layout)
    ConstraintLayout contentLayout;
    @BindView(R.id.yanzou_grade_tv)
    TextView yanzouGradeTv;
    @BindView(R.id.ch_rv)
    RatingView chRv;
    @BindView(R.id.ch_hint_tv)
    TextView chHintTv;
    @BindView(R.id.skbx_rv)
    RatingView skbxRv;
    @BindView(R.id.skbx_hint_tv)
    TextView skbxHintTv;
    @BindView(R.id.yfzql_rv)
    RatingView yfzqlRv;
    @BindView(R.id.yfzql_hint_tv)
    TextView yfzqlHintTv;
    @BindView(R.id.lcd_rv)
    RatingView lcdRv;
    @BindView(R.id.lcd_hint_tv)
    TextView lcdHintTv;
    @BindView(R.id.jzzql_rv)
    RatingView jzzqlRv;
    @BindView(R.id.jzzql_hint_tv)
    TextView jzzqlHintTv;
    @BindView(R.id.qr_hint_tv)
    TextView qrHintTv;
    @BindView(R.id.qr_iv)
    ImageView qrIv;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.weixin)
    TextView weixin;
    @BindView(R.id.weixin_friend)
    TextView weixinFriend;
    @BindView(R.id.qq)
    TextView qq;
    @BindView(R.id.download)
    TextView download;
    /**
     * Set in onCreateView; unbinding it in onDestroyView nulls every view field, so no view may be
     * touched after that.
     */
    Unbinder unbinder;

    /**
     * Public for the system, which recreates the fragment with it; the app goes through
     * newInstance. The activity reference is not in the arguments bundle, so onCreate takes the
     * host activity when the system recreated the fragment.
     */
    @SuppressLint("ValidFragment")
    public WorkTaskShareDialog() {

    }

    /**
     * The bean goes into the arguments under "data", so it survives recreation, while the activity
     * is only kept in a field.
     */
    public static WorkTaskShareDialog newInstance(AppCompatActivity activity, WorkTaskDetailsBean detailsBean) {
        WorkTaskShareDialog dialog = new WorkTaskShareDialog();
        dialog.setActivity(activity);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", detailsBean);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is already attached when onCreate runs, so getActivity() supplies the host
        // here.
        if (activityRef == null) {
            setActivity((AppCompatActivity) getActivity());
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needs the activity passed to newInstance, or after a recreation the host set in onCreate.
        View view = inflater.inflate(DeviceUtils.isTablet(activityRef.get()) ? R.layout.dialog_share_pad : R.layout.dialog_share, container, false);
        // Binds every @BindView field; if an id is missing from the inflated layout, this call
        // throws.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the fragment is detached, the status bar keeps its colour and the rest of setup still
        // runs.
        if (getActivity() != null) {
            LayoutUtils.setStatusBarColor(getActivity(), Color.parseColor("#0074FF"));
        }
        bindData();

        ivClose.setOnClickListener(view -> {
            dismissAllowingStateLoss();
        });
        download.setOnClickListener(view -> {
            // Asks for both storage permissions, then draws contentLayout into a bitmap and saves
            // it to the gallery with a success or failure toast; a denial does nothing.
            AndPermission.with(WorkTaskShareDialog.this)
                    .runtime()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(list -> {
                        Bitmap bitmap = BitmapUtils.createBitmapFromView(contentLayout);
                        if (BitmapUtils.saveToGallery(getActivity(), bitmap)) {
                            Toast.makeText(App.getApp(), "保存成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(App.getApp(), "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }).onDenied(list -> {
            }).start();
        });
        qq.setOnClickListener(view -> {
            // Each of the three share buttons passes only its platform to shareTo, which runs the
            // same permission and snapshot steps.
            shareTo(SHARE_MEDIA.QQ);
        });
        weixin.setOnClickListener(view -> {
            shareTo(SHARE_MEDIA.WEIXIN);
        });
        weixinFriend.setOnClickListener(view -> {
            shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
        });
    }

    private void bindData() {
        // Java asserts are normally not enabled on Android, so a missing arguments bundle would
        // show up as a NullPointerException on the next line instead.
        assert getArguments() != null;
        // If "data" is absent the result is null, and every view keeps its layout defaults.
        WorkTaskDetailsBean detailsBean = (WorkTaskDetailsBean) getArguments().getSerializable("data");
        if (detailsBean != null) {
            // Glide.with(this) ties the image load to this fragment's lifecycle.
            Glide.with(this).load(detailsBean.getIcon()).into(headIv);
            nameTv.setText(detailsBean.getUsernick());
            nameTitleTv.setText("的陪练课后单");
            teacherNameTv.setText(String.format("上课老师:%s", detailsBean.getTeacher_usernick()));
            adjustNameLayout(detailsBean);
            dateTv.setText(detailsBean.getTime_desc());
            // Every bar and label is clamped to at least 2.
            chRv.setRating(clampScore(detailsBean.getAll_score()));
            chHintTv.setText(String.format("%s星", clampScore(detailsBean.getAll_score())));
            skbxRv.setRating(clampScore(detailsBean.getPerformance_score()));
            skbxHintTv.setText(String.format("%s星", clampScore(detailsBean.getPerformance_score())));
            yfzqlRv.setRating(clampScore(detailsBean.getAccuracy_score()));
            yfzqlHintTv.setText(String.format("%s星", clampScore(detailsBean.getAccuracy_score())));
            lcdRv.setRating(clampScore(detailsBean.getFluent_score()));
            lcdHintTv.setText(String.format("%s星", clampScore(detailsBean.getFluent_score())));
            jzzqlRv.setRating(clampScore(detailsBean.getRhythm_score()));
            jzzqlHintTv.setText(String.format("%s星", clampScore(detailsBean.getRhythm_score())));
            Glide.with(this).load(detailsBean.getQrcode_user_to_user()).into(qrIv);
            // The QR hint has three parts: a grey prompt, blue text ending in a line break, then
            // the bean's description, with setBold and setFontSize(8, true) chained after that
            // last part.
            SpannableStringBuilder spannableStringBuilder =
                    SpannableBuilder.from("长按二维码").setForegroundColor(Color.parseColor("#8C8C8C"))
                    .append("免费领取\n").setForegroundColor(Color.parseColor("#0074FF"))
                    .append(detailsBean.getQrcode_user_to_user_desc()).setForegroundColor(Color.parseColor("#333333"))
                            .setBold().setFontSize(8, true).create();
            qrHintTv.setText(spannableStringBuilder);
        }
    }

    /**
     * The work is posted so it runs after layout, because getLayout() and nameLayout's width are
     * only ready once the views have been measured.
     */
    private void adjustNameLayout(WorkTaskDetailsBean detailsBean) {
        nameTv.post(() -> {
            int ellipsisCount = nameTv.getLayout().getEllipsisCount(nameTv.getLineCount() - 1);
            int nickWidth = measureTextWidth(nameTv.getPaint(), detailsBean.getUsernick());
            int titleWidth = measureTextWidth(nameTitleTv.getPaint(), "的陪练课后单");
            // Example: with nameLayout at 300 px, a 200 px nickname and a 120 px title, 320
            // exceeds 300, so the shorter title 的课后单 is used instead.
            if (ellipsisCount > 0 || (nameLayout.getWidth() < nickWidth + titleWidth)) {
                //用户名过长放不下时，改用较短的标题
                nameTv.setText(detailsBean.getUsernick());
                nameTitleTv.setText("的课后单");
                int oneLineWidth = measureTextWidth(nameTv.getPaint(), detailsBean.getUsernick() + "的课后单");
                // If the nickname plus the short title, measured with nameTv's paint, fits (say
                // 280 px < 300 px), both go into nameTv on one line and the title view is emptied.
                if (nameLayout.getWidth() > oneLineWidth) {
                    //看下一行能不能放下所有文字，放的下就全部放一行。
                    nameTv.setText(String.format("%s的课后单", detailsBean.getUsernick()));
                    nameTitleTv.setText("");
                }
            } else {
                nameTv.setText(detailsBean.getUsernick());
                nameTitleTv.setText("的陪练课后单");
            }
            nameTv.postInvalidate();
            nameLayout.postInvalidate();
        });
        teacherNameTv.post(() -> {

            // If the teacher line is ellipsized, the prefix shortens from 上课老师: to 老师:; otherwise
            // the full prefix is set again.
            int ellipsisCount = teacherNameTv.getLayout().getEllipsisCount(nameTv.getLineCount() - 1);
            if (ellipsisCount > 0) {
                teacherNameTv.setText(String.format("老师:%s", detailsBean.getTeacher_usernick()));
            } else {
                teacherNameTv.setText(String.format("上课老师:%s", detailsBean.getTeacher_usernick()));
            }
            teacherNameTv.postInvalidate();
        });
    }

    /**
     * After storage permission is granted, draws contentLayout into a bitmap and passes it to
     * UmengHelper.shareImage with the host activity. All four share callbacks are empty, so the
     * dialog reports no share result itself.
     */
    public void shareTo(SHARE_MEDIA shareMedia) {
        AndPermission.with(WorkTaskShareDialog.this)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(list -> {
                    // The weak reference may be cleared once the activity has been collected; in
                    // that case only the 分享失败 toast is shown.
                    if (activityRef.get() != null) {
                        Bitmap bitmap = BitmapUtils.createBitmapFromView(contentLayout);
                        UmengHelper.shareImage(activityRef.get(), shareMedia, bitmap, new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        });
                    } else {
                        Toast.makeText(App.getApp(), "分享失败", Toast.LENGTH_SHORT).show();
                    }
                }).onDenied(list -> {
            // A denial is only logged; when the permission is permanently denied, both messages
            // are logged.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), list)) {
                //用户永远拒绝了权限申请了。
                Log.e("way", "用户永远拒绝了权限申请~~");
            }
            Log.e("way", "用户拒绝了权限申请~~");
        }).start();
    }

    /**
     * Returns the width of the tight glyph bounds, which can differ slightly from the advance
     * width a TextView lays out. A null string measures 0.
     */
    private int measureTextWidth(Paint paint, @Nullable String str) {
        if (str == null) {
            return 0;
        }
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.width();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view field through the ViewBinding; calling unbind a second time
        // throws IllegalStateException.
        unbinder.unbind();
    }

    /**
     * Raises any score below 2 to 2, so 0 or 1 shows as 2 stars and 4 stays 4; there is no upper
     * bound.
     */
    private int clampScore(int s) {
        return s < 2 ? 2 : s;
    }

}
