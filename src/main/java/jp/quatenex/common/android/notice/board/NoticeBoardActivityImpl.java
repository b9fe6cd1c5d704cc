/*
 * Hosts a notice board web page inside an Activity that delegates to this object. The static start
 * helpers launch that Activity with intent extras: openType, category, and either a timestamp or a
 * document id. onCreate reads those extras, looks up a BoardInfo for the category, and builds a
 * vertical layout with a top bar above a frame that holds a WebView and an error overlay. It then
 * loads a base URL plus query parameters. The owning Activity forwards lifecycle calls, back
 * presses, activity results and WebViewClient callbacks here. The error overlay is shown by
 * onReceivedError and hidden again on reload or back navigation.
 */
package jp.quatenex.common.android.notice.board;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import jp.quatenex.common.android.notice.notification.view.WebViewErrorView;

import unnamed.ActivityLifecycleHelper;
import unnamed.BoardInfo;
import unnamed.DensityUtil;
import unnamed.HostQueryPair;
import unnamed.LanLogger;
import unnamed.LanUrlHandler;
import unnamed.NoticeEnvironment;
import unnamed.LineNoticeConfig;
import unnamed.PopupImageLoader;
import unnamed.ServerUrls;
import unnamed.VersionFormatter;

public class NoticeBoardActivityImpl {

    /**
     * Tagged logger used only for debug traces of page events and URL handling.
     */
    private LanLogger logger = new LanLogger("LAN-Board");
    /**
     * Owning Activity: every view here is created with it as context, and it supplies the intent
     * extras, orientation and content view.
     */
    protected Activity activity;

    protected LinearLayout contentLayout;
    protected WebView webView;
    protected WebViewErrorView errorView;
    protected WebViewClient webViewClient;

    /**
     * Read by addTopBar (title, header drawable), by the help URL (pcView) and by
     * appendSizeParams, so it must be set before ensureContentView runs; onCreate sets it first.
     */
    protected BoardInfo noticeInfo;

