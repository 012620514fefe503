/*
 * Fills AboutUsActivity's six view fields from a view tree and later clears them. The
 * single-argument constructor uses the activity window's decor view as the tree. Each lookup
 * requires the id to exist and the view to be of the given class, and an error uses the quoted
 * field name. unbind drops the activity reference, nulls each field and then lets the base binding
 * clean up.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import taldator.student.base.RxBaseActivity_ViewBinding;
import taldator.student.widget.ObservableWebView;

import yusi.tv.taldator.R;

public class AboutUsActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    private AboutUsActivity activity;

    @UiThread
    public AboutUsActivity_ViewBinding(AboutUsActivity activity) {
        this(activity,activity.getWindow().getDecorView());
    }

    @UiThread
    public AboutUsActivity_ViewBinding(AboutUsActivity activity, View sources) {
        super(activity, sources);
        this.activity = activity;
        activity.contentLayout =  Utils.findRequiredViewAsType(sources, R.id.content_layout, "field 'contentLayout'", FrameLayout.class);
        activity.mWebView = Utils.findRequiredViewAsType(sources, R.id.webView,  "field 'mWebView'", ObservableWebView.class);
        activity.mProgress = Utils.findRequiredViewAsType(sources,R.id.progress, "field 'mProgress'", ProgressBar.class);
        activity.backIv = Utils.findRequiredViewAsType(sources,R.id.back_iv, "field 'backIv'", ImageView.class);
        activity.toolbarLayout =  Utils.findRequiredViewAsType(sources,R.id.toolbar_layout, "field 'toolbarLayout'", Toolbar.class);
        activity.topTitle1 = Utils.findRequiredViewAsType(sources,R.id.top_title_1, "field 'topTitle1'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutUsActivity target = this.activity;
        // A null activity reference marks bindings already cleared, so a second unbind fails with
        // an exception instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        target.contentLayout = null;
        target.mWebView = null;
        target.mProgress = null;
        target.backIv = null;
        target.toolbarLayout = null;
        target.topTitle1 = null;
        super.unbind();
    }
}
