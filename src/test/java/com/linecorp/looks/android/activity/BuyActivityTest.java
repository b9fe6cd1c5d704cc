/*
 * Opens the buy and event web screens on Robolectric's WebView and checks the URL each one loads.
 * On the buy page, the title and the back and forward buttons must follow the history. The event
 * page must set the device cookie. Closing must finish each screen.
 */
package com.linecorp.looks.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.linecorp.looks.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import unnamed.DeviceInfoUtil;

@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void buyPageLoadsItsUrlAndFollowsHistory() {
        String url = "https://shop.example/buy/1";
        // BuyActivity.start needs an activity to start from; the intent it records is taken from
        // that host's shadow and used to build the buy screen.
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        BuyActivity.start(host, url);
        BuyActivity activity = Robolectric.buildActivity(BuyActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = activity.findViewById(R.id.buy_web_view);
        ShadowWebView shadowWeb = shadowOf(web);
        WebViewClient client = shadowWeb.getWebViewClient();
        View back = activity.findViewById(R.id.go_back_btn);
        assertEquals(url, shadowWeb.getLastLoadedUrl());

        // With two history entries and the second one reported as finished, the title shows the
        // loaded URL and the back button becomes fully opaque.
        shadowWeb.pushEntryToHistory(url);
        shadowWeb.pushEntryToHistory(url + "/pay");
        client.onPageFinished(web, url + "/pay");
        assertEquals(url + "/pay", ((TextView) activity.findViewById(R.id.buy_title_view)).getText().toString());
        assertEquals(1f, back.getAlpha(), 0f);
        // Back moves the WebView to the first entry. Reporting that page as finished makes the
        // screen refresh its buttons, and forward becomes opaque.
        back.performClick();
        client.onPageFinished(web, url);
        assertEquals(url, web.getUrl());
        assertEquals(1f, activity.findViewById(R.id.go_forward_btn).getAlpha(), 0f);

        // onClose takes the clicked view; the event screen is closed below with null.
        activity.onClose(back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eventPageLoadsItsUrlWithTheDeviceCookie() {
        String url = "https://event.example/spring?id=3";
        Intent intent = new Intent(app, EventActivity.class).putExtra("url", url).putExtra("needsCookie", true);
        EventActivity activity = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.event_web_view)).getLastLoadedUrl());
        // The cookie is set for the page's host, named m-dh with the device id as its value.
        assertEquals("m-dh=" + DeviceInfoUtil.getDeviceId(), CookieManager.getInstance().getCookie("https://event.example"));
        activity.onClose(null);
        assertTrue(activity.isFinishing());
    }
}
