/*
 * Shows one web address inside the app. start packs the title, address and title colour into
 * extras, and initData reads them back. initData colours the title view only when a colour extra
 * is present, turns on JavaScript and loads the address.
 */
package taldator.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import taldator.student.base.RxBaseActivity;

import yusi.tv.taldator.R;

/**
 * A web page in the app: extra "url", with an optional "title" and its colour "title_color".
 */
public class Html5Activity extends RxBaseActivity {

    public static void start(Context context, String title, String url, int titleColor) {
        Intent intent = new Intent(context, Html5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("title_color", titleColor);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_html5;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setActionBarState(true);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        // hasExtra is checked so that a screen started without a colour keeps the layout's colour.
        // Otherwise it would get the default 0, which is fully transparent.
        if (intent.hasExtra("title_color")) {
            ((TextView) findViewById(R.id.top_title)).setTextColor(intent.getIntExtra("title_color", 0));
        }
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(intent.getStringExtra("url"));
    }
}
