/*
 * Click listener that passes the clicked view to onUpdateClick on the captured
 * SettingActivity.SettingHandler; each instance from create keeps a final reference to its
 * handler.
 */
package com.linecorp.looks.android.activity;

import android.view.View;

final class SettingEditClickListener implements View.OnClickListener {

    private final SettingActivity.SettingHandler owner;

    private SettingEditClickListener(final SettingActivity.SettingHandler owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(final SettingActivity.SettingHandler owner) {
        return new SettingEditClickListener(owner);
    }

    @Override
    public void onClick(final View v) {
        owner.onUpdateClick(v);
    }

}
