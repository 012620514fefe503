/*
 * Base fragment that mirrors RxBaseActivity: it wraps the subclass layout in the shared root
 * layout, binds the toolbar views once the view exists, then calls initData. It installs its
 * toolbar as the host's action bar, so the host must be an AppCompatActivity. Visibility changes
 * from setUserVisibleHint and from onHiddenChanged both lead to onVisible or onInvisible. Page
 * start and end are reported on resume and pause, and the instance is retained across host
 * recreation.
 */
package taldator.student.base;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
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

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import taldator.student.utils.LayoutUtils;

import yusi.tv.taldator.R;

public abstract class RxBaseFragment extends RxFragment {
    @BindView(R.id.top_title) TextView topTitle;
    @BindView(R.id.top_right_iv) ImageView topRightIv;
    @BindView(R.id.top_right_tv) TextView topRightTv;
    @BindView(R.id.toolbar_id)
    Toolbar toolbarId;
    /**
     * Set in onViewCreated and released in onDestroyView, so it follows the view's lifetime, not
     * the fragment's.
     */
    private Unbinder unbinder;
    private LinearLayout contentLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object survives host recreation but its view is rebuilt, which is why
        // binding happens once per view.
        setRetainInstance(true);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
       return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds against the created view, since the fragment has no window of its own.
        unbinder = ButterKnife.bind(this, view);
        // Replaces the host's action bar with this fragment's toolbar, then initData runs.
        initToolbar();
        initData(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can arrive before the view exists, so overrides of onVisible should not assume that
        // the views are bound.
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Handles show and hide transactions: hidden maps to onInvisible and shown maps to
        // onVisible.
        if (!hidden)
            onVisible();
        else
            onInvisible();
    }

    /**
     * Empty hook; subclasses override it to react when the page becomes visible.
     */
    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    private View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the fragment manager attaches it;
        // the inner layout is added to root_layout, filling both directions.
        View contentView = inflater.inflate(R.layout.student_layout_root, container, false);
        contentLayout = contentView.findViewById(R.id.root_layout);
        View realContent = View.inflate(getActivity(), getLayoutId(), null);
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
        LayoutUtils.setStatusBarColor(getAppCompatActivity(), color, 0f);
    }

    protected void setToolbarView(View view) {
        LayoutUtils.setToolbarView(getActivity(),view);
    }

    protected void showToast(String content) {
        Toast.makeText(getAppCompatActivity(), content, Toast.LENGTH_SHORT).show();
    }

    public void initToolbar(){
        toolbarId.setTitle("");
        // The toolbar replaces any action bar the host set before.
        getAppCompatActivity().setSupportActionBar(toolbarId);
        assert getAppCompatActivity().getSupportActionBar() != null;
        getAppCompatActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getAppCompatActivity().getSupportActionBar().setHomeButtonEnabled(false);
    }

    public AppCompatActivity getAppCompatActivity(){
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        return ((AppCompatActivity) getActivity());
    }

    public void setActionBarState(boolean isShow){
        if (getAppCompatActivity().getSupportActionBar() != null) {
            getAppCompatActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(isShow);
            getAppCompatActivity().getSupportActionBar().setHomeButtonEnabled(isShow);
        }
    }
    public Toolbar getToolbar(){
        return toolbarId;
    }
    protected void setTitle(String title){
        if (topTitle != null) {
            topTitle.setText(title);
        }
    }

    protected void setTopRightIcon(@DrawableRes int icon, View.OnClickListener listener){
        if(topRightIv !=null){
            topRightIv.setVisibility(View.VISIBLE);
            topRightIv.setImageResource(icon);
            topRightIv.setOnClickListener(listener);
        }
    }

    protected void setTopRightText( String text,View.OnClickListener listener){
        if(topRightTv !=null){
            topRightTv.setVisibility(View.VISIBLE);
            topRightTv.setText(text);
            topRightTv.setOnClickListener(listener);
        }
    }
    protected void resetToolbar() {
        // Hides the host's action bar, which affects the whole activity, not just this fragment.
        if (getAppCompatActivity().getSupportActionBar() != null)
            getAppCompatActivity().getSupportActionBar().hide();
    }

    // Menu item 的点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button triggers the host's back handling.
            getAppCompatActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //------------------------------------
    // Activity Lifecycle
    //------------------------------------

    @Override
    public void onResume() {
        super.onResume();
        // Only the page start is reported here; the session's resume and pause are left to the
        // host activity.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the toolbar fields; a retained fragment binds them again in its next
        // onViewCreated.
        unbinder.unbind();
    }


    /**
     * Called from onViewCreated after binding and toolbar setup.
     */
    public abstract void initData(Bundle savedInstanceState);

    @LayoutRes
    protected abstract int getLayoutId();
}
