package com.linecorp.looks.android.activity;

import unnamed.ForwardTarget;
import unnamed.ValueCallback2;

/**
 * Adapts a ForwardTarget to ValueCallback2 by passing each value straight through.
 */
final class ObjectForwarder implements ValueCallback2 {
    private final ForwardTarget target;

    ObjectForwarder(final ForwardTarget obj) {
        this.target = obj;
    }

    @Override
    public final void call(final Object obj) {
        this.target.accept(obj);
    }
}
