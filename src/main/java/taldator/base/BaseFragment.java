/*
 * Base fragment that is kept across configuration changes and inflates the layout from
 * getLayoutId. It reports page start and end to analytics on resume and pause. Visibility comes
 * from two sources: the pager's user-visible hint and show/hide. Both are routed through
 * setUserVisibleHint to the onVisible and onInvisible hooks. A private visible flag follows these
 * changes and resume/pause, but it is written only when isVisibilityTracked returns true;
 * isManualVisibility stops resume and pause from changing it.
 */
package taldator.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends RxFragment {
  private boolean visible = false;
  private Unbinder unbinder;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The instance survives configuration changes while its view is rebuilt, so fields and the
    // unbinder outlive one view.
    setRetainInstance(true);
  }

  protected int getLayoutId() {
    return 0;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(getLayoutId(), container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Uses getStatName rather than getPageName, so the analytics name can be overridden apart from
    // the log tag.
    MobclickAgent.onPageStart(getStatName());
    if (!isManualVisibility()) {
      updateVisible(true);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(getStatName());
    if (!isManualVisibility()) {
      updateVisible(false);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  protected String getPageName() {
    return getClass().getName();
  }

  protected String getStatName() {
    return getClass().getName();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    Log.v(getPageName(), "setUserVisibleHint " + isVisibleToUser);
    updateVisible(isVisibleToUser);
    if (isVisibleToUser) {
      onVisible();
    } else {
      onInvisible();
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // Routes show/hide through the hint path, e.g. hiding the fragment gives hidden true, then
    // setUserVisibleHint(false), then onInvisible.
    setUserVisibleHint(!hidden);
  }

  /**
   * With tracking off, the flag is never written and stays false.
   */
  private void updateVisible(boolean visibility) {
    if (isVisibilityTracked()) {
      if (visible != visibility) {
        visible = visibility;
      }
    }
  }

  /** The fragment's view; throws when it has none (before onCreateView or after onDestroyView). */
  public final View requireView() {
    View view = getView();
    if (view == null) {
      throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
    }
    return view;
  }

  protected void onVisible() {
  }

  protected void onInvisible() {
  }

  protected boolean isVisibilityTracked() {
    return false;
  }

  /**
   * When true, only hint changes move the visible flag; resume and pause leave it alone.
   */
  protected boolean isManualVisibility() {
    return false;
  }
}
