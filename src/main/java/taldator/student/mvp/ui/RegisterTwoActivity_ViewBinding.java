/*
 * ButterKnife binding for RegisterTwoActivity: the constructor finds each bound view under the
 * root and stores it in the activity's fields, and unbind sets them back to null. The superclass
 * constructor runs first and its unbind runs last.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

public class RegisterTwoActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    private RegisterTwoActivity target;

    @UiThread
    public RegisterTwoActivity_ViewBinding(RegisterTwoActivity target) {
        // Binds against the window's decor view, which contains the whole content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterTwoActivity_ViewBinding(RegisterTwoActivity target, View source) {
        super(target, source);
        this.target = target;

        // Each typed lookup throws with the field name in its message if the id is absent or the
        // view has a different type, so layout changes fail at bind time rather than later.
        target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
        target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
        target.smsLayout = Utils.findRequiredViewAsType(source, R.id.sms_layout, "field 'smsLayout'", LinearLayout.class);
        target.smsEt = Utils.findRequiredViewAsType(source, R.id.sms_et, "field 'smsEt'", EditText.class);
        target.sendSmsTv = Utils.findRequiredViewAsType(source, R.id.send_sms_tv, "field 'sendSmsTv'", TextView.class);
        target.ageTv = Utils.findRequiredViewAsType(source, R.id.age_tv, "field 'ageTv'", TextView.class);
        // ageHint and maskView are plain Views, so findRequiredView is used without a type check.
        target.ageHint = Utils.findRequiredView(source, R.id.age_hint, "field 'ageHint'");
        target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
        target.registerIv = Utils.findRequiredViewAsType(source, R.id.register_iv, "field 'registerIv'", ImageView.class);
        target.maskView = Utils.findRequiredView(source, R.id.mask_view, "field 'maskView'");
    }

    @Override
    public void unbind() {
        RegisterTwoActivity target = this.target;
        // target is cleared before the fields, so a repeated unbind finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backIv = null;
        target.phoneTv = null;
        target.smsLayout = null;
        target.smsEt = null;
        target.sendSmsTv = null;
        target.ageTv = null;
        target.ageHint = null;
        target.nameEt = null;
        target.contentLayout = null;
        target.registerIv = null;
        target.maskView = null;

        super.unbind();
    }
}
