/*
 * Fills RankingListActivity's nine bound view fields by id from a root view, where the
 * one-argument constructor uses the window's decor view. head_iv must be a RoundedImageView, list
 * a RecyclerView, scrollview a NestedScrollView and toolbar_layout a Toolbar. ButterKnife's
 * findRequiredViewAsType fails on a missing id or a wrong type. The parent binding runs first in
 * the constructor and last in unbind.
 */
package taldator.student.mvp.ui;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import taldator.student.base.RxBaseActivity_ViewBinding;

import yusi.tv.taldator.R;

public class RankingListActivity_ViewBinding extends RxBaseActivity_ViewBinding {
  private RankingListActivity target;

  @UiThread
  public RankingListActivity_ViewBinding(RankingListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RankingListActivity_ViewBinding(RankingListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", Toolbar.class);
    target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
    target.headIv = Utils.findRequiredViewAsType(source, R.id.head_iv, "field 'headIv'", RoundedImageView.class);
    target.rankingTv = Utils.findRequiredViewAsType(source, R.id.ranking_tv, "field 'rankingTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.hintTv = Utils.findRequiredViewAsType(source, R.id.hint_tv, "field 'hintTv'", TextView.class);
    target.rankingDescribeTv = Utils.findRequiredViewAsType(source, R.id.ranking_describe_tv, "field 'rankingDescribeTv'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target is taken and cleared first, so a second unbind finds null and throws instead of
    // nulling fields twice; the activity's fields are then dropped so the views are not held after
    // unbind.
    RankingListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollview = null;
    target.toolbarLayout = null;
    target.backIv = null;
    target.headIv = null;
    target.rankingTv = null;
    target.nameTv = null;
    target.hintTv = null;
    target.rankingDescribeTv = null;
    target.list = null;

    super.unbind();
  }
}
