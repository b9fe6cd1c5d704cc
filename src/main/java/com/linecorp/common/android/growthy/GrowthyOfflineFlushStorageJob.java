/*
 * Uploads staged offline records in one bulk request and removes them only after the server
 * answers HTTP 200. onRun expires old data, stages a batch, reads it, sends it and blocks on a
 * latch until the callback fires. Any failure restores the staged batch so a later flush can send
 * it again. Cancellation also restores the batch, and the job itself is never rerun.
 */
package com.linecorp.common.android.growthy;

import com.linecorp.common.android.growthy.util.LogUtil;
import com.path.android.jobqueue.Params;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class GrowthyOfflineFlushStorageJob extends GrowthyOfflineJob {

    private static final String TAG = GrowthyOfflineFlushStorageJob.class.getName();
    private ServerCommunicater communicater;
    private GrowthyStorage storage;
    /**
     * Set by stage() in onRun and reused by restore on failure or cancel; it stays null if onRun
     * never reached stage().
     */
    private String indexId;

    GrowthyOfflineFlushStorageJob(final ServerCommunicater communicater, final GrowthyStorage storage) {
        // Needs a network, unlike the other offline jobs, so the queue holds it until one is up.
        super(new Params(GrowthyOfflineJobPriority.FLUSH_STORAGE).setRequiresNetwork(true));
        this.communicater = communicater;
        this.storage = storage;
    }

    @Override
    public void onAdded() {
    }

    @SuppressWarnings("javadoc")
    @Override
    public void onRun() throws Exception {
        try {

            // Expiring first keeps outdated records out of the staged batch.
            storage.expire();

            this.indexId = storage.stage();
            final List<String> list = storage.read(this.indexId);

            // A missing or empty batch is purged at once and treated as success, so no request is
            // sent.
            if (list == null || list.size() == 0) {
                storage.purge(this.indexId);
                return;
            }

            // A one-element array lets the anonymous listener hand back its result, since the
            // local it captures must be final.
            final boolean success[] = { false };
            final CountDownLatch latch = new CountDownLatch(1);
            this.communicater.sendOfflineBulk(list, new ServerCommunicater.Listener() {

                @Override
                public void onResult(final InputStream resultIs, final int resultCode, final Exception e) {

                    if (resultCode == HttpURLConnection.HTTP_OK) {
                        LogUtil.info(TAG, "sendOfflineIndexes OK");
                        success[0] = true;
                    } else {
                        LogUtil.error(TAG, "sendOfflineIndexes NG");
                        success[0] = false;
                    }

                    latch.countDown();
                }
            });

            // Waits with no timeout; the job thread stays blocked until the listener calls
            // countDown.
            latch.await();

            // Any status other than 200, e.g. 204 or 500, throws so the catch restores the batch
            // instead of purging it.
            if (!success[0]) {
                throw new Exception("request failed.");
            } else {
                storage.purge(this.indexId);
            }

        } catch (Exception e) {
            // Rethrown after the restore so the queue sees the job as failed.
            storage.restore(this.indexId);
            throw e;
        }
    }

    @Override
    protected void onCancel() {

        try {
            storage.restore(this.indexId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable arg0) {
        return false;
    }

}
