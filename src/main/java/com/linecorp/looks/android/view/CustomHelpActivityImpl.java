/*
 * Runs a help screen inside a host Activity, which forwards its lifecycle, back key, activity
 * results and WebViewClient callbacks here. onCreate locks the orientation, builds a vertical
 * layout holding a FrameLayout with a WebView and an error overlay stacked on it, and loads a
 * fixed help page. shouldOverrideUrlLoading routes each link to the WebView, an outside browser or
 * app, or a custom-scheme action. The chrome client shows JavaScript alerts as native dialogs and
 * opens a file chooser whose result comes back through onActivityResult. setWebViewClient must be
 * called before onCreate, because the WebView takes webViewClient when it is built.
 */
package com.linecorp.looks.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jp.quatenex.common.android.notice.notification.view.WebViewErrorView;

import unnamed.ActivityLifecycleHelper;
import unnamed.HostQueryPair;
import unnamed.LanLogger;
import unnamed.LanUrlHandler;

public class CustomHelpActivityImpl {
    /**
     * Pairs the chooser started in openFileChooser with its result in onActivityResult.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;

    public class AlertWebChromeClient extends WebChromeClient {
        /**
         * Returns true once a dialog has been attempted, so WebView waits on result. It returns
         * false when there is no usable parent, letting WebView handle the alert itself.
         */
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            boolean closeDialogFinish = true;
            // The dialog is built on the parent of the wrapped activity, not on the activity
            // itself.
            Activity activity = CustomHelpActivityImpl.this.activity.getParent();

