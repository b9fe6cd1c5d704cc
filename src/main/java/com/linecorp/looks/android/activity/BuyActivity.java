/*
 * Shows a web page in a full-screen WebView with close, back and forward controls. start puts a
 * URL into an Intent, onCreate reads it back, and loadPage configures the view and loads the page.
 * setNavButtonsEnabled dims or restores the two navigation buttons, and onCreate, onGoBack and
 * onGoForward each leave both of them disabled.
 */
package com.linecorp.looks.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.linecorp.looks.android.R;

public class BuyActivity extends Activity {

    private WebView webView;
    private View goBackButton;
    private View goForwardButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title and full-screen window settings come before setContentView, because
        // requestWindowFeature is rejected once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy);

        webView = (WebView)findViewById(R.id.buy_web_view);
        goBackButton = findViewById(R.id.go_back_btn);
        goForwardButton = findViewById(R.id.go_forward_btn);

        String url = getIntent().getStringExtra("url");
        // A missing extra becomes an empty string, so loadUrl is never handed null.
        if (url == null) {
            url = "";
        }

        loadPage(webView, url);
        setNavButtonsEnabled(false, false);
    }

    private void loadPage(final WebView webView, final String url) {
        final TextView titleView = (TextView)findViewById(R.id.buy_title_view);

        // The client is installed before loadUrl so it is in place for the first page load; it is
        // given the title view and this WebView.
        webView.setWebViewClient(new BuyWebViewClient(
            this, titleView, webView));

        WebSettings webSettings = webView.getSettings();
        // Wide viewport together with overview mode lays the page out at its own width and then
        // zooms out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        webView.loadUrl(url);
    }

    public static void start(final Context context, final String url) {
        // With no context nothing is started; a null url is still put in the extra, and onCreate
        // turns it into an empty string.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, BuyActivity.class);
        intent.putExtra("url", url);

        context.startActivity(intent);
    }

    public void onClose(View v) {
        finish();
    }

    public void onGoBack(View v) {
        if (webView != null) {
            webView.goBack();

            // After any step both buttons are disabled; within this file they are never enabled
            // again.
            setNavButtonsEnabled(false, false);
        }
    }

    public void onGoForward(View v) {
        if (webView != null) {
            webView.goForward();

            setNavButtonsEnabled(false, false);
        }
    }

    /**
     * Each button is checked for null first; enabled means clickable at full opacity, and disabled
     * means not clickable at alpha 0.3.
     */
    public void setNavButtonsEnabled(final boolean back, final boolean forward) {
        if (goBackButton != null) {
            if (back) {
                goBackButton.setClickable(true);
                goBackButton.setAlpha(1.0f);
            } else {
                goBackButton.setClickable(false);
                goBackButton.setAlpha(0.3f);
            }
        }

        if (goForwardButton != null) {
            if (forward) {
                goForwardButton.setClickable(true);
                goForwardButton.setAlpha(1.0f);
            } else {
                goForwardButton.setClickable(false);
                goForwardButton.setAlpha(0.3f);
            }
        }
    }
}
