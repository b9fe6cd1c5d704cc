package com.linecorp.looks.android.activity;

import unnamed.ObservableValue2;
import unnamed.ValueCallback2;
import unnamed.ConfirmPresenter;

/**
 * Binds the crop holder of a finished share; an uncropped share is also the saved file, so the
 * received ConfirmPresenter marks it saved.
 */
final class ProductTaskCallback implements ValueCallback2 {
    private final ObservableValue2 cropInfo;

    private ProductTaskCallback(final ObservableValue2 cropInfo) {
        this.cropInfo = cropInfo;
    }

    public static ValueCallback2 of(final ObservableValue2 cropInfo) {
        return new ProductTaskCallback(cropInfo);
    }

    @Override
    public void call(final Object obj) {
        ((ConfirmPresenter)obj).setPanelState(this.cropInfo.get() != null);
    }
}
