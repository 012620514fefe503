/*
 * Base activity that wraps each subclass layout in a shared root layout holding a toolbar, binds
 * views and then hands over to initData. It also locks portrait orientation, colors the status bar
 * and reports page start, page end, resume and pause to the analytics agent. It records the
 * resumed activity in BaseActivity.currentActivity and listens for the exit broadcast so it can
 * log out and close. Subclasses supply getLayoutId and initData, and the toolbar helpers rely on
 * the root layout having top_title, top_right_iv, top_right_tv and toolbar_id.
 */
package taldator.student.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import taldator.app.AppConstants;
import taldator.base.BaseActivity;
import taldator.student.mvp.ui.LoginActivity;
import taldator.student.mvp.ui.MainActivity;
import taldator.student.utils.ActivityCollector;
import taldator.student.utils.LayoutUtils;
import taldator.student.utils.UserSessionUtil;

import yusi.tv.taldator.R;

public abstract class RxBaseActivity extends RxAppCompatActivity {

    /**
     * Bound from the shared root layout and set back to null by unbind in onDestroy.
     */
    @BindView(R.id.top_title) TextView topTitle;
    @BindView(R.id.top_right_iv) ImageView topRightIv;
    @BindView(R.id.top_right_tv) TextView topRightTv;
    @BindView(R.id.toolbar_id) Toolbar toolbarId;

    /**
     * Created and registered in onCreate; unregistered in onDestroy.
     */
    private BroadcastReceiver logoutReceiver;

    private Unbinder unbinder;

    /**
     * When true, each onResume adds this activity to ActivityCollector; onDestroy removes it
     * regardless of this flag.
     */
    private boolean collected;

    /**
     * The root_layout container that receives the subclass layout.
     */
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Requested before super.onCreate so that the activity starts in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // The content view must exist before binding, because binding looks up the toolbar views
        // inside it.
        setContentView(createRootView());
        setStatusBarColor(Color.parseColor("#FF0074FF"));
        unbinder = ButterKnife.bind(this);
        // The toolbar is set up before initData, so subclasses can change the title and right-side
        // actions inside initData.
        initToolbar();
        initData(savedInstanceState);
        logoutReceiver = new LogoutReceiver();
        // Every live activity of this type receives the exit broadcast, so one broadcast closes
        // all of them.
        IntentFilter destroyFilter = new IntentFilter(AppConstants.INSTANCE.getBD_EXIT_APP());
        registerReceiver(logoutReceiver, destroyFilter);
        LayoutUtils.setToolbarView(this,this.toolbarId);
    }

    private View createRootView() {
        // The root is inflated without a parent, and the getLayoutId layout is then added to
        // root_layout, filling its width and height.
        View contentView = View.inflate(this, R.layout.student_layout_root, null);
        contentLayout = contentView.findViewById(R.id.root_layout);
        View realContent = View.inflate(this, getLayoutId(), null);
        contentLayout.addView(realContent, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return contentView;
    }

    public void refreshContentLayout() {
        if (contentLayout != null) {
        }
    }

    // 设置 status bar 颜色
    protected void setStatusBarColor(int color) {
        LayoutUtils.setStatusBarColor(this, color, 0f);
    }

    protected void setToolbarView(View view) {
        LayoutUtils.setToolbarView(this, view);
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    protected void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    public void initToolbar(){
        toolbarId.setTitle("");
        setSupportActionBar(toolbarId);
        // Right after setSupportActionBar the action bar is present; it starts with no title and
        // no home button.
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    /**
     * Shows or hides the home-as-up button; does nothing when there is no action bar.
     */
    public void setActionBarState(boolean isShow){
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isShow);
            getSupportActionBar().setHomeButtonEnabled(isShow);
        }
    }

    protected void setTitle(String title){
        // Does nothing if the title view is not bound, for example after onDestroy has unbound the
        // views.
        if (topTitle != null) {
            topTitle.setText(title);
        }
    }

    /**
     * Makes the right-side icon visible on every call and attaches the given listener.
     */
    protected void setTopRightIcon(@DrawableRes int icon, View.OnClickListener listener){
        if(topRightIv!=null){
            topRightIv.setVisibility(View.VISIBLE);
            topRightIv.setImageResource(icon);
            topRightIv.setOnClickListener(listener);
        }
    }

    protected void setTopRightText(String text, View.OnClickListener listener){
        if(topRightTv !=null){
            topRightTv.setVisibility(View.VISIBLE);
            topRightTv.setText(text);
            topRightTv.setOnClickListener(listener);
        }
    }

    public Toolbar getToolbar(){
        return toolbarId;
    }

    protected void resetToolbar() {
        // Hides the action bar rather than removing the toolbar view.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
    }

    // Menu item 的点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the page the same way the back key does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //------------------------------------
    // Activity Lifecycle
    //------------------------------------

    @Override
    protected void onResume() {
        super.onResume();
        if (collected) {
            ActivityCollector.addActivity(this);
        }
        // Held as a weak reference so the static field does not keep this activity alive; onPause
        // clears it again.
        BaseActivity.currentActivity = new WeakReference<>(this);
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on every pause, so currentActivity is null between one activity pausing and the
        // next one resuming.
        BaseActivity.currentActivity = null;
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, whatever the value of collected.
        ActivityCollector.removeActivity(this);
        super.onDestroy();
        // After unbind the toolbar fields are null, so later setTitle and top-right calls silently
        // do nothing.
        unbinder.unbind();
        // Matches the registration made in onCreate.
        unregisterReceiver(logoutReceiver);
    }

    /**
     * Called in onCreate after the views are bound and the toolbar is ready, and before the exit
     * receiver is registered.
     */
    public abstract void initData(Bundle savedInstanceState);

    @LayoutRes
    protected abstract int getLayoutId();

    class LogoutReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs out of the IM auth service and clears the saved login before any page closes.
            NIMClient.getService(AuthService.class).logout();
            UserSessionUtil.clearLoginInfo();
            if(RxBaseActivity.this instanceof MainActivity){
                // 如果是主页面，登出则跳转登录页
                Intent loginIntent = new Intent(RxBaseActivity.this, LoginActivity.class);
                // These flags start login in a new task and clear the old one, so pressing back
                // cannot return to the logged-out pages.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                RxBaseActivity.this.finish();
            }else {
                // 如果不是主页面，则关闭并回退到上页面
                RxBaseActivity.this.finish();
            }
        }
    }
}
