/*
 * Dialog click listener that passes the captured labels array, the dialog and the clicked position
 * to onPreviewSizeChosen on DebugSettingActivity; the constructor stores the array as given,
 * without copying it.
 */
package com.linecorp.looks.android.activity;

import android.content.DialogInterface;

final class DebugItemLongClickListener implements DialogInterface.OnClickListener {

    private final DebugSettingActivity activity;

    private final String[] items;

    private DebugItemLongClickListener(final DebugSettingActivity activity, final String[] items) {
        this.activity = activity;
        this.items = items;
    }

    public static DialogInterface.OnClickListener create(final DebugSettingActivity activity, final String[] items) {
        return new DebugItemLongClickListener(activity, items);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Arguments go in the order items, dialog, which; which is the position the dialog
        // reports.
        activity.onPreviewSizeChosen(items, dialog, which);
    }

}
