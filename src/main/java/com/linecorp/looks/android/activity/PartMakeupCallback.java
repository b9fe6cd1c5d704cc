package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.PartMakeupInfo;

import unnamed.ConfirmPresenter;
import unnamed.ValueCallback2;

/**
 * Binds makeup part info and passes it with the received ConfirmPresenter to a static
 * ConfirmActivity helper.
 */
final class PartMakeupCallback implements ValueCallback2 {
    private final PartMakeupInfo info;

    private PartMakeupCallback(final PartMakeupInfo info) {
        this.info = info;
    }

    public static ValueCallback2 of(final PartMakeupInfo info) {
        return new PartMakeupCallback(info);
    }

    @Override
    public void call(final Object obj) {
        ConfirmActivity.access$8200(this.info, (ConfirmPresenter)obj);
    }
}
