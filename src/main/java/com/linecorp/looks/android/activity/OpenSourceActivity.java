/*
 * Shows a full-screen page of open source license text read from a bundled asset. onCreate sets up
 * the window and layout, makes links in the text view clickable, and hands the activity and text
 * view to OpenSourceTextTask on a new thread. loadLicenseText reads the asset and posts
 * OpenSourceLinkTask, carrying the view and text, through DelayedRunner. showLicenseText puts the
 * text into the view.
 */
package com.linecorp.looks.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.linecorp.looks.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import unnamed.DelayedRunner;

public class OpenSourceActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, OpenSourceActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_open_source_license);

        TextView textView = findViewById(R.id.open_source_license_body);
        // LinkMovementMethod makes links in the license text clickable and lets the body scroll.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // The task runs on a new thread, so onCreate returns without waiting for it.
        new Thread(OpenSourceTextTask.create(this, textView)).start();
    }

    void loadLicenseText(TextView textView) {
        try {
            String openSourceText =
                    readAssetText(OpenSourceActivity.this, "open_source_license.txt");
            // The view is not touched on this thread; the text and view are posted together
            // through DelayedRunner.
            DelayedRunner.post(OpenSourceLinkTask.create(textView, openSourceText));
        } catch (IOException e) {
            // On a read failure only the stack trace is printed, and the view keeps the text the
            // layout gave it.
            e.printStackTrace();
        }
    }

    // Applies the loaded license text to the view
    static void showLicenseText(TextView textView, String text) {
        textView.setText(text);
    }

    public void onClose(View v) {
        finish();
    }

    /**
     * Reads the asset line by line and ends every line with '\n', so a last line without a newline
     * gains one and an empty file gives an empty string. Bytes are decoded with the platform
     * default charset, and an IOException from opening or reading goes to the caller.
     */
    public static String readAssetText(final Context context, final String filename) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)));

        StringBuilder builder = new StringBuilder();
        String line = in.readLine();
        while (line != null) {
            builder.append(line).append('\n');
            line = in.readLine();
        }

        in.close();

        return builder.toString();
    }
}
