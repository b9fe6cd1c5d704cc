package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.CategoryInfo;

import unnamed.ValueCallback2;

/**
 * Adapts ConfirmActivity's category handler to ValueCallback2 so it can be passed wherever a
 * CategoryInfo callback is expected.
 */
final class CategoryConfirmCallback implements ValueCallback2<CategoryInfo> {

    private final ConfirmActivity activity;

    private CategoryConfirmCallback(final ConfirmActivity activity) {
        this.activity = activity;
    }

    public static ValueCallback2<CategoryInfo> forActivity(final ConfirmActivity activity) {
        return new CategoryConfirmCallback(activity);
    }

    @Override
    public void call(final CategoryInfo arg) {
        // The argument is passed through unchanged, so a null category reaches the activity as is.
        activity.onCategoryChanged(arg);
    }

}
