/*
 * Change listener that calls onCategoryDataChanged on the bound ConfirmActivity; the value is of
 * type Void, so it can only be null and carries no data.
 */
package com.linecorp.looks.android.activity;

import unnamed.Callbacks;

final class ConfirmVoidCallback implements Callbacks.Listener<Void> {

    private final ConfirmActivity activity;

    private ConfirmVoidCallback(final ConfirmActivity activity) {
        this.activity = activity;
    }

    public static Callbacks.Listener<Void> create(final ConfirmActivity activity) {
        return new ConfirmVoidCallback(activity);
    }

    @Override
    public void onChanged(final Void value) {
        activity.onCategoryDataChanged(value);
    }

}
