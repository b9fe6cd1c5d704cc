/*
 * Bridges a change listener to CategoryListAdapter: each notification's argument is cast to
 * ArrayList and passed to updateCategories, together with the animated flag fixed when create
 * built this listener.
 */
package com.linecorp.looks.android.view;

import java.util.ArrayList;

import unnamed.Callbacks;

final class AnimatedListCallback implements Callbacks.Listener {

    private final CategoryListAdapter host;
    private final boolean animated;

    private AnimatedListCallback(CategoryListAdapter host, boolean animated) {
        this.host = host;
        this.animated = animated;
    }

    public static Callbacks.Listener create(CategoryListAdapter host, boolean animated) {
        return new AnimatedListCallback(host, animated);
    }

    @Override
    public void onChanged(Object arg) {
        host.updateCategories(animated, (ArrayList) arg);
    }
}
