/*
 * Adapts a Callbacks.Listener to ValueCallback2 by passing each received value, unchanged and
 * uncast, to the listener's onChanged.
 */
package com.linecorp.looks.android.activity;

import unnamed.Callbacks;
import unnamed.ValueCallback2;

final class ObjectForwarder implements ValueCallback2 {
    private final Callbacks.Listener target;

    /**
     * Package-private with no factory, so it is built directly with new.
     */
    ObjectForwarder(final Callbacks.Listener obj) {
        this.target = obj;
    }

    @Override
    public final void call(final Object obj) {
        this.target.onChanged(obj);
    }
}
