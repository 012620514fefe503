/*
 * Reads a WorkTaskDetailsBean from the intent and fills the card with the student's avatar and
 * name, the teacher's name, a time text and a QR code image with its hint. A tap on any of the
 * three share buttons draws the card layout into a bitmap and hands it to the share helper. Share
 * results come back through onActivityResult, which forwards them to UMShareAPI.
 */
package taldator.student.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import taldator.student.base.RxBaseActivity;
import taldator.student.mvp.model.entity.WorkTaskDetailsBean;
import taldator.utils.BitmapUtils;
import taldator.utils.umeng.UmengHelper;

import yusi.tv.taldator.R;

/**
 * The practice card (陪练卡) of an after-class sheet: the student, the teacher, the lesson time and
 * the invitation QR code, shared as a picture.
 */
public class WorkTaskShareActivity extends RxBaseActivity {
    @BindView(R.id.content_layout)
    View contentLayout;
    @BindView(R.id.head_iv)
    ImageView headIv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.teacher_name_tv)
    TextView teacherNameTv;
    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.qr_iv)
    ImageView qrIv;
    @BindView(R.id.qr_hint_tv)
    TextView qrHintTv;
    @BindView(R.id.weixin)
    TextView weixin;
    @BindView(R.id.weixin_friend)
    TextView weixinFriend;
    @BindView(R.id.qq)
    TextView qq;

    /**
     * The bean travels as a Serializable extra, so WorkTaskDetailsBean must be Serializable, and
     * initData casts it back.
     */
    public static void start(Context context, WorkTaskDetailsBean detailsBean) {
        Intent intent = new Intent(context, WorkTaskShareActivity.class);
        intent.putExtra("data", detailsBean);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setActionBarState(true);
        setTitle("陪练卡");
        // Without the data extra, this is null and the next line throws, so the screen must be
        // opened through start.
        WorkTaskDetailsBean detailsBean = (WorkTaskDetailsBean) getIntent().getSerializableExtra("data");
        Glide.with(this).load(detailsBean.getIcon()).into(headIv);
        // The nickname fills %s, giving a title of the form nickname的陪练卡.
        nameTv.setText(String.format("%s的陪练卡", detailsBean.getUsernick()));
        teacherNameTv.setText(String.format("上课老师:%s", detailsBean.getTeacher_usernick()));
        dateTv.setText(detailsBean.getTime_desc());
        Glide.with(this).load(detailsBean.getQrcode_user_to_user()).into(qrIv);
        qrHintTv.setText(detailsBean.getQrcode_user_to_user_desc());
        // The three buttons differ only in the SHARE_MEDIA target, and each shares the same card
        // picture.
        weixin.setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN));
        weixinFriend.setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN_CIRCLE));
        qq.setOnClickListener(v -> share(SHARE_MEDIA.QQ));
    }

    private void share(SHARE_MEDIA media) {
        // The bitmap is drawn from contentLayout at the moment of the tap, so an image Glide has
        // not loaded yet is missing from the shared picture. The last argument is passed as null.
        UmengHelper.shareImage(this, media, BitmapUtils.createBitmapFromView(contentLayout), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs the result forwarded here to finish the share and deliver its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_task_share;
    }
}
