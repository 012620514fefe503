/*
 * ButterKnife binder for BaseActivity. It fills the toolbar and title fields from a view tree and
 * sets them back to null on unbind. Both lookups are optional, so a layout without either view
 * leaves that field null instead of failing.
 */
package taldator.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import yusi.tv.taldator.R;

/**
 * Provides unbinding from an Android View.
 *
 */
public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    // Defaults the search root to the window's decor view, so the whole screen is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar_id, "field 'mToolbar'", Toolbar.class);
    target.mTitleView = Utils.findOptionalViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleView = null;
  }
}
