/*
 * Shows a titled page in a WebView. Callers build the intent with createIntent, onCreate checks
 * both extras and then either loads the page or finishes, and onClose ends the screen.
 */
package com.linecorp.looks.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.linecorp.looks.android.R;

public class WebActivity extends Activity
{
    private WebView webView;
    private TextView titleView;
    private String url;
    private String title;

    public static Intent createIntent(final Activity activity, final String url, final String title) {
        final Intent intent = new Intent(activity, WebActivity.class);
        // The keys "url" and "title" must match the ones readExtras reads.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web);
        // The layout is set first so that initViews can find its views. With a missing extra, the
        // activity finishes without touching them.
        if (this.readExtras()) {
            this.initViews();
        } else {
            this.finish();
        }
    }

    private void initViews() {
        this.webView = (WebView) this.findViewById(R.id.webView);
        // JavaScript is enabled before loadUrl so that the setting already applies to the first
        // page.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl(this.url);

        this.titleView = (TextView) this.findViewById(R.id.lan_notice_title);
        this.titleView.setText(this.title);
    }

    private boolean readExtras() {
        boolean valid = false;

        final Intent intent = this.getIntent();
        if (intent != null) {
            this.url = intent.getStringExtra("url");
            this.title = intent.getStringExtra("title");
            // Both extras must be non-null. An empty string still counts as present.
            if (this.url != null && this.title != null) {
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Takes a View, which matches the click-handler signature, and only closes the activity.
     */
    public void onClose(final View view) {
        this.finish();
    }

}
