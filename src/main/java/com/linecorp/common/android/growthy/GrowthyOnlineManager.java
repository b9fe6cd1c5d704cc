/*
 * Connects bus events to server calls. Handlers for start, stop and offline-mode changes run or
 * suspend the scheduler and send one-time account, time, referrer and advertising-ID reports
 * through the context's ServerCommunicater. Four kinds of tracked events are turned into JSON and
 * held in bounded queues. A flush takes a snapshot of one queue and clears it, then posts the
 * snapshot as one batch. A failed batch or profile upload is scheduled again on a RetryTimer, and
 * that same timer is passed into each later attempt for the batch.
 */
package com.linecorp.common.android.growthy;

import android.text.TextUtils;

import com.linecorp.common.android.growthy.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Subscribe;

/**
 * All state is per instance: the context and scheduler used by every call, four event queues, one
 * profile retry timer and four sets that hold the timers of batches whose retry is pending.
 */
class GrowthyOnlineManager {

    private static final String TAG = GrowthyOnlineManager.class.getName();

    /** Queues of events waiting to be flushed. */
    private final BlockingQueue<JSONObject> customEventQueue = new LinkedBlockingQueue<JSONObject>(1000);
    /**
     * Each queue holds at most 1000 events. enqueueEvent drops the oldest event rather than
     * rejecting a new one.
     */
    private final BlockingQueue<JSONObject> presentSentEventQueue = new LinkedBlockingQueue<JSONObject>(1000);
    private final BlockingQueue<JSONObject> presentReceivedEventQueue = new LinkedBlockingQueue<JSONObject>(1000);
    private final BlockingQueue<JSONObject> sequentialEventQueue = new LinkedBlockingQueue<JSONObject>(1000);

    /**
     * Source of the user, account, timing, referrer and tracking values, and of the
     * ServerCommunicater used for every request.
     */
    private GrowthyContext context;
    private HBScheduler scheduler;
    /**
     * One timer is shared by all profile uploads. sendProfile cancels it before a new send, so a
     * newer profile replaces any pending retry of an older one.
     */
    private RetryTimer profileRetryTimer = new RetryTimer(3,
            3,
            RetryTimer.IncreaseMode.MUL,
            60,
            20);
    /**
     * Each set matches one event kind. A batch's timer leaves its set when its retry fires and is
     * added back only if that retry fails again.
     */
    private Set<RetryTimer> sendEventsRetryTimers = new HashSet<RetryTimer>();
    private Set<RetryTimer> sendPresentSentEventsRetryTimers = new HashSet<RetryTimer>();
    private Set<RetryTimer> sendPresentReceivedEventsRetryTimers = new HashSet<RetryTimer>();
    private Set<RetryTimer> sendSequentialEventsRetryTimers = new HashSet<RetryTimer>();

    /**
     * Sets up NetworkReachability from the application context before it builds the scheduler from
     * the same GrowthyContext.
     */
    GrowthyOnlineManager(GrowthyContext context) {
        LogUtil.debug(TAG, "is called.");
        this.context = context;
        NetworkReachability.initialize(context.getApplicationContext());
        scheduler = new HBScheduler(context);
        LogUtil.debug(TAG, "is finished.");
    }

    /**
     * Called when {@link GrowthyOfflineModeWillChangeEvent} was posted to bus.
     */
    @Subscribe
    public void onOfflineModeWillChange(GrowthyOfflineModeWillChangeEvent e) {
        // Suspends only when moving into offline mode while the context reports started. The
        // return to online mode is handled in onOfflineModeDidChange.
        if (e.isOfflineMode() && context.isStarted() && scheduler != null) {
            scheduler.suspend();
        }
    }

    /**
     * Jobs executed when Offline mode is changed.
     */
    @Subscribe
    public void onOfflineModeDidChange(GrowthyOfflineModeChangedEvent e) {
        LogUtil.debug(TAG, "onOfflineModeDidChange: " + e.isOfflineMode());
        // Restarts the scheduler only when leaving offline mode after start, which mirrors the
        // suspend in onOfflineModeWillChange.
        if (!e.isOfflineMode() && context.isStarted() && scheduler != null) {
            scheduler.start();
        }
    }

