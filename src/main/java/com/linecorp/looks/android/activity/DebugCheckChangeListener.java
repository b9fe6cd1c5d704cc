/*
 * Shared listener with no fields: each check change passes the button and its new state to the
 * static DebugSettingActivity.onShapeChecked, so one instance can be attached to many buttons.
 */
package com.linecorp.looks.android.activity;

import android.widget.CompoundButton;

final class DebugCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    private static final DebugCheckChangeListener INSTANCE = new DebugCheckChangeListener();

    private DebugCheckChangeListener() {
    }

    public static CompoundButton.OnCheckedChangeListener get() {
        return INSTANCE;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        DebugSettingActivity.onShapeChecked(buttonView, isChecked);
    }

}
