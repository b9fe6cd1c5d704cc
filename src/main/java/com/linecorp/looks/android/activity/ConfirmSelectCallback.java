/*
 * Applies one fixed volume, captured by of, to each VolumeListener it is called with; for example,
 * of(5) makes every call run setVolume(5) on the listener passed in.
 */
package com.linecorp.looks.android.activity;

import unnamed.ValueCallback2;

final class ConfirmSelectCallback implements ValueCallback2<ConfirmActivity.VolumeListener> {

    private final int value;

    private ConfirmSelectCallback(final int value) {
        this.value = value;
    }

    public static ValueCallback2<ConfirmActivity.VolumeListener> of(final int value) {
        return new ConfirmSelectCallback(value);
    }

    @Override
    public void call(final ConfirmActivity.VolumeListener listener) {
        listener.setVolume(value);
    }

}
