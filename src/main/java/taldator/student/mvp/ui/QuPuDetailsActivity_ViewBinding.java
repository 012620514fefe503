/*
 * Wires the views of the screen a picked book opens into QuPuDetailsActivity's fields and clears
 * them again. The one-argument constructor searches the window's decor view. The two-argument
 * constructor binds the base first and then each field by id, failing with an exception that names
 * the field if an id is missing or holds another type. unbind nulls the same fields and then calls
 * the base.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

public class QuPuDetailsActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    /**
     * The target is non-null from construction until the first unbind.
     */
    private QuPuDetailsActivity target;

    @UiThread
    public QuPuDetailsActivity_ViewBinding(QuPuDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QuPuDetailsActivity_ViewBinding(QuPuDetailsActivity target, View source) {
        super(target, source);
        this.target = target;

        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        // placeholder is bound as a Space, so the layout must hold a Space for this id.
        target.placeholder = Utils.findRequiredViewAsType(source, R.id.placeholder, "field 'placeholder'", Space.class);
        target.addQupuNumTv = Utils.findRequiredViewAsType(source, R.id.add_qupu_num_tv, "field 'addQupuNumTv'", TextView.class);
        target.addQupuLayout = Utils.findRequiredViewAsType(source, R.id.add_qupu_layout, "field 'addQupuLayout'", LinearLayout.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.authorTv = Utils.findRequiredViewAsType(source, R.id.author_tv, "field 'authorTv'", TextView.class);
        target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
        target.searchCancelTv = Utils.findRequiredViewAsType(source, R.id.search_cancel_tv, "field 'searchCancelTv'", TextView.class);
        // The refresh layout must be a SmartRefreshLayout or a subclass of it.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
        // emptyLayout is a plain View, which lets the layout use any widget as the empty state.
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", View.class);
    }

    @Override
    public void unbind() {
        QuPuDetailsActivity target = this.target;
        // A second unbind throws rather than nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerview = null;
        target.placeholder = null;
        target.addQupuNumTv = null;
        target.addQupuLayout = null;
        target.imageView = null;
        target.titleTv = null;
        target.authorTv = null;
        target.searchEt = null;
        target.searchCancelTv = null;
        target.swipeRefreshLayout = null;
        target.emptyLayout = null;

        super.unbind();
    }
}
