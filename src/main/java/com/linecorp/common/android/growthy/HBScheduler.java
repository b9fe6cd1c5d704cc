/*
 * Sends a heartbeat request to the server about every two minutes while the network is up. start
 * either sends at once or arms a timer for the time left until nextExpireTime, then listens for
 * connectivity changes. Losing the network or calling suspend cancels the timer; regaining it
 * while the context reports started repeats the same wake-up check. Each timer firing is handed to
 * the main thread, where doExpire sends the heartbeat, arms the next two-minute timer and advances
 * nextExpireTime.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.os.Handler;

import com.linecorp.common.android.growthy.util.LogUtil;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

class HBScheduler implements NetworkReachability.ConnectionListener {

	private static final String TAG = HBScheduler.class.getName();

	private HBTimer timer;
	private GrowthyContext growthyContext;
	/**
	 * Zero means no heartbeat has been sent yet, so the first wake-up sends immediately.
	 */
	private long nextExpireTime = 0;

	HBScheduler(GrowthyContext gc){
		LogUtil.debug(TAG,"Create HBScheduler");
		growthyContext = gc;
		timer = new HBTimer(growthyContext);
	}

	public void start(){
		wakeupHeartBeat();
		registerNetworkListener(growthyContext.getApplicationContext());
	}

	public void suspend(){
		unregisterNetworkListener(growthyContext.getApplicationContext());
		sleepHeartBeat();
	}

	/**
	 * True only while a heartbeat is pending; a firing task clears its Timer at once, so this
	 * turns false as soon as it fires.
	 */
	public boolean isRunning(){
		return ((timer != null) && timer.isRunning());
	}

	private void changeNetworkStatus(boolean isConnect) {

		LogUtil.debug(TAG, "changeCurrentNwStatus :[" + isConnect + "]");
		if (isConnect) {
			if (growthyContext != null && growthyContext.isStarted()) {
				LogUtil.debug(TAG, "Do try to WakeupHeartBeat.");
				wakeupHeartBeat();
			}
		}
		else {
			LogUtil.debug(TAG, "Do sleepHeartBeat.");
			sleepHeartBeat();
		}
	}

	/**
	 * Network is established.
	 */
	private void wakeupHeartBeat(){
		if (NetworkReachability.isNetworkAvailable()) {

			// Expire time has passed: send the heartbeat immediately.
			if (nextExpireTime < System.currentTimeMillis()) {
				LogUtil.debug(TAG, "nextExipreTime:" + nextExpireTime + ", current:" + System.currentTimeMillis());
				if (!isRunning()) {
					LogUtil.debug(TAG, "Timer is NOT running now. - Calls doExpire()");
					doExpire();
				}
				else {
					LogUtil.debug(TAG, "Timer is running now[1].");
				}
			}
			else {
				LogUtil.debug(TAG, "nextExipreTime:" + nextExpireTime + ", current:" + System.currentTimeMillis());
				if (!isRunning()) {
					LogUtil.debug(TAG, "Timer is NOT running now. - Calls setTimer");
					// Resumes the remaining wait: with nextExpireTime 90 s ahead, the timer is
					// armed for 90 s rather than a full two minutes.
					timer.schedule(nextExpireTime - System.currentTimeMillis(),
							"ModuleHeartBeat",
							createHeartBeatTask());
				}
				else {
					LogUtil.debug(TAG, "Timer is running now[2].");
				}
			}
		}
	}

	/**
	 * Network is disconnected.
	 */
	private void sleepHeartBeat(){
		LogUtil.debug(TAG, "is called.");
		timer.cancelTimer();
	}


	private void doExpire() {
		LogUtil.debug(TAG, "is called.");

		sendHeartBeat();

		LogUtil.debug(TAG, "Calls setTimer");
		// The next firing is armed before nextExpireTime is updated; both use the same two-minute
		// interval.
		timer.schedule(60 * 2 * 1000, "ModuleHeartBeat", createHeartBeatTask());

		// Advance the next expire time by the 2-minute interval, catching up if it fell behind.
		if (nextExpireTime == 0) {
			nextExpireTime = System.currentTimeMillis();
		}
		// Example: at now = T with nextExpireTime 0 it becomes T, then T+120000. If a firing is so
		// late that nextExpireTime+120000 has already passed, the schedule restarts from now.
		if ((nextExpireTime + (60 * 2 * 1000)) < System.currentTimeMillis()) {
			nextExpireTime = System.currentTimeMillis();
		}
		nextExpireTime += 60 * 2 * 1000;

		LogUtil.debug(TAG, "timer next expire:" + nextExpireTime);
		LogUtil.debug(TAG, "expire");
	}

	private Runnable createHeartBeatTask() {
		return new Runnable() {
			@Override
			public void run() {
				doExpire();
			}
		};
	}

	/**
	 * Send HeartBeat
	 */
	private void sendHeartBeat(){

		LogUtil.debug(TAG, "is called.");
		sendHeartBeatRequest();
	}


	private void sendHeartBeatRequest() {
		LogUtil.debug(TAG, "is called.");
		// The response is only logged; a failed heartbeat is not retried here, and the next one
		// follows the regular schedule.
		growthyContext.getServerCommunicater().sendHeartbeat(new ServerCommunicater.Listener() {
			@Override
			public void onResult(InputStream result, int responseCode, Exception clientException) {

				if (responseCode == 200) {
					LogUtil.info(TAG, "sendHeartbeat OK");
				}
				else {
					LogUtil.error(TAG, "sendHeartbeat NG");
				}

			}
		});

		LogUtil.debug(TAG, "is finished.");

	}

	/**
	 * Register the ConnectionListener
	 *
	 * @param context - Application context.
	 */
	private void registerNetworkListener(Context context){

		LogUtil.debug(TAG, "is called.");
		NetworkReachability.register(this);
	}

	/**
	 * Unregister ConnectionListener
	 *
	 * @param context - Application context.
	 */
	private void unregisterNetworkListener(Context context){

		LogUtil.debug(TAG, "is called.");
		NetworkReachability.unregister(this);
	}

	@Override
	public void onConnectionChanged(boolean isConnect) {
		LogUtil.debug(TAG, "is called.");
		Context appContext = growthyContext.getApplicationContext();
		if (appContext != null) {
			final boolean connected = isConnect;
			// Re-posted to the main looper so that network changes are handled on the main thread,
			// like the timer callbacks.
			Handler handler = new Handler(appContext.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					changeNetworkStatus(connected);
				}
			});
		}
	}

	/**
	 * Wraps one java.util.Timer and its task. A cancelled Timer cannot take new tasks, so each
	 * schedule builds a new one.
	 */
	private static class HBTimer {

		private Timer timer = null;
		private TimerTask timerTask = null;
		GrowthyContext growthyContext = null;

		private HBTimer(GrowthyContext gc) {
			this.growthyContext = gc;
		}

		public boolean isRunning(){
			return ((timer != null) && (timerTask != null));
		}

		public synchronized void schedule(long delay, String timerName, Runnable callback) {
			// Cancelling first keeps at most one heartbeat pending.
			cancelTimer();
			timer = new Timer(timerName);
			timerTask = new HBTimerTask(callback);
			timer.schedule(timerTask, delay);
		}

		public synchronized void cancelTimer(){

			if (isRunning()) {
				timer.cancel();
				timer.purge();
				timer = null;
				timerTask.cancel();
				timerTask = null;
			}
		}

		private class HBTimerTask extends TimerTask {

			private Runnable callback;

			HBTimerTask(Runnable callback) {
				this.callback = callback;
			}

			@Override
			public void run() {
				// Runs on the Timer's own thread; dropping the Timer here lets isRunning report
				// false once the task has fired.
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
				if (growthyContext == null && timerTask != null) {
					timerTask.cancel();
					timerTask = null;
				}
				else {
					// The callback is posted to the main looper, and timerTask is cleared there
					// before it runs, so the callback can arm the next timer.
					Handler handler = new Handler(growthyContext.getApplicationContext().getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Stop this timer.
							if (timerTask != null) {
								timerTask.cancel();
								timerTask = null;
							}
							callback.run();
						}
					});
				}
			}
		}
	}
}
