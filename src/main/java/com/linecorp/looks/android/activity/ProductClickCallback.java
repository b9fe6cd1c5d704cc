/*
 * A shared, stateless callback that casts each received value to ConfirmPresenter and calls
 * onClickProduct.
 */
package com.linecorp.looks.android.activity;

import unnamed.ConfirmPresenter;
import unnamed.ValueCallback2;

final class ProductClickCallback implements ValueCallback2 {
    /**
     * The sole instance, made at class load.
     */
    private final static ProductClickCallback INSTANCE = new ProductClickCallback();

    private ProductClickCallback() {

    }

    public static ValueCallback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(final Object obj) {
        ((ConfirmPresenter)obj).onClickProduct();
    }
}