    /**
     * The order is kept on purpose. sendNewAccount may clear the finish time before sendReturnTime
     * reads the return time. sendReturnTime then marks the start time that sendPlayTime later
     * checks on stop. Events queued before start are flushed last, and the null argument is never
     * read by the flush handlers.
     */
    @Subscribe
    public void start(GrowthyStartEvent e) {
        LogUtil.debug(TAG, "is called.");
        if (scheduler != null) {
            scheduler.start();
        }
        sendNewAccount();
        sendReturnTime();
        sendLaunchReferrer();
        sendInstallReferrer();
        sendAdvertisingId();
        flushAllEvents(null);
        LogUtil.info(TAG, "is finished.");
    }

    /**
     * Play time is sent before the scheduler is suspended. sendPlayTime also saves the finish time
     * that the next start works from.
     */
    @Subscribe
    public void stop(GrowthyStopEvent e) {
        LogUtil.debug(TAG, "is called.");
        sendPlayTime();
        if (scheduler != null) {
            scheduler.suspend();
        }
        LogUtil.debug(TAG, "is finished.");
    }

    /**
     * Sends only when a user ID is set and differs from the saved account. The saved account
     * changes only on a 200 reply, so a failed send is attempted again on the next start.
     */
    private void sendNewAccount() {
        LogUtil.debug(TAG, "is called.");
        if (TextUtils.isEmpty(context.getUserId())) {
            LogUtil.debug(TAG, "Not Loginned.");
            LogUtil.debug(TAG, "Don't Send NewAccount request.");
            return;
        }

        final String previousAccount = context.getAccount();

        if (context.getUserId().equals(previousAccount)) {
            LogUtil.debug(TAG, "Account is same as the previous account. old:" + previousAccount + ", now:" + context.getUserId());
            LogUtil.debug(TAG, "Don't Send NewAccount request.");
        } else {
            LogUtil.debug(TAG, "Account is changed. old : " + previousAccount + ", now " + context.getUserId());
            LogUtil.debug(TAG, "Account is changed. Reset stored previous Finish time.");
            // The finish time is cleared as soon as the account differs, before the request is
            // sent and whatever its outcome.
            context.clearFinishTime();
            context.getServerCommunicater().sendNewAccount(new ServerCommunicater.Listener() {

                @Override
                public void onResult(InputStream serverResponse, int statusCode, Exception e) {
                    if (statusCode == 200) {
                        LogUtil.info(TAG, "sendNewAccount OK");
                        LogUtil.info(TAG, "sendNewAccount mUserId:" + context.getUserId());
                        context.saveAccount();
                    } else {
                        LogUtil.error(TAG, "sendNewAccount NG");
                    }
                }

            });
            LogUtil.debug(TAG, "is finished.");
        }
    }

    /**
     * Does nothing when the context holds no start time. The finish time is saved right after the
     * request is issued, without waiting for the reply, so a failed play-time send is not
     * repeated.
     */
    private void sendPlayTime() {
        LogUtil.debug(TAG, "is called.");

        if (context.getStartTime() == null) {
            LogUtil.debug(TAG, "There isn't any saved playTime instance.");
        } else {
            final long playTime = context.getPlayTime();
            LogUtil.debug(TAG, ">>> PlayTime:" + playTime);
            context.getServerCommunicater().sendPlayTime(playTime, new ServerCommunicater.Listener() {

                @Override
                public void onResult(InputStream serverResponse, int statusCode, Exception e) {
                    if (statusCode == 200) {
                        LogUtil.info(TAG, "sendPlayTime OK");
                    } else {
                        LogUtil.error(TAG, "sendPlayTime NG");
                    }
                }

            });
            context.saveFinishTime();
            LogUtil.debug(TAG, "is finished.");
        }
    }

    /**
     * Runs on every start. A new start time is marked and the finish time cleared right after the
     * request is issued, independent of the server's reply.
     */
    private void sendReturnTime() {
        LogUtil.debug(TAG, "is called.");
        final long returnTime = context.getReturnTime();
        context.getServerCommunicater().sendReturnTime(returnTime, new ServerCommunicater.Listener() {

            @Override
            public void onResult(InputStream serverResponse, int statusCode, Exception e) {
                if (statusCode == 200) {
                    LogUtil.info(TAG, "sendReturnTime OK");
                } else {
                    LogUtil.error(TAG, "sendReturnTime NG");
                }
            }
        });
        context.markStartTime();
        context.clearFinishTime();
        LogUtil.debug(TAG, "is finished.");
    }

