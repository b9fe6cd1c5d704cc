/*
 * Full-screen translucent dialog that shows a title and a single OK button. A tap on OK goes
 * through OkClickListener to onOkClicked, which dismisses the dialog and then runs the optional
 * confirm callback. Only the three-argument constructor sets that callback; the two-argument one
 * leaves it null.
 */
package com.linecorp.looks.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.linecorp.looks.android.R;

import unnamed.VoidCallback;

public class CustomAlertDialog extends Dialog {

    private String title = "";
    private VoidCallback confirmCallback = null;

    public CustomAlertDialog(Context context, String title) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.title = title;
    }

    public CustomAlertDialog(Context context, String title, VoidCallback callback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.title = title;
        confirmCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and full-screen flag are requested before super.onCreate, because
        // window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // The window attributes are set from a fresh LayoutParams that carries only the dim-behind
        // flag and a 0.8 dim amount.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.8f;
        getWindow().setAttributes(lp);

        setContentView(R.layout.custom_alert_dialog);

        TextView titleTxtView = (TextView) findViewById(R.id.alert_title_text);
        titleTxtView.setText(title);

        View okBtn = findViewById(R.id.alert_ok_btn);
        okBtn.setOnClickListener(OkClickListener.create(this));
    }

    void onOkClicked(View view) {
        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closed. With a null callback, as from the two-argument constructor, the tap only closes
        // the dialog.
        dismiss();
        if (confirmCallback != null) {
            confirmCallback.call();
        }
    }
}
