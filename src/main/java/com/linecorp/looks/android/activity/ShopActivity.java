package com.linecorp.looks.android.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.UserAgentHelper;
import com.linecorp.looks.android.activity.shop.GrowthyBridge;
import com.linecorp.looks.android.activity.shop.ShopWebChromeClient;
import com.linecorp.looks.android.model.LookInfo;

import java.net.URISyntaxException;
import java.util.Locale;

import unnamed.AppComponents;
import unnamed.DeviceInfoUtil;
import unnamed.LookManager;
import unnamed.ObservableValue2;
import unnamed.StringUtil;
import unnamed.UrlUtils;

public class ShopActivity extends BaseActivity {

    /**
     * A null context does nothing. info must be non-null, because its id and detailPath are read
     * without a check.
     */
    public static void launch(final Context context, final LookInfo info, final boolean fromTake) {
        if (context != null) {
            final Intent intent = new Intent(context, ShopActivity.class);
            // The look id travels under the key "filterinfo" and is read back under the same key
            // in onCreate.
            intent.putExtra("filterinfo", info.id);
            intent.putExtra("url", info.detailPath);
            intent.putExtra("fromTake", fromTake);
            context.startActivity(intent);
        }
    }

    private WebView webView;

    private View shareButton;
    private View goBackButton;
    private View goForwardButton;
    private View shopItemLoadingView;
    private View networkErrorLayout;

    /**
     * The launch URL: onPageStarted compares each started page with it to decide whether share is
     * shown, and onShare shares it.
     */
    private String url = "";
    private boolean fromTake = false;

    /**
     * Replaced in onCreate by the result of LookManager.findLookById before setupWebView builds
     * the bridge, so the bridge gets the looked-up value, not this initial one.
     */
    private ObservableValue2<LookInfo> lookInfos = new ObservableValue2<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        webView = findViewById(R.id.shop_web_view);
        goBackButton = findViewById(R.id.go_back_btn);
        goForwardButton = findViewById(R.id.go_forward_btn);
        shareButton = findViewById(R.id.shop_share_btn);
        shopItemLoadingView = findViewById(R.id.shop_item_loading_view);
        networkErrorLayout = findViewById(R.id.shop_network_error_layout);

        Intent intent = getIntent();
        // Missing extras become empty strings, so an intent without "url" makes the WebView load
        // "" instead of throwing here.
        url = StringUtil.nullToEmpty(intent.getStringExtra("url"));
        String lookId = StringUtil.nullToEmpty(intent.getStringExtra("filterinfo"));
        lookInfos = LookManager.findLookById(lookId);
        // fromTake is read before setupWebView because the bridge is built with its value.
        fromTake = intent.getBooleanExtra("fromTake", false);

