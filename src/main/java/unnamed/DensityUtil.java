/*
 * Converts density-independent units to pixels as densityDpi / 160 times the value, using either
 * the application context or a supplied one, and looks up dimension resources in pixels.
 */
package unnamed;

import android.content.Context;

import com.linecorp.looks.android.LooksApp;

public class DensityUtil {

    public static int dipToPxApp(int dip) {
        // All operands are int, so the fraction is dropped before rounding: 420 dpi and 5 dip give
        // 2100 / 160 = 13.
        return Math.round(LooksApp.getAppContext().getResources().getDisplayMetrics().densityDpi * dip / 160);
    }

    public static float dipToPxAppFloat(float dip) {
        return LooksApp.getAppContext().getResources().getDisplayMetrics().densityDpi * dip / 160;
    }

    public static int dpToPx(float dp) {
        // Float math comes first and rounding last: 420 dpi and 5 dp give 13.125, rounded to 13.
        return Math.round(dipToPxAppFloat(dp));
    }

    public static int getDimensionPixelSize(int id) {
        return LooksApp.getAppContext().getResources().getDimensionPixelSize(id);
    }

    public static int dipToPx(Context context, int dip) {
        return Math.round(context.getResources().getDisplayMetrics().densityDpi * dip / 160);
    }

    public static float dipToPxFloat(Context context, float dip) {
        return context.getResources().getDisplayMetrics().densityDpi * dip / 160;
    }
}
