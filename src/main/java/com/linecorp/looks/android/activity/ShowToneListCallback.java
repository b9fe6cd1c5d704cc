/*
 * Stateless callback that calls showToneListFlag on the ConfirmPresenter it receives; get returns
 * the one instance built at class load.
 */
package com.linecorp.looks.android.activity;

import unnamed.ValueCallback2;
import unnamed.ConfirmPresenter;

final class ShowToneListCallback implements ValueCallback2<ConfirmPresenter> {

    private static final ShowToneListCallback INSTANCE = new ShowToneListCallback();

    private ShowToneListCallback() {
    }

    public static ValueCallback2<ConfirmPresenter> get() {
        return INSTANCE;
    }

    @Override
    public void call(final ConfirmPresenter arg) {
        arg.showToneListFlag();
    }

}
