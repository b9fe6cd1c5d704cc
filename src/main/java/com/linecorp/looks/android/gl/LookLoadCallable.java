package com.linecorp.looks.android.gl;

import unnamed.ResultCallable;

/**
 * Stateless shared instance that delegates to LookRenderer for loading the glitter texture.
 */
final class LookLoadCallable implements ResultCallable {
    private static final LookLoadCallable INSTANCE = new LookLoadCallable();

    private LookLoadCallable() {
    }

    public static ResultCallable getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call() {
        return LookRenderer.lambda$loadLookGlitterTexture$1();
    }
}
