/*
 * Collects analytics records in memory, writes them to GrowthyStorage through a single-consumer
 * job queue and later uploads them. Bus events drive it. A start event queues heartbeat, referrer
 * and ad-tracking records and arms a five-minute timer. A stop event records play time and writes
 * the queue out, and custom events are queued as they arrive. The bounded in-memory queue is
 * drained into a serialization job on each timer tick, on reaching 200 entries, on stop, or on a
 * flush or mode change. Construction queues a restore job and then either a flush or an expiry
 * job.
 */
package com.linecorp.common.android.growthy;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.linecorp.common.android.growthy.util.LogUtil;
import com.path.android.jobqueue.JobManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;
import unnamed.Subscribe;

class GrowthyOfflineManager {

    private static final String TAG = GrowthyOfflineManager.class.getName();

    private GrowthyContext growthyContext;
    private JobManager jobManager;
    private GrowthySerializer serializer;

    /**
     * Dedicated looper thread used only for the delayed serialize tick; every handler callback
     * runs on it.
     */
    private final HandlerThread indexQueueThread;
    private final Handler indexQueueHandler;

    private GrowthyStorage storage;

    /**
     * add() throws IllegalStateException when the queue is full, so enqueue drains it as soon as
     * it reaches 200.
     */
    private final BlockingQueue<GrowthyOfflineIndex> indexQueue = new LinkedBlockingQueue<GrowthyOfflineIndex>(200);

    GrowthyOfflineManager(final GrowthyContext growthyContext) {

        LogUtil.debug(TAG, "starting...");

        this.growthyContext = growthyContext;
        this.storage = new GrowthyStorage(this.growthyContext.getApplicationContext());
        this.serializer = new GrowthySerializer(this.growthyContext.getAppId());

        LogUtil.debug(TAG, "initializing job manager...");

        // One consumer with a keep-alive of 120 seconds: jobs run one at a time in priority order,
        // and the worker stops after two idle minutes.
        Configuration config = new Configuration.Builder(growthyContext.getApplicationContext()).customLogger(new CustomLogger() {

            @Override
            public void d(String text, Object... args) {
                LogUtil.debug("GrowthyOfflineManagerJobs", String.format(text, args));

            }

            @Override
            public void e(Throwable t, String text, Object... args) {
                LogUtil.error("GrowthyOfflineManagerJobs", String.format(text, args), t);

            }

            @Override
            public void e(String text, Object... args) {
                LogUtil.error("GrowthyOfflineManagerJobs", String.format(text, args));

            }

            @Override
            public boolean isDebugEnabled() {
                // Debug output from the queue follows LogUtil's DEBUG setting.
                return LogUtil.isLoggable("", Log.DEBUG);
            }
        })
                .minConsumerCount(1)
                .maxConsumerCount(1)
                .loadFactor(1)
                .consumerKeepAlive(2 * 60)
                .build();

        this.jobManager = new JobManager(growthyContext.getApplicationContext(), config);

        LogUtil.debug(TAG, "start creating index queue handler...");

        // The thread must be started before getLooper, which waits until the looper exists.
        this.indexQueueThread = new HandlerThread("GrowthyStorage.indexQueue.thread");
        this.indexQueueThread.start();
        this.indexQueueHandler = new Handler(this.indexQueueThread.getLooper());

        LogUtil.debug(TAG, "restoring previous pending data...");
        // Restore is queued before, and at higher priority than, the flush or expiry job, so data
        // left from an earlier run is back in storage before either one reads it.
        this.restore();

        // Outside debug mode stored data is uploaded right away; in debug mode only stale entries
        // are expired.
        if (!this.growthyContext.isDebugMode()) {
            this.flush();
        } else {
            this.expireOldIndexes();
        }

        LogUtil.debug(TAG, "finished");
    }

