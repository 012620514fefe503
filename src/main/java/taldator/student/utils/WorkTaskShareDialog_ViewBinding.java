/*
 * View binder for WorkTaskShareDialog. The constructor finds each id in the inflated layout and
 * assigns it to the matching package-private field of the dialog, and unbind clears those fields
 * again. ButterKnife.bind in the dialog's onCreateView creates this class, and the returned
 * Unbinder is what onDestroyView calls.
 */
package taldator.student.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ornolfr.ratingview.RatingView;
import com.makeramen.roundedimageview.RoundedImageView;

import yusi.tv.taldator.R;

public class WorkTaskShareDialog_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and that null is how a second unbind is detected.
   */
  private WorkTaskShareDialog target;

  @UiThread
  public WorkTaskShareDialog_ViewBinding(WorkTaskShareDialog target, View source) {
    this.target = target;

    target.headIv = Utils.findRequiredViewAsType(source, R.id.head_iv, "field 'headIv'", RoundedImageView.class);
    // nameLayout is looked up as a plain View with no cast, to match its View field type.
    target.nameLayout = Utils.findRequiredView(source, R.id.name_layout, "field 'nameLayout'");
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.nameTitleTv = Utils.findRequiredViewAsType(source, R.id.name_title_tv, "field 'nameTitleTv'", TextView.class);
    target.teacherNameTv = Utils.findRequiredViewAsType(source, R.id.teacher_name_tv, "field 'teacherNameTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    // Whichever layout was inflated, phone or tablet, must declare content_Layout as a
    // ConstraintLayout, because it is cast to that type; it is the view later drawn into the saved
    // and shared bitmap.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_Layout, "field 'contentLayout'", ConstraintLayout.class);
    target.yanzouGradeTv = Utils.findRequiredViewAsType(source, R.id.yanzou_grade_tv, "field 'yanzouGradeTv'", TextView.class);
    target.chRv = Utils.findRequiredViewAsType(source, R.id.ch_rv, "field 'chRv'", RatingView.class);
    target.chHintTv = Utils.findRequiredViewAsType(source, R.id.ch_hint_tv, "field 'chHintTv'", TextView.class);
    target.skbxRv = Utils.findRequiredViewAsType(source, R.id.skbx_rv, "field 'skbxRv'", RatingView.class);
    target.skbxHintTv = Utils.findRequiredViewAsType(source, R.id.skbx_hint_tv, "field 'skbxHintTv'", TextView.class);
    target.yfzqlRv = Utils.findRequiredViewAsType(source, R.id.yfzql_rv, "field 'yfzqlRv'", RatingView.class);
    target.yfzqlHintTv = Utils.findRequiredViewAsType(source, R.id.yfzql_hint_tv, "field 'yfzqlHintTv'", TextView.class);
    target.lcdRv = Utils.findRequiredViewAsType(source, R.id.lcd_rv, "field 'lcdRv'", RatingView.class);
    target.lcdHintTv = Utils.findRequiredViewAsType(source, R.id.lcd_hint_tv, "field 'lcdHintTv'", TextView.class);
    target.jzzqlRv = Utils.findRequiredViewAsType(source, R.id.jzzql_rv, "field 'jzzqlRv'", RatingView.class);
    target.jzzqlHintTv = Utils.findRequiredViewAsType(source, R.id.jzzql_hint_tv, "field 'jzzqlHintTv'", TextView.class);
    target.qrHintTv = Utils.findRequiredViewAsType(source, R.id.qr_hint_tv, "field 'qrHintTv'", TextView.class);
    target.qrIv = Utils.findRequiredViewAsType(source, R.id.qr_iv, "field 'qrIv'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.weixin = Utils.findRequiredViewAsType(source, R.id.weixin, "field 'weixin'", TextView.class);
    target.weixinFriend = Utils.findRequiredViewAsType(source, R.id.weixin_friend, "field 'weixinFriend'", TextView.class);
    target.qq = Utils.findRequiredViewAsType(source, R.id.qq, "field 'qq'", TextView.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local before the field is cleared, so the view fields can still be
    // nulled below.
    WorkTaskShareDialog target = this.target;
    // A second call fails at once instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every reference into the destroyed view tree; after this, any use of these fields in
    // the dialog throws a NullPointerException.
    target.headIv = null;
    target.nameLayout = null;
    target.nameTv = null;
    target.nameTitleTv = null;
    target.teacherNameTv = null;
    target.dateTv = null;
    target.contentLayout = null;
    target.yanzouGradeTv = null;
    target.chRv = null;
    target.chHintTv = null;
    target.skbxRv = null;
    target.skbxHintTv = null;
    target.yfzqlRv = null;
    target.yfzqlHintTv = null;
    target.lcdRv = null;
    target.lcdHintTv = null;
    target.jzzqlRv = null;
    target.jzzqlHintTv = null;
    target.qrHintTv = null;
    target.qrIv = null;
    target.ivClose = null;
    target.weixin = null;
    target.weixinFriend = null;
    target.qq = null;
    target.download = null;
  }
}
