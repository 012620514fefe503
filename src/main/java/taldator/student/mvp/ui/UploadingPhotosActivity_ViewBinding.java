/*
 * Binds the photo upload screen's name field, grid, clear-all icon and submit button into the
 * activity's fields after the base binding, and nulls them on unbind. The single-argument form
 * takes the window's decor view as the root to search.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

public class UploadingPhotosActivity_ViewBinding extends RxBaseActivity_ViewBinding {
    private UploadingPhotosActivity target;

    @UiThread
    public UploadingPhotosActivity_ViewBinding(UploadingPhotosActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UploadingPhotosActivity_ViewBinding(UploadingPhotosActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has
        // another type, so a layout mismatch shows up as soon as the screen opens.
        target.qupuNameEt = Utils.findRequiredViewAsType(source, R.id.qupu_name_et, "field 'qupuNameEt'", EditText.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.delAllIv = Utils.findRequiredViewAsType(source, R.id.del_all_iv, "field 'delAllIv'", ImageView.class);
        target.addQupuTv = Utils.findRequiredViewAsType(source, R.id.add_qupu_tv, "field 'addQupuTv'", TextView.class);
    }

    @Override
    public void unbind() {
        UploadingPhotosActivity target = this.target;
        // unbind is single-use: the target is cleared before the fields, and a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.qupuNameEt = null;
        target.recyclerview = null;
        target.delAllIv = null;
        target.addQupuTv = null;

        super.unbind();
    }
}