    @Subscribe
    public void start(final GrowthyStartEvent event) {

        LogUtil.debug(TAG, "starting...");

        // Resets timing so play time counts from this start, queues the session records, then arms
        // the periodic serialize tick.
        this.growthyContext.markStartTime();
        this.growthyContext.clearFinishTime();

        this.saveHeartbeat();
        this.saveLaunchReferrer();
        this.saveInstallReferrer();
        this.saveAdvertisingId();

        this.startIndexQueueHandler();

        LogUtil.debug(TAG, "started.");
    }

    @Subscribe
    public void stop(final GrowthyStopEvent event) {

        LogUtil.debug(TAG, "stopping...");

        // Saves the finish time, cancels the tick, queues the play-time record and writes the
        // whole queue out without restarting the tick, so nothing stays scheduled after stop.
        this.growthyContext.saveFinishTime();
        this.stopIndexQueueHandler();
        this.savePlayTime();
        this.serializeQueue(false);

        LogUtil.debug(TAG, "stopped.");
    }

    @Subscribe
    public void onOfflineModeWillChange(final GrowthyOfflineModeWillChangeEvent event) {

        LogUtil.debug(TAG, "onOfflineModeWillChange: " + event.isOfflineMode());

        // Leaving offline mode during a session writes out what is queued and then uploads. The
        // serialization job is queued first and outranks the flush, so the new records are stored
        // before the flush stages them.
        if (!event.isOfflineMode() && this.growthyContext.isStarted()) {
            this.serializeQueue(false);
            this.flush();
        }
    }

    @Subscribe
    public void onOfflineModeDidChange(final GrowthyOfflineModeChangedEvent event) {

        LogUtil.debug(TAG, "onOfflineModeDidChange: " + event.isOfflineMode());

        // Entering offline mode during a session re-arms the serialize tick.
        if (event.isOfflineMode() && this.growthyContext.isStarted()) {
            this.startIndexQueueHandler();
        }
    }

    @Subscribe
    public void trackCustomEvent(GrowthyCustomEvent event) {

        LogUtil.debug(TAG, "trackCustomEvent");

        // The event is converted to JSON once for the log and again for the record; a JSON failure
        // only logs, and the record is dropped.
        try {
            LogUtil.debug(TAG, "event: " + event.toJson().toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {

            JSONObject body = event.toJson();
            this.enqueue(new GrowthyOfflineIndex("event", body));

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "JSON exception.", e);
        }
    }    

    @Subscribe
    public void flushAllEvents(GrowthyFlushAllEvent event) {
        // Writes the queue out and restarts the tick, then uploads; the serialization job outranks
        // the flush job.
        this.serializeQueue(true);
        this.flush();
    }

    private void startIndexQueueHandler() {

        LogUtil.debug(TAG, "startIndexQueueHandler");

        // The tick fires once after 5 minutes. Its runnable calls serializeQueue(true), which
        // posts it again, so it repeats every 5 minutes until stopIndexQueueHandler runs.
        final long delayMillis = 5 * 60 * 1000;

        this.indexQueueHandler.postDelayed(new Runnable() {
            public void run() {
                GrowthyOfflineManager.this.serializeQueue(true);
            }
        }, delayMillis);
    }

    private void stopIndexQueueHandler() {

        LogUtil.debug(TAG, "stopIndexQueueHandler");

        // A null token removes every pending callback and message on this handler.
        this.indexQueueHandler.removeCallbacksAndMessages(null);
    }

    private void restore() {
        LogUtil.debug(TAG, "restore");
        jobManager.addJob(new GrowthyOfflineRestoreJob(this.storage));
    }

    private void expireOldIndexes() {
        LogUtil.debug(TAG, "expire");
        jobManager.addJob(new GrowthyOfflineExpirationJob(this.storage));
    }

    private void serializeQueue(boolean earlyRestart) {

        LogUtil.debug(TAG, "serialize: " + earlyRestart);

        // Cancels the pending tick first so the restart below does not leave two timers running.
        this.stopIndexQueueHandler();

        // drainTo moves whatever is queued now into the new list; records added later wait for the
        // next drain. An empty list still becomes a job, which does nothing when run.
        List<GrowthyOfflineIndex> list = new ArrayList<GrowthyOfflineIndex>(this.indexQueue.size());
        this.indexQueue.drainTo(list);

        GrowthyOfflineSerializationJob job = new GrowthyOfflineSerializationJob(list, this.storage, this.serializer);
        this.jobManager.addJob(job);

        if (earlyRestart) {
            this.startIndexQueueHandler();
        }
    }

    private void flush() {

        LogUtil.debug(TAG, "flush");

        final GrowthyOfflineFlushStorageJob job = new GrowthyOfflineFlushStorageJob(this.growthyContext
                .getServerCommunicater(), this.storage);

        this.jobManager.addJob(job);
    }

    private void saveHeartbeat() {

        LogUtil.debug(TAG, "saveHeartbeat");

        this.enqueue(new GrowthyOfflineIndex("heartbeat", new JSONObject()));
    }

    private void saveLaunchReferrer() {

        LogUtil.debug(TAG, "saveLaunchReferrer");

        String trackType = this.growthyContext.getTrackingType();
        String trackId = this.growthyContext.getTrackingId();

        // No record is made unless both tracking values are present. The launch URI is cleared
        // only after the record is queued, so it is reported once.
        if (TextUtils.isEmpty(trackType) || TextUtils.isEmpty(trackId)) {
            LogUtil.debug(TAG, "Launch Uri get-query is not for Growthy.");
            return;
        }

        LogUtil.debug(TAG, "track type : " + trackType);
        LogUtil.debug(TAG, "track id : " + trackId);

        try {

            JSONObject body = new JSONObject();
            body.put("type", trackType);
            body.put("trackId", trackId);
            this.enqueue(new GrowthyOfflineIndex("launch", body));

            this.growthyContext.clearLaunchUri();

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "JSON exception.", e);
        }
    }

