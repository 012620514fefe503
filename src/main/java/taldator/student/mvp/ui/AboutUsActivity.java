/*
 * Shows a fixed web page in a WebView under a toolbar that fades in as the page scrolls. initData
 * binds the toolbar and back button, configures the WebView, loads UrlConstants.ABOUT_US_URL and
 * installs the scroll callback. onPause and onResume pause and resume WebView timers and call the
 * WebView's own lifecycle methods by reflection. Back navigation walks the WebView history before
 * closing the screen. The ButterKnife bind call in onCreate fills the view fields.
 */
package taldator.student.mvp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.lang.reflect.Method;

import taldator.student.base.RxBaseActivity;
import taldator.student.network.auxiliary.UrlConstants;
import taldator.student.widget.ObservableWebView;
import taldator.utils.DensityUtils;
import taldator.utils.NetworkUtils;

import yusi.tv.taldator.R;

public class AboutUsActivity extends RxBaseActivity {

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.top_title_1)
    TextView topTitle1;
    @BindView(R.id.toolbar_layout)
    Toolbar toolbarLayout;
    @BindView(R.id.content_layout)
    FrameLayout contentLayout;
    @BindView(R.id.webView)
    ObservableWebView mWebView;
    @BindView(R.id.progress)
    ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields from this activity's view tree.
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        resetToolbar();
        setToolbarView(toolbarLayout);
        backIv.setOnClickListener(v -> {
            finish();
        });
        configWebView();
        loadPage();
        // Maps scroll offset to opacity: y is divided by 260dp in pixels, clamped to 0..1 and
        // scaled to 0..255. For example, with 260dp = 780px, y = 390 gives 0.5 and alpha 127, so
        // the blue toolbar background and white title are half visible; from 780px on, both are
        // fully opaque.
        mWebView.setOnScrollChangedCallback((webView, x, y, oldx, oldy) -> {
            float percent = y * 1.0f / DensityUtils.dp2px(260.0F);
            // Without the clamp, a ratio outside 0..1 would give an alpha outside 0..255 once
            // scaled.
            if (percent < 0) {
                percent = 0;
            } else if (percent > 1) {
                percent = 1;
            }
            float alphaFrom = percent * 0xFF;
            int alphaColor = Color.parseColor("#0074FF");
            int color = ColorUtils.setAlphaComponent(alphaColor, (int) alphaFrom);
            toolbarLayout.setBackgroundColor(color);
            int topTitle1Color = Color.parseColor("#FFFFFF");
            topTitle1Color = ColorUtils.setAlphaComponent(topTitle1Color, (int) alphaFrom);
            topTitle1.setTextColor(topTitle1Color);
        });
    }

    /**
     * Re-runs the whole setup with the new intent's extras when the activity is reused, which
     * reloads the page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent.getExtras());
    }

    @SuppressLint("CheckResult")
    private void loadPage() {
        mWebView.loadUrl(UrlConstants.ABOUT_US_URL);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    private void configWebView() {
        WebSettings ws = mWebView.getSettings();
        ws.setBlockNetworkImage(false);
        ws.setAppCacheEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        String ua = ws.getUserAgentString();
        // Appends a client token to the existing user agent string rather than replacing it.
        ws.setUserAgentString(ua + " ccgq-client-android/V.2.0.2");
        // Network state is read once, here; offline, the WebView serves only cached content, which
        // relies on the caches enabled above.
        if (NetworkUtils.isNetworkAvailable()) {
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            ws.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
        ws.setJavaScriptEnabled(true);
        ws.setLoadWithOverviewMode(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setSupportZoom(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setBuiltInZoomControls(true);
        // Built-in zoom gestures stay on while the on-screen zoom buttons are hidden on newer
        // releases.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ws.setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 只有在API 19及以上才能用
            mWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not run.
        mWebView.setOnLongClickListener(view -> true);
        // Loads every navigated URL inside this same WebView instead of handing it elsewhere.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.requestFocus();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgress != null) {
                    if (newProgress == 100) {
                        mProgress.setVisibility(View.GONE);
                    } else {
                        mProgress.setVisibility(View.VISIBLE);
                        mProgress.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onCloseWindow(WebView window) {
                // A page closing its window also closes the activity.
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.pauseTimers();
        invokeWebViewMethod("onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.resumeTimers();
        invokeWebViewMethod("onResume");
    }

    /**
     * Looks up a public no-arg WebView method by name and invokes it. Any lookup or invoke failure
     * is printed and ignored, and nothing runs when the view is null.
     */
    private void invokeWebViewMethod(String methodName) {
        if (mWebView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(mWebView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back steps through page history first and exits only when no earlier page is left.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else
            super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }
}
