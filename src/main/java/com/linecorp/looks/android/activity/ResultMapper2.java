/*
 * Shared transformer from a ConfirmPresenter to a String, read through the presenter's
 * recodingResult holder. It returns null when the holder's value is null; otherwise it returns
 * that value's fileName, which may itself be null.
 */
package com.linecorp.looks.android.activity;

import unnamed.Transformer;
import unnamed.ConfirmPresenter;

final class ResultMapper2 implements Transformer<ConfirmPresenter, String> {

    private static final ResultMapper2 INSTANCE = new ResultMapper2();

    private ResultMapper2() {
    }

    public static Transformer<ConfirmPresenter, String> get() {
        return INSTANCE;
    }

    @Override
    public String transform(final ConfirmPresenter arg) {
        // The recording's file name, or null for a photo.
        return arg.recodingResult.get() != null ? arg.recodingResult.get().fileName : null;
    }

}
