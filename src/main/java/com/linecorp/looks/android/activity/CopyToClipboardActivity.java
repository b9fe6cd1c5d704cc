package com.linecorp.looks.android.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Entry that ShopActivity adds to its share chooser: copies the page link (the intent's data) to
 * the clipboard and closes.
 */
public class CopyToClipboardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri link = getIntent().getData();
        // With no data, nothing is copied, but the activity still closes.
        if (link != null) {
            final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has no label and carries the link as plain text.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, link.toString()));
        }
        finish();
    }
}
