/*
 * A shared, stateless callback that casts each received value to ConfirmPresenter and calls
 * onClickVolumeBtn.
 */
package com.linecorp.looks.android.activity;

import unnamed.ConfirmPresenter;
import unnamed.ValueCallback2;

final class VolumeClickCallback implements ValueCallback2 {
    /**
     * The sole instance, created at class load.
     */
    private final static VolumeClickCallback INSTANCE = new VolumeClickCallback();

    private VolumeClickCallback() {

    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        ((ConfirmPresenter)obj).onClickVolumeBtn();
    }
}
