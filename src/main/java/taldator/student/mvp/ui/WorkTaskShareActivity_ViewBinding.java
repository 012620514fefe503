/*
 * Binds ten views of the share screen into the activity's fields when it is built, and sets them
 * back to null in unbind before the base binding clears its own. The one-argument constructor
 * looks the views up under the window's decor view, and the other takes any root view. Each
 * binding is meant to be unbound once: a second unbind throws.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

/** Binds the views of the practice card screen into the activity's fields and clears them again on unbind. */
public class WorkTaskShareActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    /**
     * Holds the activity until unbind; null marks the bindings as already cleared.
     */
    private WorkTaskShareActivity target;

    @UiThread
    public WorkTaskShareActivity_ViewBinding(WorkTaskShareActivity target) {
        // Uses the decor view as the root, so the views are searched in the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WorkTaskShareActivity_ViewBinding(WorkTaskShareActivity target, View source) {
        // The base binding runs first, so the fields it owns are bound before the fields of this
        // screen.
        super(target, source);

        this.target = target;

        // Each lookup fails with an error naming the field if the id is missing under the root or
        // the view is not of the given type.
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", View.class);
        target.headIv = Utils.findRequiredViewAsType(source, R.id.head_iv, "field 'headIv'", ImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        target.teacherNameTv = Utils.findRequiredViewAsType(source, R.id.teacher_name_tv, "field 'teacherNameTv'", TextView.class);
        target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
        target.qrIv = Utils.findRequiredViewAsType(source, R.id.qr_iv, "field 'qrIv'", ImageView.class);
        target.qrHintTv = Utils.findRequiredViewAsType(source, R.id.qr_hint_tv, "field 'qrHintTv'", TextView.class);
        target.weixin = Utils.findRequiredViewAsType(source, R.id.weixin, "field 'weixin'", TextView.class);
        target.weixinFriend = Utils.findRequiredViewAsType(source, R.id.weixin_friend, "field 'weixinFriend'", TextView.class);
        target.qq = Utils.findRequiredViewAsType(source, R.id.qq, "field 'qq'", TextView.class);
    }

    @Override
    public void unbind() {
        WorkTaskShareActivity target = this.target;
        // Guards against a double unbind instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentLayout = null;
        target.headIv = null;
        target.nameTv = null;
        target.teacherNameTv = null;
        target.dateTv = null;
        target.qrIv = null;
        target.qrHintTv = null;
        target.weixin = null;
        target.weixinFriend = null;
        target.qq = null;

        // The base fields are cleared last, mirroring the constructor, which binds them first.
        super.unbind();
    }
}
