/*
 * Hosts the app's three bottom tabs and swaps their fragments in one container by hiding and
 * showing them under string tags. The home tab has two variants, chosen by the purchase state
 * fetched from the server. initData adds a placeholder under "empty", and the first fetch in
 * createRootView replaces it with the matching home fragment; later fetches swap variants only
 * when the state changes. currentTag is the state shared by switchTab, createRootView and the save
 * and restore path. On start it also asks for storage permissions, then checks for updates (asking
 * for install permission where needed), and shows a first-run dialog.
 */
package taldator.student.mvp.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.yanzhenjie.permission.AndPermission;

import java.util.Arrays;
import java.util.List;

import taldator.helper.DeviceCheckHelper;
import taldator.network.impl.RequestConfig;
import taldator.storage.SearchHistoryStore;
import taldator.student.App;
import taldator.student.base.RxBaseActivity;
import taldator.student.mvp.model.entity.ContactUsBean;
import taldator.student.mvp.model.entity.TabsBean;
import taldator.student.mvp.ui.fragment.EmptyFragment;
import taldator.student.mvp.ui.fragment.HomeFragment;
import taldator.student.mvp.ui.fragment.UserFragment;
import taldator.student.mvp.ui.fragment.VIPHomeFragment;
import taldator.student.mvp.ui.fragment.WorkTaskFragment;
import taldator.student.network.ApiFactory;
import taldator.student.rx.RxTransformers;
import taldator.update.AppUpdater;
import taldator.utils.DensityUtils;

import yusi.tv.taldator.R;

public class MainActivity extends RxBaseActivity {
    @BindView(R.id.navigation)
    TabLayout navigation;
    @BindView(R.id.content)
    FrameLayout content;
    @BindView(R.id.container)
    RelativeLayout container;

