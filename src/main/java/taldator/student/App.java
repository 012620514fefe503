/*
 * Application entry that sets up process-wide services in a fixed order during onCreate. The order
 * is: default time zone, leak detection and the crash page, then the static instance, preferences,
 * channel and version records, and the image loader. Analytics starts only in the main process.
 * getApp and getPrefs expose the instance and the preferences, and both return null until onCreate
 * has assigned them.
 */
package taldator.student;

import android.annotation.SuppressLint;
import android.os.StrictMode;
import android.text.TextUtils;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.b.a.b.b;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.leakcanary.LeakCanary;

import java.io.File;
import java.util.TimeZone;

import taldator.app.AppApplication;
import taldator.student.constants.AppConstants;
import taldator.student.constants.AppConstants.PreferenceKeys;
import taldator.student.widget.CustomErrorActivity;
import taldator.ui.activitys.GuideActivity;
import taldator.utils.FileUtil;
import taldator.utils.SpHelper;
import taldator.utils.AppInfoUtils;
import taldator.utils.umeng.UmengHelper;

import yusi.tv.taldator.R;

public class App extends AppApplication {

    private static AppApplication instance;
    private static SpHelper prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        setupTimezone();
        setupLeakCheck();
        setupErrorPage();
        // instance must be set before setupChannelConfig, which reads it back through
        // getApp().
        App.instance = this;
        // Must run before setupChannelConfig, which writes through prefs.
        setupPrefs();
        setupChannelConfig();
        setupImageLoader();
        // Keeps analytics setup out of any secondary processes.
        if (isMainProcess()) {
            UmengHelper.init(this);
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private void reservedInit() {
    }

    private void reservedRelease() {
    }

    /**
     * 异常页面
     */
    private void setupErrorPage() {
        // Configures the crash-page library as follows: it is disabled, silent in the background,
        // shows details and a restart button, restarts into GuideActivity, uses
        // CustomErrorActivity for the error screen and requires a 2000 ms minimum between crashes.
        CaocConfig.Builder.create().backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT).enabled(false).showErrorDetails(true).showRestartButton(true).logErrorOnRestart(true)
                .trackActivities(false).minTimeBetweenCrashesMs(2000).errorDrawable(R.drawable.customactivityoncrash_error_image)
                .restartActivity(GuideActivity.class).errorActivity(CustomErrorActivity.class).apply();
    }

    private void setupLeakCheck() {
        // Returns early inside the leak analyzer's own process, where the app must not install it.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);
    }

    private void setupTimezone() {
        // Sets both the JVM property and the default TimeZone, so date handling uses Asia/Shanghai
        // whatever the device setting is.
        System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    /**
     * 设置图片缓存
     */
    @SuppressLint("VisibleForTests")
    private void setupImageLoader() {
        // By default, every image request caches both source and transformed images on disk.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        GlideBuilder builder = new GlideBuilder();
        builder.setDefaultRequestOptions(requestOptions);
        // The disk cache sits in FileUtil's image_cache directory and is capped at MAX_CACHE_SIZE.
        builder.setDiskCache(() -> DiskLruCacheWrapper.create(new File(FileUtil.getDirPath("image_cache")), AppConstants.CacheConfig.MAX_CACHE_SIZE));
        Glide.init(this, builder);
    }

    private void setupPrefs() {
        // The preference file name is the package name plus _sp; for example, package a.b gives
        // a.b_sp.
        String spKey = getPackageName() + "_sp";
        prefs = new SpHelper(spKey);
    }

    private void setupChannelConfig() {
        String appChannel = b.a(this);
        // A null or empty channel falls back to default before it is stored under CHANNEL_CONFIG.
        if (TextUtils.isEmpty(appChannel)) appChannel = "default";
        prefs.putString(PreferenceKeys.CHANNEL_CONFIG, appChannel);
        // Concatenating with an empty string stores the version code as a string.
        prefs.putString(PreferenceKeys.VERSION, AppInfoUtils.getVersionCode(getApp()) + "");
    }

    /**
     * Returns null until onCreate has run setupPrefs.
     */
    public static SpHelper getPrefs() {
        return prefs;
    }

    /**
     * Returns null until onCreate assigns the instance.
     */
    public static AppApplication getApp() {
        return instance;
    }

}
