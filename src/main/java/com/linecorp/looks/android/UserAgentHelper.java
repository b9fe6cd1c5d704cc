/*
 * Builds the user agent string from the app's version name, the device model, the SDK level, the
 * locale tag and a country value, and caches it. getUserAgent builds it on first use, passing an
 * empty ObservableValue2. updateUserAgent rebuilds and replaces the cached value.
 */
package com.linecorp.looks.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import unnamed.BuildStage;
import unnamed.ObservableValue2;
import unnamed.LocaleProvider;

public class UserAgentHelper {
    private static String userAgent;

    public static final BuildStage BUILD_TYPE = BuildStage.fromString("RELEASE");
    
    public static String getUserAgent() {
        if (userAgent == null) {
            updateUserAgent(new ObservableValue2<String>());
        }
        return userAgent;
    }

    public static void updateUserAgent(ObservableValue2<String> locale) {
        userAgent = buildUserAgent(locale);
    }

    public static String buildUserAgent(ObservableValue2<String> localeOv) {
        String agent = "androidapp.looks";
        try {
            PackageInfo pinfo = getPackageInfo(LooksApp.getAppContext());
            String systemLanguage = getLocaleTag();
            // Example: version 1.2.0, model X1, SDK 30, locale en-US and country US give
            // "androidapp.looks/1.2.0 (X1; U; Android 30; en-US; US;)". The last field comes from
            // localeOv.orElse, with LocaleProvider's country code as the alternative.
            agent = String.format("%s/%s%s (%s; U; Android %s; %s; %s;)", "androidapp.looks", pinfo.versionName, buildTypeSuffix(BUILD_TYPE), Build.MODEL, Build.VERSION.SDK_INT, systemLanguage, localeOv.orElse(LocaleProvider.getCountryCode()));
        } catch (Exception e) {}
        return agent;
    }

    private static String buildTypeSuffix(BuildStage buildType) {
        // The switch has only a default case, so the suffix is always "".
        switch (buildType) {
            default: return "";
        }
    }

    private static String getLocaleTag() {
        // A locale whose toString is "en_US" becomes "en-US".
        return LooksApp.getAppContext().getResources().getConfiguration().locale.toString().replace("_", "-");
    }

    public static PackageInfo getPackageInfo(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        String name = ctx.getPackageName();
        try {
            return manager.getPackageInfo(name, 0);
        } catch(PackageManager.NameNotFoundException e) {
            // Both catch blocks wrap the error in a RuntimeException, which buildUserAgent
            // catches.
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
