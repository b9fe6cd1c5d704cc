/*
 * One Robolectric test of the web screen. An intent built by SettingActivityTest.openFromSettings
 * for the terms entry must load its url extra with JavaScript on and show its title extra in the
 * header. An intent with a url but no title must make the activity finish during setup.
 */
package com.linecorp.looks.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.linecorp.looks.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsTheUrlWithItsTitleAndFinishesWithoutOne() throws Exception {
        Intent terms = SettingActivityTest.openFromSettings("Terms of service");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, terms).setup().get();
        assertFalse(activity.isFinishing());
        WebView web = activity.findViewById(R.id.webView);
        // The shadow WebView records the last loadUrl call, so the check compares against the
        // extra rather than a fixed address.
        assertEquals(terms.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(terms.getStringExtra("title"), ((TextView) activity.findViewById(R.id.lan_notice_title)).getText().toString());

        Intent noTitle = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "about:blank");
        assertTrue(Robolectric.buildActivity(WebActivity.class, noTitle).setup().get().isFinishing());
    }
}
