/*
 * Declares the state that the SDK's parts share through one object: the application context, the
 * server communicater and event bus, app and market identity, start flag and status, user ID,
 * advertising data, play-time and return-time bookkeeping, install referrer, tracking values from
 * the launch URI, and the saved account. GrowthyContextImp implements it.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;

import java.util.Calendar;

import unnamed.EventBus;

/**
 * An interface of context for Growthy SDK.
 */
interface GrowthyContext {

	public Context getApplicationContext();

	public void setApplicationContext(Context context);

	public ServerCommunicater getServerCommunicater();

	public boolean isStarted();

	public void setStarted(boolean started);

	public EventBus getEventBus();

	public String getAppId();

	public String getMarketCode();

	public int getStatus();

	public void setStatus(int status);

    public String getAdvertisingId();

    public boolean isLimitAdTrackingEnabled();

	public String getUserId();

	public void setUserId(String account);

	public boolean isDebugMode();

	public Calendar getStartTime();

	public void markStartTime();

	public long getPlayTime();

	public void saveFinishTime();

	public void clearFinishTime();

	public long getReturnTime();

	public String getInstallReferrer();

	public void clearInstallReferrer();

	public void clearLaunchUri();

	public String getTrackingType();

	public String getTrackingId();

	public String getAccount();

	public void saveAccount();
}
