/*
 * The one-argument constructor binds against the activity's decor view. The two-argument
 * constructor lets the base binding run first and then looks up the single text field. unbind
 * reverses this order, clearing the field before the base clears its own.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

/** Binds the views of the lesson requirements screen into the activity's fields and clears them again on unbind. */
public class CourseContentActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    private CourseContentActivity target;

    @UiThread
    public CourseContentActivity_ViewBinding(CourseContentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CourseContentActivity_ViewBinding(CourseContentActivity target, View source) {
        super(target, source);

        this.target = target;

        target.contentEt = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'contentEt'", EditText.class);
    }

    @Override
    public void unbind() {
        CourseContentActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentEt = null;

        super.unbind();
    }
}
