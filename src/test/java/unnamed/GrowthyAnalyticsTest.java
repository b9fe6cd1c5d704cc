/*
 * Checks that after Robolectric starts the application, the static analytics manager is
 * initialized and uses DeviceInfoUtil.getDeviceId as its user id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The analytics SDK as the app's start builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowthyAnalyticsTest {

    @Test
    public void appStartBuildsTheManagerWithTheDeviceId() {
        assertTrue(GrowthyAnalytics.growthyManager.isInitialized());
        assertEquals(DeviceInfoUtil.getDeviceId(), GrowthyAnalytics.growthyManager.getUserId());
    }
}
