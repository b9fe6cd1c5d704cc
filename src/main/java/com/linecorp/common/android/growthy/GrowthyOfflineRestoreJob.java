/*
 * Queue job that calls storage.restoreAll() at RESTORATION priority without needing a network; if
 * it throws, it is not run again. The offline manager queues it once in its constructor, ahead of
 * the flush or expiry job.
 */
package com.linecorp.common.android.growthy;

import com.path.android.jobqueue.Params;

class GrowthyOfflineRestoreJob extends GrowthyOfflineJob {

    private GrowthyStorage storage;

    GrowthyOfflineRestoreJob(final GrowthyStorage storage) {
        super(
                new Params(GrowthyOfflineJobPriority.RESTORATION)
                        .setRequiresNetwork(false));
        this.storage = storage;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        this.storage.restoreAll();
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable arg0) {
        return false;
    }

}
