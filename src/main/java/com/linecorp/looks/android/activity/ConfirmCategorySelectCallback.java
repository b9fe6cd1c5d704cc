/*
 * Adapts ConfirmActivity.applyCategory to a ValueCallback2 of CategoryInfo: forActivity binds one
 * activity, and each call passes the received CategoryInfo to it unchanged, so the activity stays
 * referenced as long as the callback does.
 */
package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.CategoryInfo;

import unnamed.ValueCallback2;

final class ConfirmCategorySelectCallback implements ValueCallback2<CategoryInfo> {

    private final ConfirmActivity activity;

    private ConfirmCategorySelectCallback(final ConfirmActivity activity) {
        this.activity = activity;
    }

    public static ValueCallback2<CategoryInfo> forActivity(final ConfirmActivity activity) {
        return new ConfirmCategorySelectCallback(activity);
    }

    @Override
    public void call(final CategoryInfo arg) {
        activity.applyCategory(arg);
    }

}