            if (activity != null && activity.isFinishing() == false && activity.isRestricted() == false) {
                try {
                    new AlertDialog.Builder(activity)
                            .setMessage(message)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the OK button confirms. A cancel through the back
                                    // button cancels result instead.
                                    result.confirm();

                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling the dialog cancels the alert, so the page's
                                    // script continues.
                                    result.cancel();
                                }
                            })
                            .setCancelable(true)
                            .create()
                            .show();
                } catch (Exception e) {
                    // ignore
                }
            } else {
                closeDialogFinish = false;
            }

            return closeDialogFinish;
        }

        /**
         * The shorter forms pass null for the accept type and capture.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            this.openFileChooser(valueCallback, null, null);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            this.openFileChooser(valueCallback, acceptType, null);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {

            // Replaces any pending callback, so only the latest one receives the chosen file.
            fileChooserCallback = valueCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // A null or empty accept type falls back to any MIME type.
            if (TextUtils.isEmpty(acceptType)) {
                intent.setType("*/*");
            } else {
                intent.setType(acceptType);
            }

            if (CustomHelpActivityImpl.this.activity != null) {
                CustomHelpActivityImpl.this.activity.startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST_CODE);
            }
        }
    }

    private LanLogger logger = new LanLogger("LAN-Board");
    protected Activity activity;

    protected WebViewClient webViewClient;
    protected WebView webView;
    protected WebViewErrorView errorView;

    private ValueCallback<Uri> fileChooserCallback;
    protected LinearLayout contentLayout;

    public CustomHelpActivityImpl(Activity activity) {
        this.activity = activity;
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }


    /**
     * The orientation is locked before the content is set, and the page loads only after
     * attachContentView has created the WebView.
     */
    public void onCreate(Bundle savedInstanceState) {
        // Lock the orientation
        lockOrientation();

        ActivityLifecycleHelper.onActivityCreated(activity);

        // Set contentview
        attachContentView();

        webView.loadUrl("https://contact.example/categoryId/11791");
    }

    public void onResume() {
        ActivityLifecycleHelper.onActivityResumed();
        // Restarts the WebView's JavaScript timers.
        webView.resumeTimers();
    }

    public void onPause() {
        ActivityLifecycleHelper.onActivityPaused();
    }

    public void onStop() {
        ActivityLifecycleHelper.onActivityStopped();
    }

    /**
     * Drops the view references, so onBackPressed and reloadPage must not be called after this.
     */
    public void onDestroy() {
        webView = null;
        contentLayout = null;
        logger.debug("onDestroy");
    }

    /**
     * go back in the web view history if possible
     *
     * @return true if the web view went back a page, false otherwise
     */
    public boolean onBackPressed() {
        // check if it could go back
        boolean isHandled = false;
        if (webView.canGoBack()) {
            // Hides the error overlay first, so the earlier page is visible after going back.
            errorView.setVisibility(View.GONE);
            webView.goBack();
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * init the contentLayout, the root of the whole activity's view
     */
    public LinearLayout createContentLayout() {
        // If the host calls this before onCreate, attachContentView skips building its own layout.
        // In that case populateContentLayout must also run first to add the WebView.
        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        return contentLayout;
    }

    /**
     * Adds the web and error views to the layout made by createContentLayout, so that method must
     * have run first.
     */
    public void populateContentLayout() {
        addFrameContainer(contentLayout);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        logger.debug("onPageStarted : " + url);
    }

    public void onPageFinished(WebView view, String url) {
        logger.debug("onPageFinished : " + url);
    }

    /**
     * Returns false only for ordinary web pages, so WebView loads them in place. Every other URL
     * is handled here and reported as consumed.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        logger.debug("shouldOverrideUrlLoading : " + url);

        if (LanUrlHandler.isWebPageUrl(Uri.parse(url))) {
            return false;
        } else if (LanUrlHandler.isExternalBrowserUrl(Uri.parse(url))) {
            LanUrlHandler.openExternalBrowser(view.getContext(), url);
        } else if (LanUrlHandler.isExternalAppUrl(Uri.parse(url))) {
            LanUrlHandler.openExternalApp(view.getContext(), url);
        } else if (LanUrlHandler.isLanSchemeUrl(Uri.parse(url))) {
            // In this scheme the host picks the action and the query carries its argument, such as
            // the URL to open or load.
            HostQueryPair pair = LanUrlHandler.parseLanScheme(url);
            if (pair == null) {
                // A scheme URL that cannot be parsed is only logged.
                logger.debug("LanSchmePair null url:" + url);
            } else if (LanUrlHandler.isOpenBrowserHost(pair.host)) {
                LanUrlHandler.openExternalBrowser(view.getContext(), pair.query);
            } else if (LanUrlHandler.isLoadUrlHost(pair.host)) {
                LanUrlHandler.loadUrl(view, pair.query);
            } else if (LanUrlHandler.isCloseHost(pair.host)) {
                // A close request ends the host activity.
                activity.finish();
            } else {
                LanUrlHandler.handleUnknownUrl(pair.buildUrl());
            }
        } else {
            LanUrlHandler.handleUnknownUrl(url);
        }
        return true;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        logger.debug("onReceivedError : " + errorCode + " " + description + " url:" + failingUrl);
        // Shows the overlay on top of the page; its reload button hides it again.
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * attach the contentview to the activity if contentLayout is null, then
     * create it
     */
    private void attachContentView() {
        // A contentLayout already built by the host is used as is, and no frame container is added
        // here.
        if (contentLayout == null) {
            createContentLayout();
            addFrameContainer(contentLayout);
        }
        activity.setContentView(contentLayout);
    }

    private void addFrameContainer(LinearLayout layout) {
        FrameLayout.LayoutParams frameContainerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        FrameLayout frameContainer = new FrameLayout(activity);
        addWebView(frameContainer);
        addErrorView(frameContainer);
        // The error view is added after the WebView, so it draws on top of it in the FrameLayout.
        layout.addView(frameContainer, frameContainerParams);
    }

    /**
     * create the webview and add it to the given layout
     */
    private void addWebView(FrameLayout layout) {
        webView = new WebView(activity);
        configureWebView();
        LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layout.addView(webView, webViewLayoutParams);
    }

    /**
     * add error view to parent layout
     */
    private void addErrorView(FrameLayout parent) {
        errorView = new WebViewErrorView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        parent.addView(errorView, params);
        errorView.setReloadOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });
        // Starts hidden and appears only after onReceivedError.
        errorView.setVisibility(View.GONE);
    }

    private void reloadPage() {
        webView.reload();
        errorView.setVisibility(View.GONE);
    }

    private void configureWebView() {

        // Enables JavaScript so page scripts can raise the alerts that AlertWebChromeClient shows.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new AlertWebChromeClient());
        // Uses whatever webViewClient holds at the moment this runs.
        webView.setWebViewClient(webViewClient);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * lock the orientation to the one configured for the notice board, if it
     * is portrait or landscape
     */
    private void lockOrientation() {
        int orientation = jp.quatenex.common.android.notice.board.BoardRequester.getOrientation();
        // Any other orientation value leaves the activity's own setting unchanged.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(orientation);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri result = null;

        // Only its own request code is answered, and the callback is cleared so it is answered
        // once.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (fileChooserCallback != null) {
                // A cancelled chooser or missing data delivers null to the callback.
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                }
                fileChooserCallback.onReceiveValue(result);
                fileChooserCallback = null;
            }
        }
    }
}
