/*
 * Checks RetryTimer's delays by reading the execution time of each task it schedules, and checks
 * that cancel drops retries already scheduled.
 */
package com.linecorp.common.android.growthy;

import static org.junit.Assert.assertEquals;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The back-off that failed event batches are retried on.
 */
public class RetryTimerTest {

    @Test
    public void failedBatchIsRetriedAfter3_9_27ThenEvery60SecondsAtMost20Times() {
        // Start 3 s, times 3 each step, capped at 60 s, at most 20 retries: 3, 9, 27, then 81
        // capped to 60 for the next 17, and the 21st is not scheduled.
        RetryTimer timer = new RetryTimer(3, 3, RetryTimer.IncreaseMode.MUL, 60, 20);
        StringBuilder delays = new StringBuilder();
        for (int i = 0; i < 21; i++) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                }
            };
            long now = System.currentTimeMillis();
            timer.scheduleRetry(task);
            long at = task.scheduledExecutionTime(); // 0 while not scheduled
            // The delay is rounded to whole seconds by adding 500 ms before the division; for
            // example, 2998 ms gives (2998 + 500) / 1000 = 3.
            delays.append(at == 0 ? "-" : String.valueOf((at - now + 500) / 1000)).append(' ');
            // Cancelling each task keeps it from running while the loop goes on.
            task.cancel();
        }
        timer.cancel();
        assertEquals("3 9 27 " + "60 ".repeat(17) + "- ", delays.toString());
    }

    @Test
    public void cancelStopsEveryRetryScheduledBeforeIt() throws InterruptedException {
        RetryTimer timer = new RetryTimer(1, 1, RetryTimer.IncreaseMode.ADD, 1, 0);
        AtomicInteger runs = new AtomicInteger();
        for (int i = 0; i < 2; i++) {
            timer.scheduleRetry(new TimerTask() {
                @Override
                public void run() {
                    runs.incrementAndGet();
                }
            });
        }
        timer.cancel();
        // Sleeping 1.5 s outlasts the 1 s delay these tasks were given, so any task still
        // scheduled would have run and been counted.
        Thread.sleep(1500);
        assertEquals(0, runs.get());
    }
}
