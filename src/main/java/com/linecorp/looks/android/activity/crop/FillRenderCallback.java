/*
 * Listener handed to CropComponent for fill mode by toggleFitOrFill; each update call asks the
 * CropActivity to redraw its GL surface through requestRenderFill.
 */
package com.linecorp.looks.android.activity.crop;

import unnamed.CropComponent;

final class FillRenderCallback implements CropComponent.Listener {

    private final CropActivity activity;

    private FillRenderCallback(final CropActivity activity) {
        this.activity = activity;
    }

    public static CropComponent.Listener of(final CropActivity activity) {
        return new FillRenderCallback(activity);
    }

    @Override
    public void update() {
        activity.requestRenderFill();
    }
}
