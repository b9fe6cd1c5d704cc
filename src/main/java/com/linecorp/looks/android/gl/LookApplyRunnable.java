/*
 * Defers a call to LookRenderer.applyLipGloss with a LookInfo fixed at creation, so the call can
 * be queued as a Runnable and runs on whatever thread executes it.
 */
package com.linecorp.looks.android.gl;

import com.linecorp.looks.android.model.LookInfo;

final class LookApplyRunnable implements Runnable {
    private final LookRenderer owner;
    private final LookInfo info;

    private LookApplyRunnable(LookRenderer owner, LookInfo info) {
        this.owner = owner;
        this.info = info;
    }

    public static Runnable create(LookRenderer owner, LookInfo info) {
        return new LookApplyRunnable(owner, info);
    }

    @Override
    public void run() {
        owner.applyLipGloss(info);
    }
}
