/*
 * The one-argument constructor searches the window's decor view. The two-argument constructor
 * binds the base first and then each field by id. A missing or mistyped id fails with an exception
 * that names the field.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

/** Binds the score library's views into the activity's fields and clears them again on unbind. */
public class QuPuLibraryActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    private QuPuLibraryActivity target;

    @UiThread
    public QuPuLibraryActivity_ViewBinding(QuPuLibraryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QuPuLibraryActivity_ViewBinding(QuPuLibraryActivity target, View source) {
        super(target, source);

        this.target = target;

        // search_et must be an EditText here, while the search results screen binds the same id as
        // a plain TextView.
        target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        QuPuLibraryActivity target = this.target;
        // A second call throws, since the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchEt = null;
        target.recyclerview = null;
        // After this, any code in the activity that reads these three fields gets null.
        target.swipeRefreshLayout = null;

        // The base fields are cleared last, after this screen's own fields.
        super.unbind();
    }
}
