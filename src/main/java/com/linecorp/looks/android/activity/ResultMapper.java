package com.linecorp.looks.android.activity;

import unnamed.ConfirmPresenter;
import unnamed.Transformer;

/**
 * Stateless shared mapper that turns a ConfirmPresenter into its recording result, or null for
 * a photo.
 */
final class ResultMapper implements Transformer {
    private final static ResultMapper INSTANCE = new ResultMapper();

    private ResultMapper() {

    }

    public static Transformer getInstance() {
        return INSTANCE;
    }

    @Override
    public Object transform(final Object obj) {
        return ((ConfirmPresenter)obj).recodingResult.get();
    }
}
