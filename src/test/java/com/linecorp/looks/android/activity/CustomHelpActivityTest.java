/*
 * Runs CustomHelpActivity under Robolectric and drives its web view through the client the
 * activity installs. A single test covers three things in order: how links are routed, the error
 * view and its reload button, and back presses that step through web history before finishing. The
 * view lookups depend on the layout's child order.
 */
package com.linecorp.looks.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.quatenex.common.android.notice.notification.view.WebViewErrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CustomHelpActivityTest {

    @Test
    public void helpPageRoutesLinksShowsErrorWithReloadAndWalksBack() {
        // setup() runs the full create/start/resume lifecycle, so the help page has already been
        // requested when the test reads it.
        CustomHelpActivity activity = Robolectric.buildActivity(CustomHelpActivity.class).setup().get();
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The second child of the root frame holds the WebView at index 0 and the error view at
        // index 1; reordering the layout breaks these casts.
        frame = (ViewGroup) frame.getChildAt(1);
        WebView web = (WebView) frame.getChildAt(0);
        WebViewErrorView error = (WebViewErrorView) frame.getChildAt(1);
        ShadowWebView shadowWeb = shadowOf(web);
        WebViewClient client = shadowWeb.getWebViewClient();
        String page = shadowWeb.getLastLoadedUrl();
        assertTrue(page.startsWith("https://"));

        // A false return lets the WebView load a plain page link itself.
        assertFalse(client.shouldOverrideUrlLoading(web, page + "/faq"));
        assertTrue(client.shouldOverrideUrlLoading(web, "lan://webview?" + page + "/form"));
        assertEquals(page + "/form", shadowWeb.getLastLoadedUrl());
        // A market: link is intercepted and handed to another activity through a started intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.example.app"));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.app", market.getDataString());

        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "offline", page);
        assertEquals(View.VISIBLE, error.getVisibility());
        ((ViewGroup) error.getChildAt(0)).getChildAt(1).performClick();
        // The reload button is the second child of the error view's first child; one tap gives
        // exactly one reload and hides the error.
        assertEquals(1, shadowWeb.getReloadInvocations());
        assertEquals(View.GONE, error.getVisibility());

        shadowWeb.pushEntryToHistory(page);
        shadowWeb.pushEntryToHistory(page + "/faq");
        // With two history entries, the first back press goes back in the page instead of closing
        // the screen.
        activity.onBackPressed();
        assertEquals(page, web.getUrl());
        assertFalse(activity.isFinishing());
        // With no earlier entry left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
