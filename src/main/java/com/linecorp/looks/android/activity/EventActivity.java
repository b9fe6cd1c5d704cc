/*
 * Full-screen web page viewer opened by an Intent that carries a "url" string and a "needsCookie"
 * flag. When the flag is set, it writes an "m-dh" cookie holding the device id for the URL's
 * origin. It also appends the app's user agent to the WebView's default one. It then loads the
 * page with JavaScript, wide viewport and zoom controls enabled. The WebViewClient clears the
 * title view when a page starts and fills it with the page title when the page finishes.
 */
package com.linecorp.looks.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.UserAgentHelper;

import java.util.Locale;

import unnamed.DeviceInfoUtil;
import unnamed.UrlUtils;

public class EventActivity extends BaseActivity {

    private WebView webView;
    /**
     * Intent extra keys that callers must use when building the launch Intent.
     */
    private static String urlKey = "url";
    private CookieManager cookieManager;
    private static String needsCookieKey = "needsCookie";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        webView = (WebView) findViewById(R.id.event_web_view);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            String urlStr = intent.getStringExtra(urlKey);
            // A missing url extra becomes an empty string, which is still passed to loadUrl.
            if (null == urlStr) {
                urlStr = "";
            }

            boolean needsCookie = intent.getBooleanExtra(needsCookieKey, false);

            if (needsCookie) {
                // The cookie is set before loadPage so that it is in place before the first
                // request is issued.
                setSessionCookie(urlStr);
            }

            loadPage(webView, urlStr, needsCookie);
        }

    }

    private void setSessionCookie(String urlStr) {
        cookieManager = CookieManager.getInstance();

        // The cookie is scoped to the origin that UrlUtils.getOrigin derives from the URL, not to
        // the full URL, and the sync call then flushes it to the cookie store.
        cookieManager.setCookie(UrlUtils.getOrigin(urlStr), String.format(Locale.ENGLISH, "m-dh=%s", DeviceInfoUtil.getDeviceId()));
        CookieSyncManager.createInstance(this).sync();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadPage(WebView webView, String url, boolean needsCookie) {
        final TextView titleView = (TextView) findViewById(R.id.event_title_view);

        // The anonymous client captures the final titleView, so the title follows every navigation
        // inside this WebView, not just the first page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String title = view.getTitle();
                titleView.setText(title);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                titleView.setText("");
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        if (needsCookie) {
            // The app's user agent is appended after " - " to the default string, and only for
            // pages that also get the cookie.
            settings.setUserAgentString(settings.getUserAgentString() + " - " + UserAgentHelper.getUserAgent());
        }
        webView.loadUrl(url);
    }

    public void onClose(View v) {
        finish();
    }

}
