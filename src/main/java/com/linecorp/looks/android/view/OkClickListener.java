/*
 * Click listener for the OK button of CustomAlertDialog. It passes the clicked view to the
 * dialog's onOkClicked, which dismisses the dialog and fires its confirm callback.
 */
package com.linecorp.looks.android.view;

import android.view.View;

final class OkClickListener implements View.OnClickListener {

    private final CustomAlertDialog dialog;

    private OkClickListener(CustomAlertDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(CustomAlertDialog dialog) {
        return new OkClickListener(dialog);
    }

    @Override
    public void onClick(View v) {
        dialog.onOkClicked(v);
    }
}
