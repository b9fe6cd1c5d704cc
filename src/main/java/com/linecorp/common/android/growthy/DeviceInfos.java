package com.linecorp.common.android.growthy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONObject;

/**
 * This class performs operations related to device.
 */
class DeviceInfos {

    /**
     * To prohibit the instance of DeviceInfos.
     */
    private DeviceInfos() {
    }

    /**
     * Guards sdkVersion and sdkVersionLoaded in getSdkVersion.
     */
    private static final Object lock = new Object();
    private static long cacheTimestamp = java.lang.Long.MIN_VALUE;
    private static String cachedCountry = null;

    /**
     * Gets the name of the country or the region of the SIM operator.
     *
     * @param context
     * @return country name
     */
    private static String getSimCountry(Context context) {
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Locale.ENGLISH keeps the upper-casing free of locale-specific case rules. An empty ISO
        // code, as with no SIM, fails isValidCountry in the caller.
        return mgr.getSimCountryIso().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Return country specified by user in her/his device setting.
     *
     * @return country of this device-wide region/language configuration ( ISO Country Code ).
     */
    public static String getDefaultCountry() {
        Locale locale = java.util.Locale.getDefault();
        return locale.getCountry().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Returns country name derived from locale in configuration. The value can be changed in runtime(during
     * application runtime)
     *
     * @param context
     * @return country code.
     */
    public static String getLocaleCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.ENGLISH);

    }

    /**
     * To get country code. This method tries SIM country first, then the locale country, then the default country.
     *
     * @param context
     * @return country code.
     */
    public static String getCountryCode(Context context) {
        // Tries the SIM country, then the configuration locale, then the default locale. Each step
        // swallows its own exception so the next one still runs, and "ZZ" is returned when none is
        // valid.
        String country = null;
        try {
            country = getSimCountry(context);
            if (isValidCountry(country)) {
                return country;
            }
        } catch (Exception e) {
        }

        try {
            country = getLocaleCountry(context);
            if (isValidCountry(country)) {
                return country;
            }
        } catch (Exception e) {
        }

        try {
            country = getDefaultCountry();
            if (isValidCountry(country)) {
                return country;
            }
        } catch (Exception e) {
        }

        country = "ZZ"; // Unknown country code

        return country;
    }

    /**
     * To validate the country code.
     *
     * @param country
     * @return boolean value
     */
    private static boolean isValidCountry(String country) {
        // Accepts one or two characters only. A three-digit region such as "419" is rejected.
        return !TextUtils.isEmpty(country) && country.length() <= 2;
    }

    /**
     * Return language code based on ISO 639-1 standard.
     * <PRE>
     * When fail to get default language, then return "zz" string.
     * </PRE>
     *
     * @return default language setting.
     */
    public static String getLanguage() {
        String lang = Locale.getDefault().getLanguage();
        return lang == null ? "zz" : lang;
    }