        setupWebView(webView, url, true);
        // Both navigation buttons start disabled at 0.3 alpha until the first page finishes.
        updateNavButtons(false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the WebView so the page's processing pauses and
        // resumes with the screen.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    private void setupWebView(WebView webView, String webUrl, boolean changeUA) {
        TextView shopTitleView = findViewById(R.id.shop_title_view);

        webView.setWebViewClient(new WebViewClient() {
            // Per-client state. noError is cleared by onReceivedError and set again when a load
            // starts; isLoading blocks onPageStarted from repeating its work until onPageFinished
            // clears it.
            private boolean noError = true;
            private boolean isLoading = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                // The error layout is hidden only when no error was reported since the load began;
                // after an error it stays up and the title is not set.
                if (noError && networkErrorLayout.getVisibility() == View.VISIBLE) {
                    networkErrorLayout.setVisibility(View.GONE);
                }

                if (networkErrorLayout.getVisibility() != View.VISIBLE) {
                    String title = view.getTitle();
                    shopTitleView.setText(title);
                }

                // History state is applied to the buttons only once a page finishes; onGoBack and
                // onGoForward disable both until then.
                updateNavButtons(webView.canGoBack(), webView.canGoForward());

                super.onPageFinished(view, url);
                isLoading = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A second onPageStarted before onPageFinished, e.g. during a redirect, is
                // ignored, so the share button and title keep what the first start set.
                if (!isLoading) {
                    isLoading = true;
                    super.onPageStarted(view, url, favicon);
                    noError = true;
                    // Share appears only while the starting page is exactly the launch URL; any
                    // other string, even one that differs only by a trailing slash, hides it.
                    if (ShopActivity.this.url.equals(url)) {
                        shareButton.setVisibility(View.VISIBLE);
                    } else {
                        shareButton.setVisibility(View.GONE);
                    }
                    shopTitleView.setText("");
                }
            }

            @Override
            public void onPageCommitVisible(final WebView view, final String url) {
                super.onPageCommitVisible(view, url);

                if (noError) {  // webview 에러 나는 경우에는 networkErrorLayout이 visible 함.
                    // Hides the error view as soon as the new page is drawn, before onPageFinished
                    // runs.
                    networkErrorLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        limitToBrowsable(intent);
                        Intent existPackage = getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                        if (existPackage != null) {
                            startActivity(intent);
                        } else {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                            startActivity(marketIntent);
                        }
                        // Returning true keeps the WebView from loading the link itself; a parse
                        // or start failure falls through to default handling.
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url != null && url.startsWith("market://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            limitToBrowsable(intent);
                            startActivity(intent);
                        }
                        return true;
                    } catch (URISyntaxException | ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Marks the load as failed, so onPageFinished and onPageCommitVisible leave the
                // error layout showing.
                noError = false;
                networkErrorLayout.setVisibility(View.VISIBLE);
                shopTitleView.setText("");
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload is called for every failed resource; only main-frame failures
                // reach the error overload, so a failed image does not replace the page with the
                // error view.
                if (request.isForMainFrame()) {
                    onReceivedError(view,
                            error.getErrorCode(), error.getDescription().toString(),
                            request.getUrl().toString());
                }
            }
        });

        webView.setWebChromeClient(new ShopWebChromeClient(shopItemLoadingView));

        // Exposed to page scripts under the name LOOKS. It is built with lookInfos and fromTake,
        // so both must be set before setupWebView runs.
        webView.addJavascriptInterface(new GrowthyBridge(lookInfos, fromTake), "LOOKS");

        WebSettings webSettings =  webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        if (changeUA) {
            // The app's agent string is appended to the WebView default after " - ", giving
            // "<default> - <app agent>".
            webSettings.setUserAgentString(webSettings.getUserAgentString() +
                    " - " + UserAgentHelper.getUserAgent());
            // The cookie is set before loadUrl so the first request can carry it.
            syncCookies();
        }

        webView.loadUrl(webUrl);
    }

    /**
     * Restricts an Intent parsed from a web link. It adds CATEGORY_BROWSABLE so only activities
     * that declare it match, clears the explicit component and selector so resolution goes through
     * that filter, and masks out the four URI permission grant flags so the target receives no URI
     * grants.
     */
    public static void limitToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    private void syncCookies() {
        // The m-dh cookie carries the device id and is set on the origin of LookManager's base web
        // URL, not on the shop URL.
        CookieManager.getInstance().setCookie(
                UrlUtils.getOrigin(AppComponents.getInstance().lookManager.baseWeb.get()),
                String.format(Locale.ENGLISH, "m-dh=%s", DeviceInfoUtil.getDeviceId()));
        // CookieSyncManager.sync flushes the cookie store for platform versions that need it.
        CookieSyncManager.createInstance(this).sync();
    }

    public void onClose(View v) {
        finish();
    }

    public void onRetry(View v) {
        if (webView != null) {
            // Reloads the WebView's current URL rather than the launch URL.
            webView.loadUrl(webView.getUrl());
        }
    }

    public void onGoBack(View v) {
        if (webView != null) {
            webView.goBack();
            // Both buttons are disabled during the move; onPageFinished sets them again from the
            // new history state.
            updateNavButtons(false, false);
        }
    }

    public void onGoForward(View v) {
        if (webView != null) {
            webView.goForward();
            updateNavButtons(false, false);
        }
    }

    public void onShare(View v) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Shares the launch URL, not the page currently shown.
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Customized Intent
        Intent customIntent = new Intent(this, CopyToClipboardActivity.class);
        customIntent.setData(Uri.parse(url));

        // Use Intent Chooser
        Intent chooserIntent = Intent.createChooser(shareIntent, null);
        // The copy-to-clipboard activity is added as an extra chooser entry beside the apps that
        // accept plain text.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{customIntent});
        startActivityForResult(chooserIntent, 0);
    }

    /**
     * Enabled buttons get full alpha and take clicks; disabled ones are drawn at 0.3 alpha and
     * ignore clicks. The null checks allow calls before the views are found.
     */
    public void updateNavButtons(boolean canGoBack, boolean canGoForward) {
        if (goBackButton != null) {
            if (canGoBack) {
                goBackButton.setClickable(true);
                goBackButton.setAlpha(1f);
            } else {
                goBackButton.setClickable(false);
                goBackButton.setAlpha(0.3f);
            }
        }

        if (goForwardButton != null) {
            if (canGoForward) {
                goForwardButton.setClickable(true);
                goForwardButton.setAlpha(1f);
            } else {
                goForwardButton.setClickable(false);
                goForwardButton.setAlpha(0.3f);
            }
        }
    }
}
