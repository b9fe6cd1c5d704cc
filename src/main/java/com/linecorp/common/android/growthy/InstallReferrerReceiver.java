/*
 * Stores the referrer string delivered with an install broadcast in the private SharedPreferences
 * file SCC_PrefName under the key InstallReferrer, where other code can read it later.
 */
package com.linecorp.common.android.growthy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.linecorp.common.android.growthy.util.LogUtil;

// Google Play Install Referrer APIに対応するためのBroadcast Receiver
public class InstallReferrerReceiver extends BroadcastReceiver {

	private static final String TAG = InstallReferrerReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.debug(TAG, "is called.");
		String referrer = intent.getStringExtra("referrer");
		LogUtil.debug(TAG, "Install referrer : " + referrer);

		// Install referrerが取得できた場合、SharedPreferencesに保存する
		if (TextUtils.isEmpty(referrer) == false) {

			SharedPreferences prefs = context.getSharedPreferences("SCC_PrefName", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("InstallReferrer", referrer);
			// commit writes synchronously before the receiver returns. A missing or empty referrer
			// leaves any stored value as it is, while a new one overwrites it.
			editor.commit();
			LogUtil.debug(TAG, "Save install referrer in SharedPreferences");
		}
		LogUtil.debug(TAG, "is finished.");
	}
}
