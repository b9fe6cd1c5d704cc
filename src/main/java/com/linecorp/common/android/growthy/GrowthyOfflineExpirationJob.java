/*
 * Queue job that calls storage.expire() at EXPIRATION priority without needing a network; if the
 * run throws, the job is not run again.
 */
package com.linecorp.common.android.growthy;

import com.path.android.jobqueue.Params;

class GrowthyOfflineExpirationJob extends GrowthyOfflineJob {

    private GrowthyStorage storage;

    GrowthyOfflineExpirationJob(final GrowthyStorage storage) {
        super(new Params(GrowthyOfflineJobPriority.EXPIRATION).setRequiresNetwork(false));
        this.storage = storage;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        this.storage.expire();
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable arg0) {
        return false;
    }
}
