/*
 * Wraps Google Cloud Messaging registration and the app backend's push-settings call behind a
 * lazily created singleton. The constructor reads Play Services availability and the GCM sender id
 * from manifest metadata once. registerGcm obtains a registration id and stores it through
 * PushUtils; registerPush then sends that stored id with the device id to the backend and reports
 * the returned device token. Public calls hand their work to ThreadPools executors, so listener
 * callbacks arrive on background threads, except for empty-id errors, which are reported on the
 * caller's thread. unregisterGcmThenUnregisterPush clears the stored id before unregistering from
 * GCM.
 */
package com.linecorp.looks.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.UserAgentHelper;
import com.linecorp.looks.android.model.retrofit.push.request.PushUpdateParam;
import com.linecorp.looks.android.model.retrofit.push.response.PushUpdateResult;
import com.linecorp.looks.android.model.retrofit.push.service.PushRetroService;

import java.io.IOException;
import java.util.List;

import unnamed.AppComponents;
import unnamed.DeviceInfoUtil;
import unnamed.Logger;
import unnamed.ObservableValue2;
import unnamed.ResultCallback2;
import unnamed.SafeRunner;
import unnamed.ThreadPools;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PushManager {
	/**
	 * Status code captured once at construction; isSupport compares it with SUCCESS, so a later
	 * install or update of Play Services is not seen by this instance.
	 */
	private final int mIsGooglePlayServicesAvailable;

	private String mSenderId = "";

	private PushManager() {
		// 식별자 갖고 있기
		Context context = LooksApp.getAppContext();
		mIsGooglePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

		String senderId = null;
		try {
			Bundle bundle = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
					.metaData;
			senderId = bundle != null ? bundle.getString("gcm_sender_id") : null;
		} catch (PackageManager.NameNotFoundException e) {}

		// The metadata value must carry a four-character prefix, which is dropped: "gcm.12345"
		// becomes "12345". When the metadata bundle or key is missing, mSenderId ends up null
		// rather than its empty initial value.
		mSenderId = senderId != null ? senderId.substring("gcm.".length()) : null;
	}

	/**
	 * The JVM initializes this holder on the first getInstance call, so the constructor and its
	 * package-manager lookup run exactly once and only when first needed.
	 */
	private static final class PushManagerHolder {
		static final PushManager INSTANCE = new PushManager();
	}

	public static PushManager getInstance() {
		return PushManagerHolder.INSTANCE;
	}

	public boolean isSupport() {
		return mIsGooglePlayServicesAvailable == ConnectionResult.SUCCESS;
	}

	public void registerGcm(final Context context, final ResultCallback2<String> listener) {
		// A null context returns without invoking the listener at all; otherwise registration runs
		// on registerExecutor and the outcome reaches the listener from that thread.
		if (context == null) {
			return;
		}

		ThreadPools.registerExecutor.execute(() -> {
			try {
				String gcmRegistrationId = registerGcmSync(context);
				if (listener != null) {
					listener.onSuccess(gcmRegistrationId);
				}
			} catch (Exception e) {
				if (listener != null) {
					listener.onError(e);
				}
			}
		});
	}

	/**
	 * Blocking GCM registration inside SafeRunner.runSafely. On success the id is logged only as
	 * its MD5 hash, persisted through PushUtils so registerPush can read it later, and set as the
	 * value that orElse returns, with "" as the fallback.
	 */
	private String registerGcmSync(Context context) {
		final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		final ObservableValue2<String> result = new ObservableValue2<>();
		SafeRunner.runSafely(() -> {
			String gcmRegistrationId = gcm.register(mSenderId);
			Logger.debug("[registerGcmSync] senderId : " + mSenderId + ", registrationIdHash : " + PushUtils.getMD5Hashed(gcmRegistrationId));

			PushUtils.setRegistrationId(gcmRegistrationId);
			result.setValue(gcmRegistrationId);
		});
		return result.orElse("");
	}

	public void unregisterGcm(final Context context, final ResultCallback2<Void> listener) {
		if (context == null) {
			return;
		}

		// Runs on pushExecutor; only an IOException from unregister is forwarded to onError, and
		// success is reported with a null argument.
		ThreadPools.pushExecutor.execute(() -> {
			try {
				unregisterGcmSync(context);
				if (listener != null) {
					listener.onSuccess(null);
				}
			} catch (IOException e) {
				if (listener != null) {
					listener.onError(e);
				}
			}
		});
	}

	private void unregisterGcmSync(Context context) throws IOException {
		GoogleCloudMessaging.getInstance(context).unregister();
	}

	public void registerPush(ResultCallback2<String> listener) {
		// Uses the id last stored by registerGcmSync; if none was stored, the empty default makes
		// the overload report IllegalArgumentException.
		registerPush(PushUtils.getRegistrationId(), listener);
	}

	public void registerPush(final String registrationId, final ResultCallback2<String> listener) {
		// Empty or null ids fail immediately on the caller's thread, before any executor work is
		// queued.
		if (TextUtils.isEmpty(registrationId)) {
			if (listener != null) {
				listener.onError(new IllegalArgumentException("registrationId is EMPTY"));
			}
			return;
		}

		ThreadPools.pushExecutor.execute(() -> registerPushSync(registrationId, listener));
	}

	private void registerPushSync(String registrationId, ResultCallback2<String> listener) {
		PushUpdateParam param = new PushUpdateParam(registrationId, DeviceInfoUtil.getDeviceId(), true);

		// The network call runs on a freshly started thread, so the pushExecutor task ends right
		// after start() and the listener is called from this new thread.
		new Thread(() -> {
			try {
				OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
				// Each request is copied with its User-Agent header replaced by UserAgentHelper's
				// value, keeping the original method and body.
				clientBuilder.addInterceptor(chain -> {
					Request original = chain.request();
					Request userAgentRequest = original.newBuilder()
							.header("User-Agent", UserAgentHelper.getUserAgent())
							.method(original.method(), original.body())
							.build();

					return chain.proceed(userAgentRequest);
				});

				// Base URL comes from the looks.push.url system property, with a built-in fallback
				// when the property is unset.
				Retrofit retrofit = new Retrofit.Builder()
						.baseUrl(System.getProperty("looks.push.url", "https://api.app-backend.example"))
						.addConverterFactory(GsonConverterFactory.create())
						.client(clientBuilder.build())
						.build();

				PushRetroService pushRetroService = retrofit.create(PushRetroService.class);
				PushUpdateResult pushUpdateResult = pushRetroService.update(param).execute().body();
				// A null body or result makes these dereferences throw, which the catch below
				// turns into onError. On success the server's notiOff flag is stored before the
				// device token is handed to the listener.
				AppComponents.getInstance().lookStats.notificationOff.setValue(pushUpdateResult.result.notiOff);

				if (listener != null) {
					listener.onSuccess(pushUpdateResult.result.deviceToken);
				}
			} catch (Exception | AssertionError e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onError(e);
				}
			}
		}).start();
	}

	public void unregisterPush(final String registrationIdHash, final ResultCallback2<Void> listener) {
		if (TextUtils.isEmpty(registrationIdHash)) {
			if (listener != null) {
				listener.onError(new IllegalArgumentException("registrationId is EMPTY"));
			}
			return;
		}

		ThreadPools.pushExecutor.execute(new Runnable() {
			@Override
			public void run() {
				unregisterPushSync(registrationIdHash, listener);
			}
		});
	}

	private void unregisterPushSync(String registrationIdHash, ResultCallback2<Void> listener) {
		if (TextUtils.isEmpty(registrationIdHash) && listener != null) {
			listener.onError(new IllegalArgumentException("registrationIdHash is EMPTY"));
		}
	}

	public void unregisterGcmThenUnregisterPush(final Context context, final ResultCallback2<Void> listener) {
		ThreadPools.unregisterExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The id is copied into a local and the stored value cleared before the GCM
					// unregister, so the store is emptied even if unregister throws; the hash
					// comes from the local copy. If nothing was stored, the hash is "" and
					// unregisterPushSync reports IllegalArgumentException.
					String registrationId = PushUtils.getRegistrationId();
					PushUtils.setRegistrationId("");

					unregisterGcmSync(context);

					String udid = PushUtils.getMD5Hashed(registrationId);

					Logger.debug("[unregisterGcmThenUnregisterPush] hash : " + udid);

					unregisterPushSync(udid, listener);
				} catch (IOException e) {
					if (listener != null) {
						listener.onError(e);
					}
				}
			}
		});
	}

	/**
	 * Sends the badge-count broadcast naming this app's package and launcher activity; nothing is
	 * sent when no launcher activity is found, and any exception is swallowed.
	 */
	public static void updateAppBadgeForSamsungLauncher(int badgeCount) {
		try {
			Context context = LooksApp.getAppContext();
			String launcherClassName = getLauncherClassName(context);
			if (launcherClassName != null) {
				Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
				intent.putExtra("badge_count", badgeCount);
				intent.putExtra("badge_count_package_name", context.getPackageName());
				intent.putExtra("badge_count_class_name", launcherClassName);
				context.sendBroadcast(intent);
			}
		} catch (Exception ignored) {

		}
	}

	public static String getLauncherClassName(Context context) {
		PackageManager packageManager = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Returns the first launcher activity whose package matches this app's, compared
		// case-insensitively, or null when none matches.
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
		for (ResolveInfo res : resolveInfos) {
			if (res.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
				return res.activityInfo.name;
			}
		}
		return null;
	}
}
