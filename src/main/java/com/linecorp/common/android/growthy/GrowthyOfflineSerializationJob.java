/*
 * Writes a batch of drained records to storage as one newline-separated string stamped with the
 * current time. It runs at the highest offline priority without a network and is not rerun after
 * an error.
 */
package com.linecorp.common.android.growthy;

import com.path.android.jobqueue.Params;

import java.io.IOException;
import java.util.List;

class GrowthyOfflineSerializationJob extends GrowthyOfflineJob {

    private List<GrowthyOfflineIndex> indexes;
    private GrowthyStorage storage;
    private GrowthySerializer serializer;

    GrowthyOfflineSerializationJob(final List<GrowthyOfflineIndex> indexes, final GrowthyStorage storage,
            GrowthySerializer serializer) {
        super(new Params(GrowthyOfflineJobPriority.SERIALIZATION).setRequiresNetwork(false));
        this.indexes = indexes;
        this.storage = storage;
        this.serializer = serializer;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws IOException {

        // An empty drain makes no save call at all.
        if (this.indexes == null || this.indexes.size() == 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < this.indexes.size(); i++) {
            GrowthyOfflineIndex index = this.indexes.get(i);
            sb.append(serializer.serialize(index));

            // The separator goes only between records: three records give r1, newline, r2,
            // newline, r3, with no trailing newline.
            if (i < this.indexes.size() - 1) {
                sb.append('\n');
            }
        }

        // An IOException from save propagates, and because rerun is declined the job ends failed.
        this.storage.save(sb.toString(), System.currentTimeMillis());
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(final Throwable arg0) {
        return false;
    }

}
