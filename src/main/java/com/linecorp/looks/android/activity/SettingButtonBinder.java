/*
 * Keeps a SettingButton's selected state in step with a Boolean source: each change calls
 * setSelected. The value is unboxed for that call, so a null Boolean throws NullPointerException.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.view.SettingButton;

import unnamed.Callbacks;

final class SettingButtonBinder implements Callbacks.Listener<Boolean> {

    private final SettingButton button;

    private SettingButtonBinder(final SettingButton button) {
        this.button = button;
    }

    public static Callbacks.Listener<Boolean> create(final SettingButton button) {
        return new SettingButtonBinder(button);
    }

    @Override
    public void onChanged(final Boolean value) {
        button.setSelected(value);
    }

}
