/*
 * Base screen that every activity here extends. In onCreate it installs a shared root layout, adds
 * the subclass layout inside it and binds views. It then sets up or hides the toolbar and
 * registers a receiver for the app-wide exit broadcast. While resumed, the activity is published
 * in a static weak reference and reported to analytics as a page; both end on pause. When the exit
 * broadcast arrives, the main screen opens login before finishing, and every other screen just
 * finishes.
 */
package taldator.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.a.a.c;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import taldator.app.AppConstants;
import taldator.student.mvp.ui.LoginActivity;
import taldator.ui.activitys.MainActivity;
import taldator.ui.activitys.TrainingActivity;

import yusi.tv.taldator.R;

public class BaseActivity extends RxAppCompatActivity {

  /**
   * Holds the screen between onResume and onPause, otherwise null; being weak, it does not keep a
   * destroyed activity in memory.
   */
  public static WeakReference<AppCompatActivity> currentActivity;

  @Nullable
  @BindView(R.id.toolbar_id) public Toolbar mToolbar;
  @Nullable
  @BindView(R.id.title) public TextView mTitleView;

  private LinearLayout rootLayout;
  //用于登录后接收到退出APP的广播 退出此页面
  private BroadcastReceiver logoutReceiver;

  /**
   * Name reported to analytics; defaults to the full class name, and subclasses may override it.
   */
  protected String getPageName() {
    return getClass().getName();
  }

  /**
   * Inner class, so it can finish the enclosing activity. The TrainingActivity branch and the
   * default branch do the same thing.
   */
  class LogoutReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
      if (BaseActivity.this instanceof MainActivity) {
        // launch login activity
        startActivity(new Intent(BaseActivity.this, LoginActivity.class));
        finish();
      } else if (BaseActivity.this instanceof TrainingActivity) {
        finish();
      } else {
        finish();
      }
    }
  }
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // Goes straight to the superclass because the overrides below look for root_layout, which
    // exists only after this layout is set.
    super.setContentView(R.layout.layout_root);
    // Goes through the overrides, which inflate getLayoutId and add it into root_layout;
    // subclasses are expected to return a real layout resource.
    this.setContentView(getLayoutId());
    // Binding comes after the subclass layout is added, so the toolbar and title inside it can be
    // found.
    ButterKnife.bind(this);
    initToolbar();
    // Expects the combined layout to contain a view with id title.
    mTitleView.setTextSize(20);
    logoutReceiver = new LogoutReceiver();
    IntentFilter intentFilter = new IntentFilter(AppConstants.INSTANCE.getBD_EXIT_APP());
    // Registered here and removed in onDestroy, so a paused screen in the back stack also finishes
    // on the exit broadcast.
    registerReceiver(logoutReceiver, intentFilter);
  }

  protected int getLayoutId() {
    return 0;
  }

  protected void showMessage(int msgId) {
    c.a(this, msgId);
  }

  @Override
  public void setContentView(@LayoutRes int layId) {
    // Inflated without a parent; the layout params are supplied when the view is added to the
    // root.
    this.setContentView(View.inflate(this, layId, null));
  }

  @Override
  public void setContentView(View view) {
    // If the root layout is absent, the view is dropped and nothing is shown.
    rootLayout = findViewById(R.id.root_layout);
    if (rootLayout != null) {
      rootLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    currentActivity = new WeakReference<AppCompatActivity>(this);
    MobclickAgent.onPageStart(getPageName());
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    currentActivity = null;
    MobclickAgent.onPageEnd(getPageName());
    MobclickAgent.onPause(this);
  }

  protected void initToolbar() {
    // With a toolbar and useToolbar true, the toolbar becomes the action bar with an empty
    // built-in title and an up arrow; the visible title goes through mTitleView instead.
    if (mToolbar != null && useToolbar()) {
      setSupportActionBar(mToolbar);
      getSupportActionBar().setTitle("");
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    } else if (mToolbar != null) {
      mToolbar.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The up arrow closes the screen the same way as back, reversing any shared-element
      // transition.
      supportFinishAfterTransition();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  protected boolean useToolbar() {
    return true;
  }

  /** This base has no swipe-back; a screen says here whether it would allow it. */
  protected boolean isSwipeBackEnabled() {
    return true;
  }

  /** Colours the status bar; 0 leaves it transparent over the screen. */
  protected void setupWindow(int statusBarColor) {
    // Window.setStatusBarColor needs API 21 or later.
    getWindow().setStatusBarColor(statusBarColor);
  }

  /** Called by a screen when one of its requests has answered. */
  protected void onRequestFinished() {
  }

  /**
   * Overloads Activity.setTitle with a String and writes to the layout's title view; it does
   * nothing when there is none.
   */
  protected void setTitle(String title) {
    if (mTitleView != null) {
      mTitleView.setText(title);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate; the receiver is created only there.
    unregisterReceiver(logoutReceiver);
  }
}
