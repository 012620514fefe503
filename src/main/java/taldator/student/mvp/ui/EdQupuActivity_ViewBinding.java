/*
 * Binds EdQupuActivity's recyclerview field to the R.id.recyclerview view under the given root,
 * after the base class binds its own views; unbind clears that field and then the base bindings.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

public class EdQupuActivity_ViewBinding extends RxBaseActivity_ViewBinding {
  private EdQupuActivity target;

  @UiThread
  public EdQupuActivity_ViewBinding(EdQupuActivity target) {
    // Takes the window's decor view as the root, so the lookup covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EdQupuActivity_ViewBinding(EdQupuActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EdQupuActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;

    super.unbind();
  }
}
