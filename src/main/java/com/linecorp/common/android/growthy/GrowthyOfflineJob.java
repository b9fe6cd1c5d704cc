/*
 * Base for every offline job; one shared group makes the queue run these jobs one after another.
 */
package com.linecorp.common.android.growthy;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

abstract class GrowthyOfflineJob extends Job {
    GrowthyOfflineJob(Params params) {
        super(params.groupBy("offline_io_job"));
    }
}
