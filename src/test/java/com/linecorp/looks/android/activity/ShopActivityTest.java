/*
 * Tests ShopActivity's product page, which is opened the way other screens open it. openShop waits
 * for the look manager's catalogue, picks the first look whose detailPath goes past baseWeb, and
 * calls ShopActivity.launch from a bare Activity. It then builds the shop from the captured intent
 * and fills the web fields every test uses. Each test calls it first. The tests cover the user
 * agent and cookie, the bridge event posted to a local collector, back and forward button states,
 * retry after an error, sharing, and links that leave the app.
 */
package com.linecorp.looks.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.linecorp.common.android.growthy.CollectorServer;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.UserAgentHelper;
import com.linecorp.looks.android.activity.shop.GrowthyBridge;
import com.linecorp.looks.android.model.LookInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AppComponents;
import unnamed.DeviceInfoUtil;
import unnamed.GrowthyStore;
import unnamed.LookManager;
import unnamed.UrlUtils;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LookManager lookManager = AppComponents.getInstance().lookManager;
    private LookInfo look;
    private ShopActivity activity;
    private WebView web;
    private ShadowWebView shadowWeb;
    private WebViewClient client;

    /** Waits for the built-in catalogue (asset) and opens the product page of its first look that has one. */
    private void openShop() throws InterruptedException {
        // Up to 100 rounds of idle plus 50 ms, about five seconds; it does not assert that loading
        // finished.
        for (int i = 0; i < 100 && !lookManager.loadedFlag.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        for (LookInfo info : lookManager.combinedLooks.get()) {
            // The look == null check keeps the first match; a path longer than baseWeb points
            // below the base URL.
            if (look == null && info.detailPath != null && info.detailPath.length() > lookManager.baseWeb.get().length()) {
                look = info;
            }
        }
        Activity camera = Robolectric.buildActivity(Activity.class).create().get();
        ShopActivity.launch(camera, look, true);
        // Reading the intent from the caller's shadow tests what launch itself builds.
        Intent intent = shadowOf(camera).getNextStartedActivity();
        activity = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        web = activity.findViewById(R.id.shop_web_view);
        shadowWeb = shadowOf(web);
        client = shadowWeb.getWebViewClient();
    }

    @Test
    public void loadsProductPageWithAgentAndCookieAndLogsProduct() throws Exception {
        try (CollectorServer collector = CollectorServer.start()) {
            openShop();
            String baseWeb = lookManager.baseWeb.get();
            assertTrue(look.detailPath.startsWith(baseWeb) && baseWeb.startsWith("http"));
            assertEquals(look.detailPath, shadowWeb.getLastLoadedUrl());
            // The app's agent is appended to the WebView's default string after " - ".
            assertTrue(web.getSettings().getUserAgentString().endsWith(" - " + UserAgentHelper.getUserAgent()));
            // The device id cookie is set on the origin of baseWeb, so pages under it receive it.
            assertEquals("m-dh=" + DeviceInfoUtil.getDeviceId(),
                    CookieManager.getInstance().getCookie(UrlUtils.getOrigin(baseWeb)));

            // The collector URL must be set before the bridge call so the event goes to the local
            // server.
            GrowthyStore.setUrl(collector.url());
            ((GrowthyBridge) shadowWeb.getJavascriptInterface("LOOKS")).collectGrowthyForProduct("P-1");
            boolean posted = false;
            // Each round idles the looper and then checks, with received's timeout of 100, for a
            // POST to /v2/event.
            for (int i = 0; i < 100 && !posted; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                posted = collector.received("POST /v2/event", 100);
            }
            assertTrue(posted);
        }
    }

    @Test
    public void backForwardFollowHistoryAndRetryReloadsAfterError() throws Exception {
        openShop();
        View back = activity.findViewById(R.id.go_back_btn);
        View forward = activity.findViewById(R.id.go_forward_btn);
        View error = activity.findViewById(R.id.shop_network_error_layout);
        String second = look.detailPath + "/cart";
        shadowWeb.pushEntryToHistory(look.detailPath);
        shadowWeb.pushEntryToHistory(second);
        // On the second history entry back is enabled (alpha 1) and forward is dimmed to 0.3.
        client.onPageFinished(web, second);
        assertEquals(1f, back.getAlpha(), 0f);
        assertEquals(0.3f, forward.getAlpha(), 0f);

        back.performClick();
        client.onPageFinished(web, look.detailPath);
        assertEquals(look.detailPath, web.getUrl());
        // After going back to the first entry the alphas swap.
        assertEquals(0.3f, back.getAlpha(), 0f);
        assertEquals(1f, forward.getAlpha(), 0f);

        forward.performClick();
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", second);
        assertEquals(View.VISIBLE, error.getVisibility());
        // onRetry reloads the failed URL; the error stays visible until a page finishes loading.
        activity.onRetry(error);
        assertEquals(second, shadowWeb.getLastLoadedUrl());
        client.onPageStarted(web, second, null);
        client.onPageFinished(web, second);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void shareOffersCopyLinkAndStoreLinksLeaveTheApp() throws Exception {
        openShop();
        activity.findViewById(R.id.shop_share_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The first initial intent in the chooser is the copy-link activity, and creating it
        // copies detailPath to the clipboard.
        Intent copy = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Robolectric.buildActivity(CopyToClipboardActivity.class, copy).create();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(look.detailPath, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // For an intent: URL naming a package, the shop opens the store details link for that
        // package.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://item/1#Intent;scheme=shop;package=com.example.shop;end"));
        assertEquals("market://details?id=com.example.shop", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.example.other"));
        assertEquals("market://details?id=com.example.other", shadowOf(activity).getNextStartedActivity().getDataString());

        // With no store app to take the link, the page stays instead of the screen crashing.
        shadowOf(app).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(web, "market://details?id=com.example.other"));
    }
}
