package com.linecorp.looks.android.gl;

import unnamed.ResultCallable;

/**
 * Stateless shared instance that delegates to LookRenderer for unloading the glitter texture.
 */
final class LookUnloadCallable implements ResultCallable {
    private static final LookUnloadCallable INSTANCE = new LookUnloadCallable();

    private LookUnloadCallable() {
    }

    public static ResultCallable getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call() {
        return LookRenderer.lambda$unloadLookGlitterTexture$2();
    }
}
