/*
 * Dialog click listener that passes the item labels captured at create, the dialog and the clicked
 * position to onUsimChosen on DebugSettingActivity; the constructor stores the array as given,
 * without copying it.
 */
package com.linecorp.looks.android.activity;

import android.content.DialogInterface;

final class DebugItemClickListener implements DialogInterface.OnClickListener {

    private final DebugSettingActivity activity;

    private final String[] items;

    private DebugItemClickListener(final DebugSettingActivity activity, final String[] items) {
        this.activity = activity;
        this.items = items;
    }

    public static DialogInterface.OnClickListener create(final DebugSettingActivity activity, final String[] items) {
        return new DebugItemClickListener(activity, items);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // which is the position the dialog reports for the click; the order is items, then dialog,
        // then which.
        activity.onUsimChosen(items, dialog, which);
    }

}
