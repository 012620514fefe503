/*
 * Connects each of the nine view fields of UpdateUserInfoActivity to the matching view in the
 * layout by resource id, and later sets them back to null. The one-argument constructor searches
 * from the activity window's decor view. Each lookup is required and typed, so a missing id or a
 * mismatched view class fails when the binding is built. unbind may run only once.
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

/**
 * <p>
 * 修改用户信息
 * </p>
 */
public class UpdateUserInfoActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    private UpdateUserInfoActivity target;

    @UiThread
    public UpdateUserInfoActivity_ViewBinding(UpdateUserInfoActivity target) {
        // The decor view contains the whole window content, so every id in the layout is reachable
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdateUserInfoActivity_ViewBinding(UpdateUserInfoActivity target, View source) {
        // The base class binds its own fields before this class assigns the profile screen's
        // views.
        super(target, source);

        this.target = target;

        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
        target.headLayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'headLayout'", LinearLayout.class);
        target.headIv = Utils.findRequiredViewAsType(source, R.id.head_iv, "field 'headIv'", ImageView.class);
        target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayout'", LinearLayout.class);
        target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
        target.birthdayTv = Utils.findRequiredViewAsType(source, R.id.birthday_tv, "field 'birthdayTv'", TextView.class);
        target.birthdayLayout = Utils.findRequiredViewAsType(source, R.id.birthday_layout, "field 'birthdayLayout'", LinearLayout.class);
        target.sexTv = Utils.findRequiredViewAsType(source, R.id.sex_tv, "field 'sexTv'", TextView.class);
        target.sexLayout = Utils.findRequiredViewAsType(source, R.id.sex_layout, "field 'sexLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        UpdateUserInfoActivity target = this.target;
        // A repeated call finds target already null and throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentLayout = null;
        target.headLayout = null;
        target.headIv = null;
        target.nameLayout = null;
        target.nameEt = null;
        target.birthdayTv = null;
        target.birthdayLayout = null;
        target.sexTv = null;
        target.sexLayout = null;

        // Clears the base class's bindings after this class has released its own fields.
        super.unbind();
    }
}
