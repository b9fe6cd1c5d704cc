package com.linecorp.common.android.growthy;

import com.linecorp.common.android.growthy.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Schedules retries with a growing delay in seconds, capped at maxDelay. Defaults are 3s and then
 * times 3 (3, 9, 27, 60, 60...).
 */
class RetryTimer {
	private static final String TAG = RetryTimer.class.getName();
	private int currentDelay;
	private final int initialDelay;
	private final int factor;
	private final int maxDelay;
	private final int maxRetries;
	private final IncreaseMode increaseMode;
	private int retryCount = 0;
	private final String uniqueId = UUID.randomUUID().toString();
	/**
	 * Schedules share this Timer; a new one is created only after cancel.
	 */
	private Timer timer = new Timer(uniqueId);

	/**
	 * フィールド初期化
	 *
	 * @param initialDelay 初期再接続ディレイ（秒)
	 * @param factor ディレイの増分または倍率
	 * @param incrMode ディレイの増やし方（ADD: 加算, MUL: 乗算）
	 * @param maxDelay 再接続ディレイ上限（秒）
	 * @param maxRetries 最大リトライ回数（0なら無限にリトライ）
	 */
	public RetryTimer(int initialDelay, int factor, IncreaseMode incrMode, int maxDelay, int maxRetries) {
		this.currentDelay = initialDelay;
		this.initialDelay = initialDelay;
		this.factor = factor;
		this.increaseMode = incrMode;
		this.maxDelay = maxDelay;
		this.maxRetries = maxRetries;
	}



	/**
	 * デフォルトでフィールド初期化
	 */
	public RetryTimer() {
		this(
				3,
				3,
				IncreaseMode.MUL,
				60,
				0);
	}

	public void cancel() {
		LogUtil.info(TAG, "is called.");
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		currentDelay = initialDelay;
		retryCount = 0;
	}

	/**
	 * Schedule a timer to retry a method after a certain amount of time
	 *
	 * @param task Task to be executed to try to re-invoke the retried method.
	 */
	public void scheduleRetry(TimerTask task) {
		LogUtil.info(TAG, "is called.");
		// Once maxRetries attempts have been scheduled, the next call cancels and resets, and the
		// task is not run.
		if (maxRetries > 0 && retryCount >= maxRetries) {
			cancel();
		}
		else {
			LogUtil.info(TAG, "Retry at " + currentDelay + "s after.");
			LogUtil.info(TAG, "Current retry count is " + retryCount);
			if (timer == null) {
				timer = new Timer(uniqueId);
			}
			timer.schedule(task, currentDelay * 1000);
			// The cap applies after the delay that was just scheduled, so initialDelay itself is
			// used even when it exceeds maxDelay.
			currentDelay = Math.min(increaseMode.equals(IncreaseMode.ADD) ? currentDelay + factor : currentDelay * factor, maxDelay);
			retryCount++;
		}
	}

	private String getUniqueId() {
		return uniqueId;
	}

	@Override
	public boolean equals(Object obj) {
		// Timers are equal only when they share the same random id; hashCode is not overridden to
		// match.
		return (obj instanceof RetryTimer) ?
				(uniqueId.equals(((RetryTimer) obj).getUniqueId())) :
				false;
	}

	public enum IncreaseMode {
		ADD,
		MUL,
	}
}
