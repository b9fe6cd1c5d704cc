package com.linecorp.looks.android.activity;

import com.linecorp.looks.android.model.CategoryInfo;

import unnamed.ValueCallback;

/**
 * Adapts ConfirmActivity's category handler to ValueCallback so it can be passed wherever a
 * CategoryInfo callback is expected.
 */
final class CategoryConfirmCallback implements ValueCallback<CategoryInfo> {

    private final ConfirmActivity activity;

    private CategoryConfirmCallback(final ConfirmActivity activity) {
        this.activity = activity;
    }

    public static ValueCallback<CategoryInfo> forActivity(final ConfirmActivity activity) {
        return new CategoryConfirmCallback(activity);
    }

    @Override
    public void call(final CategoryInfo arg) {
        // The argument is passed through unchanged, so a null category reaches the activity as is.
        activity.onCategoryChanged(arg);
    }

}
