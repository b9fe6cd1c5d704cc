package com.linecorp.looks.android.activity;

import android.view.View;

import unnamed.WatermarkSettings;

/**
 * Binds a WatermarkSettings instance to a click, so the handler knows which setting was tapped.
 */
final class SettingClickListener implements View.OnClickListener {

    private final WatermarkSettings handler;

    private SettingClickListener(final WatermarkSettings handler) {
        this.handler = handler;
    }

    public static View.OnClickListener create(final WatermarkSettings handler) {
        return new SettingClickListener(handler);
    }

    @Override
    public void onClick(final View v) {
        // The handler and the clicked view go to toggleWatermark in this order.
        SettingActivity.toggleWatermark(handler, v);
    }

}
