package com.linecorp.looks.android.activity;

import unnamed.ConfirmPresenter;
import unnamed.Transformer;

/**
 * Stateless shared mapper that turns a ConfirmPresenter into the result of a static
 * ConfirmActivity helper.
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
        return ConfirmActivity.access$8500((ConfirmPresenter)obj);
    }
}
