package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.PartMakeupInfo;

import unnamed.ConfirmPresenter;
import unnamed.ValueCallback2;

/**
 * Binds makeup part info and selects it in the received ConfirmPresenter's part panel.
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
        ((ConfirmPresenter)obj).partMakeupPanel.selectPart(this.info);
    }
}