    /**
     * The stored install referrer is cleared only on a 200 reply, so it is sent again on each
     * start until one send succeeds.
     */
    private void sendInstallReferrer() {
        LogUtil.debug(TAG, "is called.");
        final String installReferrer = context.getInstallReferrer();
        if (TextUtils.isEmpty(installReferrer)) {
            LogUtil.debug(TAG, "Install Referrer does not exist.");
        } else {
            context.getServerCommunicater().sendInstallEvent(installReferrer, new ServerCommunicater.Listener() {
                @Override
                public void onResult(InputStream serverResponse, int statusCode, Exception e) {
                    if (statusCode == 200) {
                        LogUtil.info(TAG, "sendInstallReferrer OK");
                        context.clearInstallReferrer();
                    } else {
                        LogUtil.error(TAG, "sendInstallReferrer NG");
                    }
                }

            });
            LogUtil.debug(TAG, "is finished.");
        }
    }

    private void sendAdvertisingId() {
        LogUtil.debug(TAG, "is called.");
        // The advertising-ID reads and the request run on a new thread started on each call, not
        // on the caller's thread, and this method returns at once.
        new Thread() {
            @Override
            public void run() {
                String adId = context.getAdvertisingId();
                boolean limited = context.isLimitAdTrackingEnabled();
                context.getServerCommunicater().sendAdTrack(adId, limited, new ServerCommunicater.Listener() {
                        @Override
                        public void onResult(InputStream serverResponse, int statusCode, Exception e) {
                            if (statusCode == 200) {
                                LogUtil.info(TAG, "sendAdvertisingID OK");
                            } else {
                                LogUtil.error(TAG, "sendAdvertisingID NG");
                            }
                        }

                    });

            }
        }.start();
        LogUtil.debug(TAG, "is finished.");
    }

    /**
     * Sends only when both the tracking type and the tracking ID are non-empty. The launch URI is
     * cleared only after a 200 reply.
     */
    private void sendLaunchReferrer() {
        LogUtil.debug(TAG, "is called.");
        String trackingType = context.getTrackingType();
        String trackingId = context.getTrackingId();
        if (TextUtils.isEmpty(trackingType) || TextUtils.isEmpty(trackingId)) {
            LogUtil.debug(TAG, "Launch Uri get-query is not for Growthy.");
        } else {
            LogUtil.debug(TAG, "track type : " + trackingType);
            LogUtil.debug(TAG, "track id : " + trackingId);
            context.getServerCommunicater().sendLaunchEvent(trackingType, trackingId, new ServerCommunicater.Listener() {
                @Override
                public void onResult(InputStream serverResponse, int statusCode, Exception e) {
                    if (statusCode == 200) {
                        LogUtil.info(TAG, "sendLaunchReferrer OK");
                        LogUtil.debug(TAG, "Reset Launch Uri.");
                        context.clearLaunchUri();
                    } else {
                        LogUtil.error(TAG, "sendLaunchReferrer NG");
                    }
                }
            });
            LogUtil.debug(TAG, "is finished.");
        }
    }

