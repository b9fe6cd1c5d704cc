package com.linecorp.looks.android.view;

import android.view.View;

/**
 * Holds a button and view so toggle can be run later, for example when posted.
 */
final class SettingButtonRunnable implements Runnable {

    private final SettingButton button;

    private final View view;

    private SettingButtonRunnable(SettingButton button, View view) {

        this.button = button;

        this.view = view;

    }

    public static Runnable create(SettingButton button, View view)

    {

        return new SettingButtonRunnable(button, view);

    }

    @Override
    public void run()

    {

        button.toggle(view);

    }

}
