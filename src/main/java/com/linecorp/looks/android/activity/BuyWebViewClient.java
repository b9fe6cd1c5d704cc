package com.linecorp.looks.android.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Client of BuyActivity's page: clears the title while a page loads, then shows the page's title
 * and enables the back and forward arrows by the web history.
 */
public class BuyWebViewClient extends WebViewClient {
    /**
     * Kept alongside the view argument so the arrows always read the history of this activity's
     * page.
     */
    private final BuyActivity activity;
    private final TextView titleView;
    private final WebView webView;

    public BuyWebViewClient(BuyActivity activity, TextView titleView, WebView webView) {
        this.activity = activity;
        this.titleView = titleView;
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Cleared when a load starts so the previous page's title does not stay up while the next
        // page loads.
        titleView.setText("");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        titleView.setText(view.getTitle());
        // History is read only after the load has finished, so the arrows include the page just
        // added.
        activity.setNavButtonsEnabled(webView.canGoBack(), webView.canGoForward());
        super.onPageFinished(view, url);
    }
}
