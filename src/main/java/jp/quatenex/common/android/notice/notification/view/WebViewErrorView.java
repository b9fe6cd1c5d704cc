/*
 * Builds a white cover holding a centred failure message and a retry button, both labelled from
 * NoticeLanguage strings; callers wire the button through setReloadOnClickListener.
 */
package jp.quatenex.common.android.notice.notification.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.NoticeLanguage;

/**
 * Cover shown over a web page that failed to load: a message and a reload button. It takes the
 * touches meant for the page underneath.
 */
public class WebViewErrorView extends FrameLayout {
    /**
     * Kept as a field because its listener is set after construction.
     */
    private final Button reloadButton;

    public WebViewErrorView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setClickable(true);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView message = new TextView(context);
        message.setText(NoticeLanguage.getString("network_error"));
        message.setGravity(Gravity.CENTER);
        box.addView(message);

        reloadButton = new Button(context);
        reloadButton.setText(NoticeLanguage.getString("retry"));
        box.addView(reloadButton);

        // The box wraps its content and sits in the middle of the cover both ways, whatever size
        // the cover is given.
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Replaces any earlier listener; until one is set the button does nothing.
     */
    public void setReloadOnClickListener(OnClickListener listener) {
        reloadButton.setOnClickListener(listener);
    }
}
