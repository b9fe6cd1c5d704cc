package unnamed;

import android.text.TextUtils;

/**
 * Takes the collector address that the look catalogue names and hands it to the analytics SDK.
 */
public class GrowthyStore {
    /**
     * TextUtils.isEmpty also covers null, so a null address is ignored as well.
     */
    public static void setUrl(String url) {
        // An empty address, or one that comes before the SDK is built, leaves the endpoint as it is.
        if (!TextUtils.isEmpty(url) && GrowthyAnalytics.growthyManager != null) {
            GrowthyAnalytics.growthyManager.setEndPoint(url);
        }
    }
}
