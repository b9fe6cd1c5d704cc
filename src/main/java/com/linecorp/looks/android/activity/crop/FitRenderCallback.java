/*
 * Listener handed to CropComponent for fit mode by toggleFitOrFill; each update call asks the
 * CropActivity to redraw its GL surface through requestRenderFit.
 */
package com.linecorp.looks.android.activity.crop;

import unnamed.CropComponent;

final class FitRenderCallback implements CropComponent.Listener {

    private final CropActivity activity;

    private FitRenderCallback(final CropActivity activity) {
        this.activity = activity;
    }

    public static CropComponent.Listener of(final CropActivity activity) {
        return new FitRenderCallback(activity);
    }

    @Override
    public void update() {
        activity.requestRenderFit();
    }
}
