/*
 * Reports whether the running Android version is at least Jelly Bean, or at least Lollipop.
 */
package unnamed;

import android.os.Build;

public class SdkVersion {

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