    /**
     * Joins every line without separators, so "a\nb" becomes "ab", and decodes with the platform
     * default charset. It returns an empty string for a null stream or when reading fails, because
     * response is assigned only after the loop ends. A non-null stream is always closed.
     */
    private static String readStream(InputStream serverResponse) {
        String response = "";
        if (serverResponse != null) {
            final BufferedReader in = new BufferedReader(new InputStreamReader(serverResponse));
            try {
                final StringBuilder buffer = new StringBuilder();
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    buffer.append(inputLine);
                }
                response = buffer.toString();
            } catch (Exception e) {
                // ignore exception
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }

                } catch (IOException e) {
                    // ignore IOException
                }
            }
        }
        return response;
    }

    @Subscribe
    public void sendProfile(GrowthyProfileEvent e) {
        // Any pending profile retry is dropped first, so only the most recent profile can be
        // retried.
        cancelProfileRetry();
        sendProfileData(e.getProfile(), e.isUpdate());
    }

    /**
     * Send profile by http. Called by sendProfile function and Timer.
     */
    private void sendProfileData(final JSONObject profile, final boolean update) {
        // Sends one profile. After a non-200 reply the same profile and update flag are sent again
        // through the shared profileRetryTimer, and this repeats each time the retried call fails.
        context.getServerCommunicater().sendProfile(profile, update, new ServerCommunicater.Listener() {

            @Override
            public void onResult(InputStream serverResponse, int statusCode, Exception e) {
                if (statusCode == 200) {
                    LogUtil.info(TAG, "sendProfile OK");
                } else {
                    LogUtil.error(TAG, "sendProfile NG");
                    LogUtil.error(TAG, "sendProfile error response : " + readStream(serverResponse));
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            LogUtil.info(TAG, "retry sendProfile start");

                            sendProfileData(profile, update);
                        }
                    };
                    profileRetryTimer.scheduleRetry(timerTask);
                }

            }

        });
    }

    /**
     * Cancel the scheduled task for retrying sending profile.
     */
    private void cancelProfileRetry() {
        if (profileRetryTimer != null) {
            profileRetryTimer.cancel();
        }
    }

    /**
     * Keeps the newest events. For example, with 1000 events queued, the head (the oldest) is
     * taken and the new event becomes the 1000th. If the take fails or the offer is refused, the
     * event is only logged and dropped.
     */
    private void enqueueEvent(BlockingQueue<JSONObject> eventQueue, JSONObject event) {
        // If the queue is full, it will take the first item
        // so that the next one can be inserted.
        if (eventQueue.remainingCapacity() == 0) {
            try {
                LogUtil.debug(TAG, "Queue is full. So take queue.");
                eventQueue.take();
            } catch (Exception e) {
                LogUtil.debug(TAG, "Exception occurred when you take the queue.");
            }
        }

        boolean isOfferSucceeded = eventQueue.offer(event);
        if (!isOfferSucceeded) {
            // Offer failed.
            LogUtil.debug(TAG, "Failed to add the Queue.");
        }
    }

    @Subscribe
    public void trackCustomEvent(GrowthyCustomEvent e) {
        // If building the JSON throws a JSONException, the event is logged and dropped and nothing
        // is queued.
        try {
            JSONObject event = e.toJson();
            enqueueEvent(customEventQueue, event);
        } catch (JSONException je) {
            je.printStackTrace();
            LogUtil.error(TAG, "JSON exception.", je);
        }
    }

    /**
     * The snapshot and the clear happen together while the queue's monitor is held. The event
     * argument is never read, so flushAllEvents can pass null. An empty queue sends nothing.
     * Otherwise the batch starts as a first attempt with no retry timer.
     */
    @Subscribe
    public void flushCustomEvents(GrowthyFlushCustomEvent e) {
        List<JSONObject> eventList;
        synchronized (customEventQueue) {
            eventList = new ArrayList<JSONObject>(customEventQueue);
            customEventQueue.clear();
        }
        if (eventList.size() == 0) {
            LogUtil.debug(TAG, "No event to send.");
        } else {
            sendEvents(eventList, null);
        }
    }

    /**
     * retryTimer is null on a first attempt and is the batch's own timer on a retry. For example,
     * a first failure creates timer T, schedules a resend of the same list on T and adds T to the
     * set. When T fires, T is removed from the set before the send. A second failure schedules on
     * T again and adds T back.
     */
    private void sendEvents(final List<JSONObject> events, final RetryTimer retryTimer) {
        if (retryTimer != null) {
            sendEventsRetryTimers.remove(retryTimer);
        }
        context.getServerCommunicater().sendEvents(events, new ServerCommunicater.Listener() {

            @Override
            public void onResult(InputStream serverResponse, int statusCode, Exception e) {
                if (statusCode == 200) {
                    LogUtil.info(TAG, "sendEvents OK");
                    // The batch's timer is cancelled once a send succeeds. A success on the first
                    // attempt has no timer to cancel.
                    if (retryTimer != null) {
                        retryTimer.cancel();
                    }
                } else {
                    LogUtil.error(TAG, "sendEvents NG");
                    LogUtil.error(TAG, "sendEvents error response : " + readStream(serverResponse));

                    RetryTimer theRetryTimer;
                    if (retryTimer != null) {
                        theRetryTimer = retryTimer;
                    } else {
                        // A new timer is created only on a batch's first failure, and every later
                        // retry of that batch reuses it.
                        theRetryTimer = new RetryTimer(3,
                                3,
                                RetryTimer.IncreaseMode.MUL,
                                60,
                                20);
                    }
                    final RetryTimer finalTimer = theRetryTimer;
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            LogUtil.info(TAG, "retry sendEvents start");

                            sendEvents(events, finalTimer);
                        }
                    };
                    theRetryTimer.scheduleRetry(timerTask);
                    // The set is a HashSet, so adding the same timer again after a failed retry
                    // does not make it grow.
                    sendEventsRetryTimers.add(theRetryTimer);
                    LogUtil.info(TAG, "size of mSendEventsRetryTimers is " + sendEventsRetryTimers.size());
                }
            }
        });
    }

    @Subscribe
    public void trackPresentSentEvent(GrowthyPresentSentEvent e) {
        // A JSONException drops the event after logging, as in trackCustomEvent.
        try {
            JSONObject event = e.toJson();
            enqueueEvent(presentSentEventQueue, event);
        } catch (JSONException je) {
            je.printStackTrace();
            LogUtil.error(TAG, "JSON exception.", je);
        }
    }

    @Subscribe
    public void flushPresentSentEvents(GrowthyFlushPresentSentEvent e) {
        // Takes the snapshot and clears under the queue's monitor in the same way as
        // flushCustomEvents, and ignores its argument.
        List<JSONObject> eventList;
        synchronized (presentSentEventQueue) {
            eventList = new ArrayList<JSONObject>(presentSentEventQueue);
            presentSentEventQueue.clear();
        }
        if (eventList.size() == 0) {
            LogUtil.debug(TAG, "No presentSentEvent to send.");
        } else {
            sendPresentSentEvents(eventList, null);
        }
    }

    /**
     * Uses the same retry scheme as sendEvents, with sendPresentSend as the call and
     * sendPresentSentEventsRetryTimers holding pending timers.
     */
    private void sendPresentSentEvents(final List<JSONObject> events, final RetryTimer retryTimer) {
        if (retryTimer != null) {
            sendPresentSentEventsRetryTimers.remove(retryTimer);
        }
        context.getServerCommunicater().sendPresentSend(events, new ServerCommunicater.Listener() {
            @Override
            public void onResult(InputStream serverResponse, int statusCode, Exception e) {
                if (statusCode == 200) {
                    LogUtil.info(TAG, "sendPresentSentEvents OK");
                    if (retryTimer != null) {
                        retryTimer.cancel();
                    }
                } else {
                    LogUtil.error(TAG, "sendPresentSentEvents NG");
                    LogUtil.error(TAG, "sendPresentSentEvents error response : " + readStream(serverResponse));

                    RetryTimer theRetryTimer;
                    if (retryTimer != null) {
                        theRetryTimer = retryTimer;
                    } else {
                        theRetryTimer = new RetryTimer(3,
                                3,
                                RetryTimer.IncreaseMode.MUL,
                                60,
                                20);
                    }
                    final RetryTimer finalTimer = theRetryTimer;
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            LogUtil.info(TAG, "retry sendPresentSentEvents start");
                            sendPresentSentEvents(events, finalTimer);
                        }
                    };
                    theRetryTimer.scheduleRetry(timerTask);
                    sendPresentSentEventsRetryTimers.add(theRetryTimer);
                    LogUtil.info(TAG, "size of mSendPresentSentEventsRetryTimers is "
                            + sendPresentSentEventsRetryTimers.size());
                }
            }
        });
    }

    @Subscribe
    public void trackPresentReceivedEvent(GrowthyPresentReceivedEvent e) {
        // A JSONException drops the event after logging.
        try {
            JSONObject event = e.toJson();
            enqueueEvent(presentReceivedEventQueue, event);
        } catch (JSONException je) {
            je.printStackTrace();
            LogUtil.error(TAG, "JSON exception.", je);
        }
    }

    @Subscribe
    public void flushPresentReceivedEvents(GrowthyFlushPresentReceivedEvent e) {
        // Takes the snapshot and clears under the queue's monitor, and ignores its argument, so
        // null is accepted.
        List<JSONObject> eventList;
        synchronized (presentReceivedEventQueue) {
            eventList = new ArrayList<JSONObject>(presentReceivedEventQueue);
            presentReceivedEventQueue.clear();
        }
        if (eventList.size() == 0) {
            LogUtil.debug(TAG, "No presentReceivedEvents to send.");
        } else {
            sendPresentReceivedEvents(eventList, null);
        }
    }

    /**
     * Uses the same retry scheme as sendEvents, with sendPresentReceive as the call and
     * sendPresentReceivedEventsRetryTimers holding pending timers.
     */
    private void sendPresentReceivedEvents(final List<JSONObject> events, final RetryTimer retryTimer) {
        if (retryTimer != null) {
            sendPresentReceivedEventsRetryTimers.remove(retryTimer);
        }
        context.getServerCommunicater().sendPresentReceive(events, new ServerCommunicater.Listener() {
            @Override
            public void onResult(InputStream serverResponse, int statusCode, Exception e) {
                if (statusCode == 200) {
                    LogUtil.info(TAG, "sendPresentReceivedEvents OK");
                    if (retryTimer != null) {
                        retryTimer.cancel();
                    }
                } else {
                    LogUtil.error(TAG, "sendPresentReceivedEvents NG");
                    LogUtil.error(TAG, "sendPresentReceivedEvents error response : " + readStream(serverResponse));

                    RetryTimer theRetryTimer;
                    if (retryTimer != null) {
                        theRetryTimer = retryTimer;
                    } else {
                        theRetryTimer = new RetryTimer(3,
                                3,
                                RetryTimer.IncreaseMode.MUL,
                                60,
                                20);
                    }
                    final RetryTimer finalTimer = theRetryTimer;
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            LogUtil.info(TAG, "retry sendPresentReceivedEvents start");
                            sendPresentReceivedEvents(events, finalTimer);
                        }
                    };
                    theRetryTimer.scheduleRetry(timerTask);
                    sendPresentReceivedEventsRetryTimers.add(theRetryTimer);
                    LogUtil.info(TAG, "size of mSendPresentReceivedEventsRetryTimers is "
                            + sendPresentReceivedEventsRetryTimers.size());
                }
            }
        });
    }

    @Subscribe
    public void trackSequentialEvent(GrowthySequentialEvent e) {
        // A JSONException drops the event after logging.
        try {
            JSONObject event = e.toJson();
            enqueueEvent(sequentialEventQueue, event);
        } catch (JSONException je) {
            je.printStackTrace();
            LogUtil.error(TAG, "JSON exception.", je);
        }
    }

    @Subscribe
    public void flushSequentialEvents(GrowthyFlushSequentialEvent e) {
        // Takes the snapshot and clears under the queue's monitor, and ignores its argument, so
        // null is accepted.
        List<JSONObject> eventList;
        synchronized (sequentialEventQueue) {
            eventList = new ArrayList<JSONObject>(sequentialEventQueue);
            sequentialEventQueue.clear();
        }
        if (eventList.size() == 0) {
            LogUtil.debug(TAG, "No presentReceivedEvents to send.");
        } else {
            sendSequentialEvents(eventList, null);
        }
    }

    /**
     * Uses the same retry scheme as sendEvents, with sendSequenceEvents as the call and
     * sendSequentialEventsRetryTimers holding pending timers.
     */
    private void sendSequentialEvents(final List<JSONObject> events, final RetryTimer retryTimer) {
        if (retryTimer != null) {
            sendSequentialEventsRetryTimers.remove(retryTimer);
        }
        context.getServerCommunicater().sendSequenceEvents(events, new ServerCommunicater.Listener() {
            @Override
            public void onResult(InputStream serverResponse, int statusCode, Exception e) {
                if (statusCode == 200) {
                    LogUtil.info(TAG, "sendSequentialEvents OK");
                    if (retryTimer != null) {
                        retryTimer.cancel();
                    }
                } else {
                    LogUtil.error(TAG, "sendSequentialEvents NG");
                    LogUtil.error(TAG, "sendSequentialEvents error response : " + readStream(serverResponse));

                    RetryTimer theRetryTimer;
                    if (retryTimer != null) {
                        theRetryTimer = retryTimer;
                    } else {
                        theRetryTimer = new RetryTimer(3,
                                3,
                                RetryTimer.IncreaseMode.MUL,
                                60,
                                20);
                    }
                    final RetryTimer finalTimer = theRetryTimer;
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            LogUtil.info(TAG, "retry sendSequentialEvents start");
                            sendSequentialEvents(events, finalTimer);
                        }
                    };
                    theRetryTimer.scheduleRetry(timerTask);
                    sendSequentialEventsRetryTimers.add(theRetryTimer);
                    LogUtil.info(TAG, "size of mSendSequentialEventsRetryTimers is "
                            + sendSequentialEventsRetryTimers.size());
                }
            }
        });

    }

    /**
     * Flushes the four queues in a fixed order. Each kind is sent as its own batch with its own
     * retries, so a failure for one kind does not hold back the others.
     */
    @Subscribe
    public void flushAllEvents(GrowthyFlushAllEvent e) {
        flushCustomEvents(null);
        flushPresentSentEvents(null);
        flushPresentReceivedEvents(null);
        flushSequentialEvents(null);
    }

}
