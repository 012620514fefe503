/*
 * Settings screen that links to password change and complaints, shows the app version and cache
 * size, clears caches and logs out. The cache size is computed on a plain background thread and
 * posted back to the UI. Clearing runs under a modal progress dialog and then recomputes the size.
 * Logout ends the chat session, clears the stored login data and restarts the app at the login
 * screen.
 */
package taldator.student.mvp.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import taldator.student.base.RxBaseActivity;
import taldator.student.utils.AlertDialogBuilder;
import taldator.student.utils.UserSessionUtil;
import taldator.utils.AppInfoUtils;
import taldator.utils.CacheUtils;
import taldator.utils.FileUtil;

import yusi.tv.taldator.R;

public class CommonSettingActivity extends RxBaseActivity {

    @BindView(R.id.update_password_layout)
    LinearLayout updatePasswordLayout;
    @BindView(R.id.complaint_layout)
    LinearLayout complaintLayout;
    @BindView(R.id.cache_clear_tv)
    TextView cacheClearTv;
    @BindView(R.id.cache_clear_layout)
    LinearLayout cacheClearLayout;
    @BindView(R.id.version_tv)
    TextView versionTv;
    @BindView(R.id.logout_bt)
    Button logoutBt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_setting;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setActionBarState(true);
        setTitle("通用设置");
        updatePasswordLayout.setOnClickListener(v -> startActivity(new Intent(this, UpdatePasswordActivity.class)));
        complaintLayout.setOnClickListener(v -> startActivity(new Intent(this, ComplaintActivity.class)));
        cacheClearLayout.setOnClickListener(v -> showClearCacheDialog());
        logoutBt.setOnClickListener(v -> showLogoutDialog());
        versionTv.setText(AppInfoUtils.getVersionName(this));
        loadCacheSize();
    }

    /**
     * Sums the http and image cache directories off the main thread. An empty result is shown as
     * "0M".
     */
    private void loadCacheSize() {
        new Thread(() -> {
            String diskDir = FileUtil.getDirPath("http_cache");
            String imageDir = FileUtil.getDirPath("image_cache");
            String cacheSize = CacheUtils.getCacheSize(new String[]{diskDir, imageDir});
            runOnUiThread(() -> cacheClearTv.setText(TextUtils.isEmpty(cacheSize) ? "0M" : cacheSize));
        }).start();
    }

    private void showClearCacheDialog() {
        AlertDialogBuilder.with(this)
                .setMessage("是否确认清理缓存")
                .setConfirmText("马上清理")
                .setOnConfirmListener(((di, view) -> {
                    clearCache();
                    di.dismiss();
                }))
                .setOnCancelListener(((di, view) -> {
                    di.dismiss();
                }))
                .show();
    }

    /**
     * The memory cache is cleared here on the main thread and the disk cache on the worker, as
     * Glide requires for each. Only the http_cache directory is deleted directly.
     */
    private void clearCache() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so the user waits until the worker finishes and
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        //清除缓存
        Glide.get(this).clearMemory();
        new Thread(() -> {
            Glide.get(this).clearDiskCache();
            String diskDir = FileUtil.getDirPath("http_cache");
            CacheUtils.deleteDir(diskDir);
            runOnUiThread(() -> {
                progressDialog.dismiss();
                loadCacheSize();
            });
        }).start();
    }

    private void showLogoutDialog() {
        AlertDialogBuilder.with(this)
                .setMessage("确认退出吗？")
                .setConfirmText("退出")
                .setOnConfirmListener(((di, view) -> {
                    // The chat logout runs before the login data is cleared. NEW_TASK with
                    // CLEAR_TASK removes every existing activity, so Back cannot return to a
                    // logged-in screen.
                    NIMClient.getService(AuthService.class).logout();
                    UserSessionUtil.clearLoginInfo();
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    di.dismiss();
                }))
                .setOnCancelListener(((di, view) -> {
                    di.dismiss();
                }))
                .show();
    }
}
