package com.linecorp.looks.android.view;

import android.view.View;

/**
 * Forwards the OK click to its dialog.
 */
final class OkClickListener implements View.OnClickListener {

    private final CustomAlertDialog dialog;

    private OkClickListener(CustomAlertDialog cusDailog) {
        dialog = cusDailog;
    }

    public static View.OnClickListener create(CustomAlertDialog cusDailog) {
        return new OkClickListener(cusDailog);
    }

    @Override
    public void onClick(View v) {
        dialog.onOkClicked(v);
    }
}
