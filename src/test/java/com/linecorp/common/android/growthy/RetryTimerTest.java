package com.linecorp.common.android.growthy;

import static org.junit.Assert.assertArrayEquals;

import java.util.TimerTask;

import org.junit.Test;

public class RetryTimerTest {

    @Test
    public void failedBatchRetriesAfter3_9_27ThenEvery60SecondsUpTo20Times() {
        RetryTimer timer = new RetryTimer(3, 3, RetryTimer.IncreaseMode.MUL, 60, 20);
        long[] delays = new long[21];
        for (int i = 0; i < delays.length; i++) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                }
            };
            long now = System.currentTimeMillis();
            timer.scheduleRetry(task);
            delays[i] = task.scheduledExecutionTime() == 0 ? 0 : (task.scheduledExecutionTime() - now + 500) / 1000;
            task.cancel();
        }
        timer.cancel();
        long[] expected = new long[21];
        long[] first = {3, 9, 27};
        for (int i = 0; i < 20; i++) {
            expected[i] = i < 3 ? first[i] : 60;
        }
        assertArrayEquals(expected, delays);
    }
}
