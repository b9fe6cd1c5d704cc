/*
 * Runs an HBScheduler on a context pointed at a local collector. Starting it must post a heartbeat
 * at once. Suspending and starting again right away must leave it running without a second
 * heartbeat.
 */
package com.linecorp.common.android.growthy;

import static com.linecorp.common.android.growthy.GrowthyOnlineManagerTest.APP_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The heartbeat of a session: sent at once on start, then on a two-minute cadence.
 */
@RunWith(RobolectricTestRunner.class)
public class HBSchedulerTest {

    @Test
    public void heartbeatGoesAtOnceOnStartAndNotAgainOnARestartWithinTwoMinutes() throws Exception {
        try (CollectorServer collector = CollectorServer.start()) {
            GrowthyContext context = new GrowthyContextImp(RuntimeEnvironment.getApplication(),
                    new GrowthyManager.GrowthyProperty(APP_ID, "NONE", "REAL", "gp", false));
            context.getServerCommunicater().setBaseUrl(collector.url());
            NetworkReachability.initialize(context.getApplicationContext());
            HBScheduler scheduler = new HBScheduler(context);

            scheduler.start();
            // The first start must post within 5 s, without any wait for the cadence.
            assertTrue(collector.received("POST /v2/common/heartbeat", 5000));
            scheduler.suspend();
            scheduler.start();
            assertTrue(scheduler.isRunning());
            // Waiting 1 s for two heartbeats yields only the one already sent, so the restart
            // inside the two-minute window posted none.
            assertEquals(1, collector.await(r -> r.path.equals("/v2/common/heartbeat"), 2, 1000).size());
            scheduler.suspend();
        }
    }
}