    public NoticeBoardActivityImpl(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the list view (openType 0). A timestamp of 0L later leaves out the timestamp query
     * parameter. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
     */
    public static void startBoardByTimestamp(Context context, String category, long showedNoticeTimestamp){
        Intent intent = new Intent(LineNoticeConfig.getContext(), BoardRequester.getActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("openType", 0);
        intent.putExtra("category", category);
        intent.putExtra("timestamp", showedNoticeTimestamp);
        context.startActivity(intent);
    }

    /**
     * Opens a single document (openType 1). Depending on category, the documentId becomes part of
     * the terms URL, the help contentId parameter, or the documentId parameter.
     */
    public static void startBoardByDocument(Context context, String category, String documentId){
        Intent intent = new Intent(LineNoticeConfig.getContext(), BoardRequester.getActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("openType", 1);
        intent.putExtra("category", category);
        intent.putExtra("documentId", documentId);
        context.startActivity(intent);
    }

    /**
     * Lets the host fetch the BoardInfo before onCreate; onCreate then reuses this instance
     * instead of requesting a new one.
     */
    public BoardInfo loadNoticeInfo(){
        this.noticeInfo = BoardRequester.getBoardInfo(activity.getIntent().getExtras().getString("category"));
        return noticeInfo;
    }

    /**
     * configureWebView passes this field to the WebView once, when the WebView is created, so it
     * must be set before onCreate or buildLayout; a later call does not reach an existing WebView.
     */
    public void setWebViewClient(WebViewClient webViewClient){
        this.webViewClient = webViewClient;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before any content view is set.
        applyOrientation();

        // openType defaults to 0, the list form, when the extra is absent; timestamp likewise
        // defaults to 0L.
        final int openType = activity.getIntent().getExtras().getInt("openType", 0);
        final String category = activity.getIntent().getExtras().getString("category");
        final String documentId = activity.getIntent().getExtras().getString("documentId");
        final long showedNoticeTimestamp = activity.getIntent().getExtras().getLong("timestamp", 0L);
        final String contentId = activity.getIntent().getExtras().getString("contentId");

        // Keeps a noticeInfo supplied earlier through loadNoticeInfo instead of building a second
        // one.
        if (this.noticeInfo == null)
            this.noticeInfo = BoardRequester.getBoardInfo(category);

        ActivityLifecycleHelper.onActivityCreated(activity);

        // Builds the layout only if the host has not already created contentLayout itself.
        ensureContentView();

        String url;
        // category must be non-null here. Help pages use noticeInfo.pcView, terms use documentId
        // in the base URL, and every other category puts the category into the URL.
        if (category.equals("help")) {
            url = ServerUrls.getHelpUrl(noticeInfo.pcView);
        } else if (category.equals("terms")) {
            url = ServerUrls.getServiceTermsUrl(documentId);
        } else {
            url = ServerUrls.getDocumentUrl(category);
        }

        // Parameters are assembled in a fixed order: common fields, then the openType-specific
        // part, then host extras. For example, openType 0 with timestamp 0 gives
        // "?lang=…&…&userHash=…&size=N&newTerm=M" followed by any extras.
        StringBuilder param = buildQueryParams();
        // The first matching case wins: list mode, then help (documentId sent as contentId), then
        // a non-empty contentId extra, and otherwise a plain documentId.
        if (openType == 0) {
            appendSizeParams(param, showedNoticeTimestamp);
        } else if (category.equals("help")) {
            appendContentParam(param, documentId);
        } else if (contentId != null && contentId.length() > 0) {
            appendContentParams(param, contentId, showedNoticeTimestamp);
        } else {
            appendDocumentParam(param, documentId);
        }
        appendExtraParams(param);

        url += param.toString();
        webView.loadUrl(url);
    }

    public void onResume() {
        ActivityLifecycleHelper.onActivityResumed();
        // Restarts the WebView's JavaScript timers when the screen returns.
        webView.resumeTimers();
    }

    public void onPause() {
        ActivityLifecycleHelper.onActivityPaused();
    }

    public void onStop() {
        ActivityLifecycleHelper.onActivityStopped();
    }

    public void onDestroy() {
        // Drops the view references; any later call that touches webView, such as onBackPressed or
        // onResume, would meet null.
        webView = null;
        contentLayout = null;
        logger.debug("onDestroy");
    }

    /**
     * Returns true when it consumed the back press by stepping back in WebView history, and false
     * so the host can run its default back handling. The error overlay is hidden because the
     * previous page is being shown.
     */
    public boolean onBackPressed() {
        if(webView.canGoBack()) {
            errorView.setVisibility(View.GONE);
            webView.goBack();
            return true;
        }

        return false;
    }

    /**
     * Public so a host can build the layout itself together with buildLayout; ensureContentView
     * then skips building its own.
     */
    public LinearLayout createContentLayout() {
        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        return contentLayout;
    }

    /**
     * Adds only the web area, without the top bar, to a layout made by createContentLayout.
     */
    public void buildLayout() {
        addWebLayout(contentLayout);
    }

    /**
     * The background comes from headerResId when it is non-zero and resolves; otherwise, or if the
     * resource is missing, the bundled nine-patch image is used. The bar is 42.67 dip tall,
     * converted to pixels. The title is centred, 18.67 sp, white and bold, with a dark shadow one
     * pixel below.
     */
    public void addTopBar(LinearLayout parent) {
        String headerTitle = noticeInfo.headerTitle;
        int headerResId = noticeInfo.headerResId;

        Drawable topbarBg = null;
        if (headerResId != 0) {
            try {
                topbarBg = activity.getResources().getDrawable(headerResId);
            } catch (Resources.NotFoundException e) {
            }
        }
        if (topbarBg == null)
            topbarBg = PopupImageLoader.loadDrawable(activity, "images/img_topbar_bg.9.png");

        //add TopBar
        RelativeLayout.LayoutParams topbarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) DensityUtil.dipToPxFloat(activity, 42.67f));

        RelativeLayout topbarView = new RelativeLayout(activity);
        topbarView.setBackgroundDrawable(topbarBg);

        //add Title
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView title_text = new TextView(activity);
        title_text.setText(headerTitle);
        title_text.setTextSize(18.67f);
        title_text.setTextColor(Color.parseColor("#ffffff"));
        title_text.setTypeface(null, Typeface.BOLD);
        title_text.setShadowLayer(1.0f, 0.0f, 1.0f, Color.parseColor("#181E2A"));

        topbarView.addView(title_text, titleLayoutParams);
        parent.addView(topbarView, topbarLayoutParams);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        logger.debug("onPageStarted : " + url);
    }

    public void onPageFinished(WebView view, String url) {
        logger.debug("onPageFinished : " + url);
    }

    /**
     * Returns false only for web page URLs, so the WebView loads those itself. Every other branch
     * returns true, so the WebView does not navigate, even when the URL is unrecognised. The
     * scheme tests are checked in order and the first match wins.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isHandled = true;

        logger.debug("shouldOverrideUrlLoading : " + url);

        if(LanUrlHandler.isWebPageUrl(Uri.parse(url))) {
            isHandled = false;
        }else if(LanUrlHandler.isExternalBrowserUrl(Uri.parse(url))) {
            LanUrlHandler.openExternalBrowser(view.getContext(), url);
        } else if(LanUrlHandler.isExternalAppUrl(Uri.parse(url))) {
            LanUrlHandler.openExternalApp(view.getContext(), url);
        } else if(LanUrlHandler.isLanSchemeUrl(Uri.parse(url))) {
            // For the custom scheme, the host part selects the action and the query carries the
            // target URL or data.
            HostQueryPair pair = LanUrlHandler.parseLanScheme(url);
            // A URL that cannot be split into host and query is only logged and still counts as
            // handled.
            if (pair == null) {
                logger.debug("LanSchmePair null url:" + url);
            } else if(LanUrlHandler.isOpenBrowserHost(pair.host)) {
                LanUrlHandler.openExternalBrowser(view.getContext(), pair.query);
            } else if(LanUrlHandler.isLoadUrlHost(pair.host)) {
                LanUrlHandler.loadUrl(view, pair.query);
            } else if(LanUrlHandler.isCloseHost(pair.host)) {
                activity.finish();
            } else {
                LanUrlHandler.handleUnknownUrl(pair.buildUrl());
            }
        } else {
            LanUrlHandler.handleUnknownUrl(url);
        }
        return isHandled;
    }

    /**
     * Only reveals the overlay on top of the WebView; the overlay's reload button or a back
     * navigation hides it again.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        logger.debug("onReceivedError : " + errorCode + " " + description + " url:" + failingUrl);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts with "?" so that every later appender can prefix "&". Both versions go through
     * VersionFormatter with 3, and test mode adds isNewly=true.
     */
    private StringBuilder buildQueryParams() {
        final StringBuilder param = new StringBuilder("?");
        param.append(param("lang", LineNoticeConfig.getLanguage())).append("&")
                .append(param("country", LineNoticeConfig.getCountry())).append("&")
                .append(param("platformVer", VersionFormatter.format(NoticeEnvironment.getPlatformVersion(), 3))).append("&")
                .append(param("appVer", VersionFormatter.format(NoticeEnvironment.getAppVersion(), 3))).append("&")
                .append(param("device", NoticeEnvironment.getDevice())).append("&")
                .append(param("userHash", ServerUrls.getUserHash()));
        if (LineNoticeConfig.isTestMode()) {
            param.append("&").append(param("isNewly", "true"));
        }
        return param;
    }

    /**
     * The empty-string concatenation turns the numbers into text. For example, listSize 20,
     * newMarkTerm 7 and timestamp 0 give "&size=20&newTerm=7".
     */
    private void appendSizeParams(StringBuilder param, long showedNoticeTimestamp) {
        param.append("&").append(param("size", noticeInfo.listSize + "")).append("&")
                .append(param("newTerm", noticeInfo.newMarkTerm + ""));
        if (showedNoticeTimestamp != 0L) {
            param.append("&").append(param("timestamp", showedNoticeTimestamp + ""));
        }
    }

    /**
     * A null documentId is written as the text "null" through string concatenation.
     */
    private void appendDocumentParam(StringBuilder param, String documentId) {
        param.append("&").append(param("documentId", documentId + ""));
    }

    /**
     * The timestamp is added only when it is non-zero, as in list mode.
     */
    private void appendContentParams(StringBuilder param, String contentId, long updateTimestamp) {
        param.append("&").append(param("contentId", contentId));
        if (updateTimestamp != 0L) {
            param.append("&").append(param("timestamp", updateTimestamp + ""));
        }
    }

    /**
     * Help pages take the document id under the contentId key.
     */
    private void appendContentParam(StringBuilder param, String documentId) {
        param.append("&").append(param("contentId", documentId + ""));
    }

    /**
     * Host-supplied pairs are appended in the map's own iteration order; a null map adds nothing.
     */
    private void appendExtraParams(StringBuilder param) {
        Map<String, String> extra = LineNoticeConfig.getExtraParams();
        if (extra != null) {
            for(String key : extra.keySet()) {
                param.append("&").append(param(key, extra.get(key)));
            }
        }
    }

    /**
     * Joins key and value with "=", without any encoding of either.
     */
    private String param(String key, String value) {
        return key + "=" + value;
    }

    /**
     * setContentView runs every time, whether the layout was built here or by the host.
     */
    private void ensureContentView() {
        if (contentLayout == null) {
            createContentLayout();
            addTopBar(contentLayout);
            addWebLayout(contentLayout);
        }

        activity.setContentView(contentLayout);
    }

    /**
     * The error view is added after the WebView, so the FrameLayout draws it on top when it is
     * visible.
     */
    private void addWebLayout(LinearLayout parent) {
        //add WEB
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        FrameLayout mainLayout = new FrameLayout(activity);
        addWebView(mainLayout);
        addErrorView(mainLayout);

        parent.addView(mainLayout, layoutParams);
    }

    private void addWebView(FrameLayout parent) {
        webView = new WebView(activity);
        configureWebView();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parent.addView(webView, layoutParams);
    }

    /**
     * Starts hidden; its reload button reloads the current page and hides the overlay again.
     */
    private void addErrorView(FrameLayout parent) {
        // add errorView
        errorView = new WebViewErrorView(activity);

        FrameLayout.LayoutParams paramsError = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        parent.addView(errorView, paramsError);

        errorView.setReloadOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });
        errorView.setVisibility(View.GONE);
    }

    private void reloadPage() {
        webView.reload();
        errorView.setVisibility(View.GONE);
    }

    /**
     * JavaScript is enabled, and AlertWebChromeClient handles page alerts and file chooser
     * requests.
     */
    private void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new AlertWebChromeClient());
        webView.setWebViewClient(webViewClient);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * Only the fixed landscape and portrait values are applied; any other value leaves the
     * activity's current orientation setting.
     */
    private void applyOrientation() {
        int orientation = BoardRequester.getOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Pending upload callback, kept from openFileChooser until onActivityResult receives request
     * code 1.
     */
    private ValueCallback<Uri> fileChooserCallback;

    /**
     * Delivers null when the pick was cancelled or returned no intent, then clears the field so
     * the callback fires at most once.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (fileChooserCallback != null) {
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                fileChooserCallback.onReceiveValue(result);
                fileChooserCallback = null;
            }
        }
    }

    /**
     * Routes page alerts through a native dialog and file inputs through a system content chooser.
     */
    public class AlertWebChromeClient extends WebChromeClient {
        /**
         * The dialog is attached to the parent of the owning activity. With no usable parent it
         * returns false and leaves the alert to the WebView's default handling. OK confirms the
         * JsResult, and cancelling cancels it.
         */
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Activity parent = NoticeBoardActivityImpl.this.activity.getParent();
            if (parent == null || parent.isFinishing() || parent.isRestricted()) {
                return false;
            }

            try {
                new AlertDialog.Builder(parent).setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                }).setCancelable(true).create().show();
            } catch (Exception e) {
            }

            return true;
        }

        /**
         * The shorter overloads forward to the three-argument form with null for the missing
         * arguments.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, null, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg, acceptType, null);
        }

        /**
         * An empty or null acceptType opens the chooser for any MIME type, and capture is not
         * used. Request code 1 ties the result back to onActivityResult.
         */
        public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
            fileChooserCallback = callback;

            Intent content = new Intent(Intent.ACTION_GET_CONTENT);
            content.addCategory(Intent.CATEGORY_OPENABLE);

            if (TextUtils.isEmpty(acceptType)) {
                content.setType("*/*");
            } else {
                content.setType(acceptType);
            }
            if (NoticeBoardActivityImpl.this.activity != null)
                NoticeBoardActivityImpl.this.activity.startActivityForResult(Intent.createChooser(content, null), 1);
        }
    }
}
