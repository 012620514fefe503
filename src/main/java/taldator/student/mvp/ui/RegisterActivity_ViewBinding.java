/*
 * ButterKnife binding for RegisterActivity: the constructors look up each bound view under the
 * given root and assign it to the activity's fields, and unbind clears them again. The base
 * RxBaseActivity_ViewBinding binds first and unbinds last, wrapping this class's work.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import taldator.student.base.RxBaseActivity_ViewBinding;
import taldator.ui.widget.ClearSpaceEditText;

import yusi.tv.taldator.R;

public class RegisterActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    private RegisterActivity target;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target) {
        // Uses the window's decor view as the root, so any view in the activity's content can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is missing or
        // the view has another type, so a mismatched layout fails here at bind time.
        target.loginBack = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'loginBack'", ImageView.class);
        target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", ClearSpaceEditText.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
        target.agreementTv = Utils.findRequiredViewAsType(source, R.id.agreement_tv, "field 'agreementTv'", TextView.class);
        target.agreementHintTv = Utils.findRequiredViewAsType(source, R.id.agreement_hint_tv, "field 'agreementHintTv'", TextView.class);
        target.agreementCb = Utils.findRequiredViewAsType(source, R.id.agreement_cb, "field 'agreementCb'", CheckBox.class);
        // The send button field is bound to the view with id reset_password_iv.
        target.sendSMSIv = Utils.findRequiredViewAsType(source, R.id.reset_password_iv, "field 'sendSMSIv'", ImageView.class);
        target.maskView = Utils.findRequiredView(source, R.id.mask_view, "field 'maskView'");
    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loginBack = null;
        target.phoneEt = null;
        target.contentLayout = null;
        target.agreementTv = null;
        target.agreementHintTv = null;
        target.agreementCb = null;
        target.sendSMSIv = null;
        target.maskView = null;

        super.unbind();
    }
}
