package com.linecorp.looks.android.activity;

import unnamed.ObservableValue2;
import unnamed.ValueCallback2;
import unnamed.ConfirmPresenter;

/**
 * Binds a value holder and passes it with the received ConfirmPresenter to a static
 * ConfirmActivity helper.
 */
final class ProductTaskCallback implements ValueCallback2 {
    private final ObservableValue2 valueHolder;

    private ProductTaskCallback(final ObservableValue2 valueHolder) {
        this.valueHolder = valueHolder;
    }

    public static ValueCallback2 of(final ObservableValue2 valueHolder) {
        return new ProductTaskCallback(valueHolder);
    }

    @Override
    public void call(final Object obj) {
        ConfirmActivity.access$8900(this.valueHolder, (ConfirmPresenter)obj);
    }
}
