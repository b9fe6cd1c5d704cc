/*
 * Shared check-change listener with no fields: each toggle passes the button and its new checked
 * state to a static handler on DebugSettingActivity, so a single instance can serve any number of
 * buttons.
 */
package com.linecorp.looks.android.activity;

import android.widget.CompoundButton;

/**
 * Second stateless toggle listener; it routes to onCropChecked rather than onShapeChecked.
 */
final class DebugToggleListener implements CompoundButton.OnCheckedChangeListener {

    private static final DebugToggleListener INSTANCE = new DebugToggleListener();

    private DebugToggleListener() {
    }

    public static CompoundButton.OnCheckedChangeListener get() {
        return INSTANCE;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        DebugSettingActivity.onCropChecked(buttonView, isChecked);
    }

}
