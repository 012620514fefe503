/*
 * Runs process-wide startup for the app. Every process stores this object as the static instance
 * and sets up the context holder, search history store, debug log, history channel, user session
 * and chat layer. Only the main process then sets up analytics and registers an online-status
 * observer. When that observer sees a status that will not log in again by itself, it stops log
 * upload, clears saved data and sends the exit broadcast that BaseActivity listens for.
 */
package taldator.app;

import android.content.Intent;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.b.a.b.b;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.umeng.commonsdk.UMConfigure;

import taldator.chat.NimInitBusiness;
import taldator.chat.logupload.LogUpUtil;
import taldator.storage.SearchHistoryStore;
import taldator.user.UserSession;
import taldator.utils.AppInfoUtils;
import taldator.utils.ClearUtil;
import taldator.utils.ContextHolder;
import taldator.utils.DebugLog;
import taldator.utils.ProcessUtil;

public class AppApplication extends MultiDexApplication {
  private static AppApplication instance;
  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    ContextHolder.init(this);
    SearchHistoryStore.init();
    DebugLog.init();
    initChannel();
    UserSession.INSTANCE.init();
    NimInitBusiness.INSTANCE.init(this);
    // Analytics and the status observer are set up only where the process name equals the package
    // name, so they are not repeated in secondary processes.
    if (isMainProcess()) {
      onCreateHook();
      //友盟
      UMConfigure.init(this, "YOUR_UMENG_APP_KEY", b.a(this), UMConfigure.DEVICE_TYPE_PHONE, null);
      UMConfigure.setLogEnabled(true);
      //一些对网易云信的监听的操作
      NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(code -> {
        LogUpUtil.INSTANCE.log(code.toString());
        if(code.wontAutoLogin()){//踢下线时做的操作
          LogUpUtil.INSTANCE.stop();
          ClearUtil.INSTANCE.clearSaveData();
          Intent exitIntent = new Intent(AppConstants.INSTANCE.getBD_EXIT_APP());
          sendBroadcast(exitIntent);
        }
      }, true);
    }
    StrictMode.VmPolicy.Builder builder=new StrictMode.VmPolicy.Builder();
    StrictMode.setVmPolicy(builder.build());
    builder.detectFileUriExposure();
  }
  //初始化搜索历史记录的渠道
  private void initChannel() {
    String channel = b.a(this);
    // TextUtils.isEmpty covers both null and "", so either result falls back to "default".
    SearchHistoryStore.setChannel(TextUtils.isEmpty(channel) ? "default" : channel);
    // The int version code becomes a string by concatenation, e.g. 42 gives "42".
    SearchHistoryStore.setVersion("" + AppInfoUtils.getVersionCode(this));
  }
  public static AppApplication getInstance() {
    // Returns null until onCreate has run.
    return instance;
  }
  /**
   * 通过进程名判断当前是否为主进程
   */
  public boolean isMainProcess() {
    // A process named with a suffix after the package name, such as "pkg:push", does not count as
    // the main process.
    return getPackageName().equals(ProcessUtil.getProcessName(this));
  }
  private void onCreateHook() {

  }

}
