/*
 * A plain data holder for app version and market link details plus an optional map of extra string
 * pairs; the fields are public and only extras has accessors.
 */
package unnamed;

import java.util.Map;

public class AppInfoData {
	public String versionCode;
	public String marketAppLink;
	public String marketBrowserLink;
	public String marketShortUrl;
	public String version;
	public Map<String, String> extras = null;

	public Map<String, String> getExtras() {
		return extras;
	}

	public void setExtras(Map<String, String> extras) {
		this.extras = extras;
	}

	@Override
	public String toString() {
		StringBuilder extraData = new StringBuilder();
		if (extras != null){
			extraData.append("[");
			for (String key : extras.keySet()) {
				// After the opening bracket the length is 1, so a comma goes before every entry
				// but the first: {a=1,b=2} gives "[a:1,b:2]", and a null map gives nothing at all.
				if (extraData.length() !=1)
					extraData.append(",");
				extraData.append(key+":"+extras.get(key));
			}
			extraData.append("]");
		}
		return "AppInfoData [version=" + version + ", versionCode=" + versionCode + ", marketAppLink=" + marketAppLink
				+ ", marketBrowserLink=" + marketBrowserLink + ", marketShortUrl=" + marketShortUrl + ", extras=" + extraData
				+ "]";
	}
	
}
