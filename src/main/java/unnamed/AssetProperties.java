/*
 * Loads a Properties set from an app asset, using the primary name unless it is empty; any failure
 * is swallowed and the possibly empty set is returned.
 */
package unnamed;

import android.content.res.AssetManager;

import java.util.Properties;

public final class AssetProperties {
	public static Properties loadFromAssets(String primary, String schecondary) {
		String propertiesFileName = StringUtil2.isEmpty(primary) ? schecondary : primary;
		Properties prop = new Properties();
		try {
			AssetManager assetManager = LineNoticeConfig.getContext().getAssets();
			prop.load(assetManager.open(propertiesFileName));
		} catch (Exception e) {
			;
		}
		return prop;
	}
}
