/*
 * Binds the time label and the booking button for SubscribeCourseActivity. The one-argument
 * constructor searches the window's decor view, while the two-argument constructor binds the base
 * first. Any id that is missing or of the wrong type fails construction with an exception that
 * names the field.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

/** Binds the views of the trial booking screen into the activity's fields and clears them again on unbind. */
public class SubscribeCourseActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    private SubscribeCourseActivity target;

    @UiThread
    public SubscribeCourseActivity_ViewBinding(SubscribeCourseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SubscribeCourseActivity_ViewBinding(SubscribeCourseActivity target, View source) {
        super(target, source);

        this.target = target;

        target.classTimeTv = Utils.findRequiredViewAsType(source, R.id.class_time_tv, "field 'classTimeTv'", TextView.class);
        // subscribe_bt must be a Button, while class_time_tv may be any TextView.
        target.subscribeBt = Utils.findRequiredViewAsType(source, R.id.subscribe_bt, "field 'subscribeBt'", Button.class);
    }

    @Override
    public void unbind() {
        SubscribeCourseActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.classTimeTv = null;
        // After this, the activity's two fields are null, and the base unbind follows.
        target.subscribeBt = null;

        super.unbind();
    }
}