    private void saveInstallReferrer() {

        LogUtil.debug(TAG, "saveInstallReferrer");

        String referrer = this.growthyContext.getInstallReferrer();

        // The referrer is cleared only after its record is queued, so it is reported once.
        if (TextUtils.isEmpty(referrer)) {
            LogUtil.debug(TAG, "Install Referrer does not exist.");
            return;
        }

        try {

            JSONObject body = new JSONObject();
            body.put("referrer", referrer);
            this.enqueue(new GrowthyOfflineIndex("install", body));

            this.growthyContext.clearInstallReferrer();

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "JSON exception.", e);
        }
    }

    private void saveAdvertisingId() {

        LogUtil.debug(TAG, "saveAdvertisingID");

        String adId = this.growthyContext.getAdvertisingId();
        boolean isLimited = this.growthyContext.isLimitAdTrackingEnabled();

        try {

            JSONObject body = new JSONObject();
            // This record is queued on every start even when adId is null; JSONObject.put with a
            // null value removes the key instead of storing it.
            body.put("adTrackId", adId);
            body.put("isAdTrack", isLimited);
            this.enqueue(new GrowthyOfflineIndex("adTrack", body));

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "JSON exception.", e);
        }
    }

    private void savePlayTime() {

        LogUtil.debug(TAG, "savePlayTime");

        // Without a recorded start time there is no session to measure, so no play-time record is
        // written.
        if (this.growthyContext.getStartTime() == null) {
            LogUtil.debug(TAG, "There isn't any saved playTime instance.");
            return;
        }

        long playtime = this.growthyContext.getPlayTime();
        LogUtil.debug(TAG, ">>> PlayTime:" + playtime);

        try {
            JSONObject body = new JSONObject();
            body.put("playTime", playtime);
            this.enqueue(new GrowthyOfflineIndex("playtime", body));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "JSON exception.", e);
        }
    }

    private void enqueue(GrowthyOfflineIndex index) {

        // When the queue reaches 200, e.g. on the 200th custom event, it is drained at once and
        // the tick restarted, so these sequential adds never meet a full queue.
        this.indexQueue.add(index);

        if (this.indexQueue.size() == 200) {
            serializeQueue(true);
        }
    }
}
