/*
 * No-argument callback that calls closeShareFromMenu on the bound ConfirmActivity whenever it is
 * invoked; create returns a fresh instance each time.
 */
package com.linecorp.looks.android.activity;

import unnamed.VoidCallback;

final class ConfirmSecondAction implements VoidCallback {

    private final ConfirmActivity activity;

    private ConfirmSecondAction(final ConfirmActivity activity) {
        this.activity = activity;
    }

    public static VoidCallback create(final ConfirmActivity activity) {
        return new ConfirmSecondAction(activity);
    }

    @Override
    public void call() {
        activity.closeShareFromMenu();
    }

}