    /**
     * Return package version( <PRE>getPackageInfo(...).versionName</PRE> ). When failed to get, then return empty
     * string("").<br>
     *
     * @param context
     * @return package version
     * <PRE>
     * If there is no versionName then, return empty string("").
     * </PRE>
     */
    public static String getAppVersion(Context context) {
        String appVersion = "";
        {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersion = packageInfo.versionName;
                if (appVersion == null) {
                    appVersion = "";
                }
            } catch (PackageManager.NameNotFoundException e) { // Not reachable

            }
        }
        return appVersion;

    }

    /**
     * To save string including not available characters.
     */
    private enum ReplacedToken {
        /**
         * These characters are replaced because ";" separates user agent fields and "/" separates
         * parts within a field.
         */
        SPACE(" "), DOT("."), SEMICOLON(";"), COMMMA(","), SLASH("/");

        private ReplacedToken(String value) {
            this.value = value;
        }

        private String value;

        private String getValue() {
            return value;
        }
    }

    /**
     * To replace string characters with another character.
     *
     * @param source
     * @param tokens
     * @return origin characters altered
     */
    private static String replaceTokens(String source, ReplacedToken... tokens) {
        return replaceTokens(source, "_", tokens);
    }

    /**
     * To replace original strings characters with substitute characters.
     *
     * @param origin
     * @param substitute
     * @param tokens
     * @return origin characters altered
     */
    private static String replaceTokens(String origin, String substitute, ReplacedToken... tokens) {
        // Null input gives "" whatever the other arguments. Passing no tokens replaces all of
        // them, so "4.4.2" becomes "4_4_2".
        if (origin == null) {
            origin = "";
        } else {
            if (substitute == null) {
                substitute = "_";
            }
            if (tokens.length == 0) {
                tokens = ReplacedToken.values();
            }
            for (ReplacedToken token : tokens) {
                origin = origin.replace(token.getValue(), substitute);
            }
        }
        return origin;
    }

    private static String sdkVersion = "";
    private static boolean sdkVersionLoaded = false;

    /**
     * To return SDK version.
     *
     * @param context
     * @return SDK version.
     */
    public static String getSdkVersion(Context context) {
        synchronized (lock) {
            // Once loaded, the version is cached for the life of the process.
            if (sdkVersionLoaded)
                return sdkVersion;

            // "LGC" is the prefix; an sdk_version of "2.0" in the JSON asset yields "LGC2.0".
            String frameworkName = "LGC";
            sdkVersion = frameworkName;
            if (context != null) {
                InputStream inputStream = null;
                try {
                    inputStream = context.getAssets().open("sdk_versions/LGCore.json");

                    String json = "";
                    BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                    String str;
                    while ((str = in.readLine()) != null) {
                        // Lines are rejoined with newlines before the whole text is parsed as one
                        // JSON object.
                        json += (str + "\n");
                    }

                    JSONObject jsonObject = new JSONObject(json);
                    frameworkName += jsonObject.getString("sdk_version");
                    sdkVersion = frameworkName;
                } catch (Exception e) {

                } finally {
                    if (inputStream != null)
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            // nop
                        }
                }
            }

            // Fall back to the properties file when the JSON asset gave no version.
            if (sdkVersion == "LGC") {
                if (context != null) {
                    InputStream inputStream = null;
                    try {
                        inputStream = context.getAssets().open("LGCore.properties");
                        Properties p = new Properties();
                        p.load(inputStream);
                        if (p != null) {
                            String version = p.getProperty("sdkVersion", "");
                            frameworkName += version;
                            sdkVersion = frameworkName;
                            return sdkVersion;
                        }
                    } catch (Exception e) {

                    } finally {
                        if (inputStream != null)
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                // nop
                            }
                    }
                }
            }
            sdkVersionLoaded = true;

            return sdkVersion;
        }
    }

    /**
     * Return on-line network operator as "mcc/mnc".
     *
     * @return network operator code.
     */
    public static String getCarrierCode(Context context) {
        String carrierCode = "";
        try {
            // Get current network carrier.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The operator string is the 3-digit MCC followed by a 2- or 3-digit MNC. "310260"
            // gives "310/260" and "44010" gives "440/10".
            String mcc_mnc = manager.getNetworkOperator();
            if (mcc_mnc == null) {
                mcc_mnc = "";
            }
            // An empty or short operator string throws here; the catch leaves the result as "".
            String mnc = mcc_mnc.substring(3);
            String mcc = mcc_mnc.substring(0, 3);
            carrierCode = mcc + "/" + mnc;
        } catch (Exception e) {

        }
        return carrierCode;
    }

    /**
     * To return UserAgent string.
     *
     * @param context
     * @param gameId
     * @param marketCode
     * @param advertisingId
     * @param deviceType
     * @param account
     * @return UserAgent string
     */
    public static String buildUserAgent(Context context, String gameId, String marketCode, String advertisingId,
                                        int deviceType, String account) {
        // Fields are separated by ";", so device-derived values go through replaceTokens. gameId,
        // marketCode and account are appended as given.
        String userAgent = new StringBuffer()
                .append("Growthy/").append(Constants.getVersion()).append(";") // sdkVersion
                .append(gameId).append("/").append(replaceTokens(getAppVersion(context))).append(";") // gameId, gameVersion
                .append("2").append("/").append(replaceTokens(Build.VERSION.RELEASE)).append(";") // deviceOsVer
                .append(marketCode).append(";")
                .append(replaceTokens(Build.MODEL)).append(";") // model
                .append(replaceTokens(getCountryCode(context))).append(";") // country
                .append(replaceTokens(getLanguage())).append(";") // lang
                .append(replaceTokens(advertisingId)).append(";") // adid
                .append(NetworkReachability.getNetworkType()).append(";") // networkType
                .append(deviceType).append(";")
                .append(replaceTokens(getCarrierCode(context))).append(";") // carrierCode
                .append(account).append(";") // account
                .append(replaceTokens(advertisingId)).append(";") // adid
                .append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.UK).format(new Date())).append(";") // current time
                .append(getSdkVersion(context)) // clientVersion
                .toString();
        return userAgent;
    }

}
