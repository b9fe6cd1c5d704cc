/*
 * IoCallback that GrowthyAnalytics.init passes to SafeRunner.runSafely. Its call builds a fixed
 * property set and stores the manager created for the device id in
 * GrowthyAnalytics.growthyManager, which enables that class's event methods.
 */
package unnamed;

import android.content.Context;

import com.linecorp.common.android.growthy.GrowthyManager;

final class InitGrowthyTask implements IoCallback {
	private final Context context;

	private InitGrowthyTask(Context context) {
		this.context = context;
	}

	public static IoCallback create(Context context) {
		return new InitGrowthyTask(context);
	}

	@Override
	public void call() {
		GrowthyManager.GrowthyProperty property = new GrowthyManager.GrowthyProperty(
				"YOUR_GROWTHY_SERVICE_CODE", "NONE", "REAL", "gp", false);
		GrowthyAnalytics.growthyManager = GrowthyManager.getInstance(context,
				DeviceInfoUtil.getDeviceId(), 1, property);
	}
}