    /**
     * List order sets each tab's position, and positions 0, 1 and 2 become the tags "0", "1" and
     * "2" that switchTab and createFragment use; the home tab may also carry a "_vip" suffix.
     */
    private List<TabsBean> tabs = Arrays.asList(
            new TabsBean("首页", R.drawable.tab_home_selector),
            new TabsBean("课后单", R.drawable.tab_work_task_selector),
            new TabsBean("我的", R.drawable.tab_user_selector)
    );
    /**
     * Tag of the fragment now shown; switchTab compares against it and hides the fragment found
     * under it before showing the next one. Kept across a recreation.
     */
    private String currentTag = "0";
    /**
     * Time in milliseconds of the last back press that showed the toast; it starts at 0, so the
     * first press always shows it.
     */
    private long lastBackPressTime;
    /**
     * Static handle to the live instance so start() can tell whether a usable MainActivity exists;
     * cleared in onDestroy when it is still this instance.
     */
    public static Activity currentActivity;
    /**
     * Last is_buy value from getRealDataOrConfig. It picks VIPHomeFragment or HomeFragment and the
     * "0" or "0_vip" tag, and stays false until a response arrives.
     */
    private boolean isVip = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);

        // With no live, unfinished instance, a new task is started and any old one cleared.
        // Otherwise CLEAR_TOP with SINGLE_TOP brings the existing instance forward and delivers
        // the intent to onNewIntent.
        if (null == MainActivity.currentActivity || MainActivity.currentActivity.isDestroyed() || MainActivity.currentActivity.isFinishing()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_new;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Set first so that start() and onDestroy see this instance as the live one.
        currentActivity = this;

        DensityUtils.adaptStatusBar(this);

        resetToolbar();
        // Tabs are rebuilt from the tabs list, so no tab declared in the layout remains.
        navigation.removeAllTabs();
        for (TabsBean tabsBean : tabs) {
            TabLayout.Tab tab = navigation.newTab();
            tab.setText(tabsBean.getName());
            tab.setIcon(tabsBean.getImageResid());

            View view = LayoutInflater.from(this).inflate(R.layout.item_tab_new, navigation, false);
            ImageView icon1 = view.findViewById(R.id.icon1);
            icon1.setImageResource(tabsBean.getImageResid());
            tab.setCustomView(view);
            tab.setTag(tabsBean.getName());
            navigation.addTab(tab);
        }

        navigation.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    // 首页标签按会员状态区分，先重新拉取购买状态
                    createRootView();
                    // Uses isVip as it stands now; the fetch started above answers later and, if
                    // the state changed, createRootView swaps the home fragment itself. Example:
                    // isVip true gives "0_vip".
                    String switchTag = tab.getPosition() + (MainActivity.this.isVip ? "_vip" : "");
                    switchTab(switchTag);
                } else {
                    // Positions 1 and 2 map straight to tags "1" and "2", which have no VIP
                    // variant.
                    MainActivity.this.switchTab(tab.getPosition() + "");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // Only on a fresh start is a placeholder added under "empty"; createRootView uses that tag
        // to know no real home tab has been picked yet. A recreated screen takes back the tab it
        // showed.
        if (savedInstanceState == null) {
            currentTag = "empty";
            getSupportFragmentManager().beginTransaction().add(R.id.content, EmptyFragment.newInstance(), "empty").commit();
        } else {
            currentTag = savedInstanceState.getString("currentTag", currentTag);
            if (!TextUtils.equals(currentTag, "empty")) {
                // The first character of the saved tag is the tab position: "0_vip" gives '0' -
                // '0' = 0, and "2" gives 2.
                navigation.getTabAt(currentTag.charAt(0) - '0').select();
            }
        }

        //权限申请
        requestPermissions();
        showFirstRunGuide();

        loadContactUs();
        // On a fresh start, this fetch's answer is what replaces the "empty" placeholder with a
        // home fragment.
        createRootView();
        loadConfig();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated screen can reselect the same tab in initData.
        outState.putString("currentTag", currentTag);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when start() reuses this instance; it rechecks the purchase state so the home
        // tab can change variant.
        createRootView();
    }

    /**
     * While the placeholder is current, any answer shows a home fragment. Otherwise it acts only
     * when is_buy differs from isVip, and swaps fragments only when a home tag is current; with
     * tab "1" shown it just updates isVip for the next home selection. Errors are only printed, so
     * a failed first fetch leaves the placeholder shown.
     */
    private void createRootView() {
        ApiFactory.getIndexApi().getRealDataOrConfig().
                compose(bindToLifecycle()).
                compose(RxTransformers.ioMainWithResult())
                .subscribe(bean -> {
                    if (TextUtils.equals(currentTag, "empty")) {
                        isVip = bean.isIs_buy();
                        switchTab(isVip ? "0_vip" : "0");
                    } else {
                        if (isVip != bean.isIs_buy()) {
                            isVip = bean.isIs_buy();
                            if (currentTag.equalsIgnoreCase("0") || currentTag.equalsIgnoreCase("0_vip")) {
                                switchTab(isVip ? "0_vip" : "0");
                            }
                        }
                    }


                }, Throwable::printStackTrace);
    }

    private void loadConfig() {
        //加载应用内特定配置
        RequestConfig requestConfig = RequestConfig.Companion.getInstance();
        requestConfig.setRequestListener((base, result, e) -> {

        });
        requestConfig.request();
    }

    @SuppressLint("CheckResult")
    private void loadContactUs () {
        ApiFactory.getUserApi().getContactUs().compose(bindToLifecycle())
                .compose(RxTransformers.ioMainWithResult())
                .subscribe(bean-> {
                    // Phone and working hours are kept in app preferences under "Service_tel" and
                    // "working_hours".
                    ContactUsBean.DataBean data = bean.getData();
                    App.getPrefs().put("Service_tel", data.getPhone());
                    App.getPrefs().put("working_hours", data.getDetail_time());
                }, Throwable::printStackTrace);
    }

    /**
     * Hides the fragment under currentTag and shows the one under tag, creating and adding it on
     * first use, so each tab's fragment is kept and reused. Asking for the tag already current
     * does nothing.
     */
    public void switchTab(String tag) {

        if (this.currentTag.equals(tag)) {
            return;
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        final Fragment fragment = supportFragmentManager.findFragmentByTag(this.currentTag);
        Fragment showFragment = supportFragmentManager.findFragmentByTag(tag);

        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        if (showFragment == null) {
            showFragment = createFragment(tag);
        }

        if (!showFragment.isAdded()) {
            transaction.hide(fragment).add(R.id.content, showFragment, tag);
        } else {
            transaction.hide(fragment).show(showFragment);
        }
        // Each switch is recorded on the back stack, but the back key goes to the overridden
        // onBackPressed, which never pops it.
        transaction.addToBackStack(null);
        // Allows a commit after the state was saved, since switchTab also runs from the network
        // callback in createRootView, which can arrive in the background; such a commit can be
        // lost on recreation.
        transaction.commitAllowingStateLoss();
        // Set now even though the commit runs later, so the next call hides this new fragment.
        this.currentTag = tag;
    }

    /**
     * Tags "1" and "2" give fixed fragments. "0", "0_vip" and any other tag give the home fragment
     * that matches isVip at creation time.
     */
    private Fragment createFragment(String tag) {
        if ("0".equals(tag)) {
            return isVip ? VIPHomeFragment.newInstance() : HomeFragment.newInstance();
        }
        if ("1".equals(tag)) {
            return WorkTaskFragment.newInstance();
        }
        if ("2".equals(tag)) {
            return UserFragment.newInstance();
        }
        return isVip ? VIPHomeFragment.newInstance() : HomeFragment.newInstance();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key down is routed to onBackPressed and consumed, so the default key handling
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // Two presses within 1800 ms exit. Example: after a toast at 10000, a press at 11500 (gap
        // 1500) finishes and exits. A press at 12000 instead (gap 2000) shows the toast again and
        // restarts the window.
        if (now - lastBackPressTime > 1800) {
            showToast("再按一次退出程序");
            lastBackPressTime = now;
        } else {
            finish();
            // Ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the handle only if it still points here, so an older instance destroyed after a
        // newer one started leaves the newer handle intact.
        if (MainActivity.currentActivity == this) {
            MainActivity.currentActivity = null;
        }
    }

    private void requestPermissions() {

        // The update check runs only from the granted callback; a denial does nothing.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted((source) -> checkAndUpdate())
                .onDenied((source) -> {
                })
                .start();
    }

    private void checkAndUpdate() {
        // From API 26 the app must be allowed to request package installs; without that, the
        // dialog is shown instead of checking for updates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                AppUpdater.checkUpdate(this, true);
            } else {
                showInstallPermissionDialog();
            }
        } else {
            AppUpdater.checkUpdate(this, true);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void showInstallPermissionDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_check_permiss, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        // Back and outside touches don't close it; the close icon and the settings button dismiss
        // it.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();

        ImageView close_iv = dialogView.findViewById(R.id.close_iv);
        TextView content = dialogView.findViewById(R.id.content);
        TextView setting_tv = dialogView.findViewById(R.id.setting_tv);
        TextView webview_download_tv = dialogView.findViewById(R.id.webview_download_tv);

        close_iv.setOnClickListener(v -> dialog.dismiss());
        setting_tv.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
            // onActivityResult matches this request code to recheck the permission.
            startActivityForResult(intent, 10086);
        });
        webview_download_tv.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("");
            intent.setData(uri);
            startActivity(intent);
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from settings, a granted permission reruns checkAndUpdate and a denied one
        // shows a toast; below API 26 nothing happens.
        if (requestCode == 10086) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!getPackageManager().canRequestPackageInstalls()) {
                    showToast("未打开程序未知来源权限，请去应用宝去下载，如有疑问请联系课程顾问");
                } else {
                    checkAndUpdate();
                }
            }
        }
    }

    private void showFirstRunGuide() {
        // The flag is cleared right after the dialog is shown, so it appears only on the first
        // run.
        if (SearchHistoryStore.isFirstRun()) {
            //新的设备测试弹框
            DeviceCheckHelper.INSTANCE.showNewDeviceCheckDialog(this);
            SearchHistoryStore.setFirstRun(false);
        }
    }
}
