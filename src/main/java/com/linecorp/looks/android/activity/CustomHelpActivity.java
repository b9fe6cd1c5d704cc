/*
 * Hosts a help screen whose work is done by a CustomHelpActivityImpl, which onCreate creates
 * first. The activity forwards lifecycle calls, back presses, activity results and WebView
 * callbacks to it. Order in onCreate matters. The forwarding WebViewClient is installed first.
 * Then the notice header is appended to the content layout that the impl creates. Only then does
 * the impl populate that layout and run its own onCreate, so the header is the first child added.
 */
package com.linecorp.looks.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.view.CustomHelpActivityImpl;

public class CustomHelpActivity extends BaseActivity {

    protected CustomHelpActivityImpl helpView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helpView = new CustomHelpActivityImpl(this);
        // Client and header are set up before helpView.onCreate, so both exist by the time the
        // impl's own setup runs.
        initWebViewClient();
        initNoticeHeader();

        if (helpView != null) {
            helpView.onCreate(savedInstanceState);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (helpView != null) {
            helpView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (helpView != null) {
            helpView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (helpView != null) {
            helpView.onStop();
        }
    }

    @Override
    public void onBackPressed() {
        // The impl gets the first chance to handle back. The default behaviour, which finishes the
        // activity, runs only when the impl returns false.
        if (!helpView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (helpView != null) {
            helpView.onDestroy();
        }
    }

    private void initWebViewClient() {
        if (helpView != null) {
            helpView.setWebViewClient(createWebViewClient());
        }
    }

    private void initNoticeHeader() {
        addNoticeHeader(helpView.createContentLayout());
        if (helpView != null) {
            helpView.populateContentLayout();
        }
    }

    /**
     * Called once from initWebViewClient during onCreate. Because it is public and not final, a
     * subclass can override it to supply another client.
     */
    public HelpWebViewClient createWebViewClient() {
        return new HelpWebViewClient();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (helpView != null) {
            helpView.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * contentLayout is passed as the parent so the header gets matching layout params. With
     * attachToRoot false, the header is attached only by the explicit addView, which appends it
     * after any existing children.
     */
    public void addNoticeHeader(LinearLayout contentLayout) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout noticeHeader = (LinearLayout) inflater.inflate(R.layout.lan_notice_header, contentLayout, false);
        ((TextView) noticeHeader.findViewById(R.id.lan_notice_title)).setText(R.string.settigs_help);
        contentLayout.addView(noticeHeader);
    }

    public void onClose(View v) {
        finish();
    }

    /**
     * Inner class, so every callback reads the enclosing activity's current helpView. Page start,
     * page finish and errors are passed on to the impl, and URL overriding defers entirely to the
     * impl's answer.
     */
    public class HelpWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if (helpView != null) {
                helpView.onPageStarted(webView, url, favicon);
            }
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            if (helpView != null) {
                helpView.onPageFinished(webView, url);
            }
            super.onPageFinished(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The superclass result is dropped. The impl's boolean decides the outcome: true means
            // the URL was handled by the app, false lets the WebView load it.
            super.shouldOverrideUrlLoading(webView, url);

            return helpView.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (helpView != null) {
                helpView.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

    }

}
