package com.linecorp.looks.android.activity;

import unnamed.Transformer;
import unnamed.ConfirmPresenter;

/**
 * Stateless mapper from a presenter to a String, so one shared instance serves every caller.
 */
final class ResultMapper2 implements Transformer<ConfirmPresenter, String> {

    private static final ResultMapper2 INSTANCE = new ResultMapper2();

    private ResultMapper2() {
    }

    public static Transformer<ConfirmPresenter, String> get() {
        return INSTANCE;
    }

    @Override
    public String transform(final ConfirmPresenter arg) {
        // The mapping is done entirely by ConfirmActivity.access$7500.
        return ConfirmActivity.access$7500(arg);
    }

}
