/*
 * Singleton ResultCallable whose call computes the decoder type through
 * AvcDecoderSelector.getDecoderType and returns it as an Object.
 */
package com.linecorp.looks.android.system;

import unnamed.ResultCallable;

final class DecoderTypeCallable implements ResultCallable {

    private static final DecoderTypeCallable INSTANCE = new DecoderTypeCallable();

    private DecoderTypeCallable() {}

    public static ResultCallable getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call() {
        return AvcDecoderSelector.getDecoderType();
    }
}
