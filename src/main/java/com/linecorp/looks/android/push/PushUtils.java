/*
 * Static helpers around push registration state and payloads. The GCM registration id and its
 * language live in PrefsStore under fixed keys, and isRegistered requires both to be non-empty.
 * getDeviceTokenHash runs the stored id through getMD5Hashed, which builds a lowercase hex string
 * via convertToHex. The remaining helpers parse numeric bundle extras, send the launcher badge
 * broadcast and build a language string from the current locale.
 */
package com.linecorp.looks.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.linecorp.looks.android.LooksApp;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import unnamed.LocaleProvider;
import unnamed.PrefsStore;

public class PushUtils {
	private static final String PUSH_KEY_TYPE = "t";

	public static String getRegistrationId() {
		// Empty string is the default when no id was ever written, which isRegistered and
		// registerPush treat as not registered.
		return PrefsStore.getInstance().getString("gcm_registration_id", "");
	}

	public static String getRegistrationLang() {
		return PrefsStore.getInstance().getString("gcm_registration_lang", "");
	}

	public static void setRegistrationId(String registrationId) {
		PrefsStore.getInstance().writeString("gcm_registration_id", registrationId);
	}

	public static void setRegistrationLang(String registrationLang) {
		PrefsStore.getInstance().writeString("gcm_registration_lang", registrationLang);
	}

	public static boolean isRegistered() {
		if (TextUtils.isEmpty(getRegistrationId()) || TextUtils.isEmpty(getRegistrationLang())) {
			return false;
		}

		return true;
	}

	public static String getDeviceTokenHash() {
		return getMD5Hashed(getRegistrationId());
	}

	public static String getMD5Hashed(String token) {
		String hashed = "";

		// Only the exact empty string short-circuits; a null token passes this check and throws
		// NullPointerException at getBytes, which uses the platform default charset.
		if ("".equals(token)) {
			return hashed;
		}

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(token.getBytes());
			byte[] bytes = digest.digest();
			digest.reset();
			hashed = new String(convertToHex(bytes));
		} catch (NoSuchAlgorithmException e) {}

		return hashed;
	}

	/**
	 * Emits two lowercase hex digits per byte, high nibble first, so a 16-byte MD5 digest yields
	 * 32 characters.
	 */
	private static String convertToHex(byte[] digest) {
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// The mask is needed because the byte is sign-extended before the shift: for 0xFB
			// (-5), >>> 4 gives 0x0FFFFFFF and & 0xf leaves 0xF.
			int first = digest[i] >>> 4 & 0xf;
			int second = digest[i] & 0xf;

			// Runs twice per byte: the first pass emits the high nibble, then first takes the low
			// nibble. Values 0-9 add 0x30 to give '0'-'9', and 10-15 map to 'a'-'f', so 0xA
			// becomes 0x61, 'a'.
			for (int j = 0; j < 2; j++) {
				if (first >= 0x0 && first <= 0x9) {
					hex.append((char) (first + 0x30));
				} else {
					hex.append((char) (first - 0x0a + 0x61));
				}
				first = second;
			}
		}

		return hex.toString();
	}

	/**
	 * A missing, empty or non-numeric value yields 0: "42" gives 42, while "abc" prints the
	 * exception and gives 0.
	 */
	public static long getLongFromBundle(String key, Bundle bundle) {
		String pushKey = bundle.getString(key);
		long pushKeyValue = 0;
		if (!TextUtils.isEmpty(pushKey)) {
			try {
				pushKeyValue = Long.valueOf(pushKey);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return pushKeyValue;
	}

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

		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
		for (ResolveInfo res : resolveInfos) {
			if (res.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
				return res.activityInfo.name;
			}
		}
		return null;
	}

	public static String getCurrentLangString() {
		Resources resources = LooksApp.getAppContext().getResources();
		Configuration configuration = resources.getConfiguration();
		Locale locale = configuration.locale;
		// Locale.toString uses underscores, so en_US becomes en-US, and the country code from
		// LocaleProvider is appended after a slash.
		String localeStr = locale.toString().replace("_", "-");
		localeStr = localeStr + "/" + LocaleProvider.getCountryCode();
		return localeStr;
	}
}
