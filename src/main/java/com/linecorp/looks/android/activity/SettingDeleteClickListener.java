/*
 * Click listener that forwards the clicked view to onLatestVersionClick on the captured
 * SettingActivity.SettingHandler; create builds a new listener per call, each keeping a final
 * reference to its handler.
 */
package com.linecorp.looks.android.activity;

import android.view.View;

final class SettingDeleteClickListener implements View.OnClickListener {

    private final SettingActivity.SettingHandler owner;

    private SettingDeleteClickListener(final SettingActivity.SettingHandler owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(final SettingActivity.SettingHandler owner) {
        return new SettingDeleteClickListener(owner);
    }

    @Override
    public void onClick(final View v) {
        owner.onLatestVersionClick(v);
    }

}
