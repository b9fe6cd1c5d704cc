package com.linecorp.looks.android.activity;

import unnamed.ConfirmGLTask;
import unnamed.ObservableValue2;
import unnamed.ValueCallback2;

/**
 * Waits for a ConfirmGLTask, then calls the activity with that task and with the flag, holder and
 * callback captured at creation.
 */
final class ConfirmResultCallback implements ValueCallback2 {
    private final ConfirmActivity activity;
    private final boolean flag;
    private final ObservableValue2 valueHolder;
    private final ValueCallback2 callback;

    private ConfirmResultCallback(ConfirmActivity activity, boolean flag, ObservableValue2 valueHolder, ValueCallback2 callback) {
        this.activity = activity;
        this.flag = flag;
        this.valueHolder = valueHolder;
        this.callback = callback;
    }

    public static ValueCallback2 create(final ConfirmActivity activity,
                                        final boolean flag,
                                        final ObservableValue2 valueHolder,
                                        final ValueCallback2 callback) {
        return new ConfirmResultCallback(
            activity,
            flag,
            valueHolder,
            callback
        );
    }

    /**
     * A non-ConfirmGLTask value throws ClassCastException before the activity sees it.
     */
    @Override
    public void call(final Object glTask) {
        this.activity.bindBitmapCallback(
            this.flag,
            this.valueHolder,
            this.callback,
            (ConfirmGLTask)glTask
        );
    }
}
