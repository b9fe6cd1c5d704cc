package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 현재 컨텍스트의 내부 정보 저장용.
 * 해당 어플리케이션의 버전이나 단말 정보 같은 것 저장.
 */
public class NoticeEnvironment {
	private static volatile String device = "";
	private static volatile String platformVersion = "";
	private static volatile String appVersion = "";
	private static volatile String sdkVersion = "";

	private static final LanLogger log = LogHolder.logger;

	public static void initAll() {
		loadAppVersion();
		loadPlatformVersion();
		loadDevice();
		initSdkVersion();
	}

	public static String getAppVersion() {
		if (StringUtil2.isEmpty(appVersion)
				|| appVersion.equals("0.0.0.0")) {
			loadAppVersion();
		}
		return appVersion;
	}

	private static void loadAppVersion() {
		Context context = null;
		// Getting the context is guarded on its own so that a failure returns early instead of
		// using a null context below.
		try {
			context = LineNoticeConfig.getContext();
		} catch (Exception e) {
			setAppVersion("0.0.0.0");
			log.error("setAppVer", e);
			return;
		}
		try {
			String tempVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			setAppVersion(tempVersion);
		} catch (PackageManager.NameNotFoundException e) {
			setAppVersion("0.0.0.0");
			log.error("setAppVer", e);
		} catch (Exception e) {
			setAppVersion("0.0.0.0");
			log.error("setAppVer", e);
		}
	}
	
	public static void setAppVersion(String appVer) {
		appVersion = appVer;
		log.debug("setAppVer : " + appVersion);
	}
	
	public static String getSdkVersion() {
		if (StringUtil2.isEmpty(sdkVersion)) {
			initSdkVersion();
		}
		return sdkVersion;
	}

	/**
	 * Always sets the same constant, so unlike the other values it needs no Context or Build
	 * lookup.
	 */
	public static void initSdkVersion() {
		sdkVersion = "1.0.7";
	}

	public static String getPlatformVersion() {
		if (StringUtil2.isEmpty(platformVersion)) {
			loadPlatformVersion();
		}
		return platformVersion;
	}

	private static void loadPlatformVersion() {
		setPlatformVersion(Build.VERSION.RELEASE);
	}
	
	public static void setPlatformVersion(String platformVer) {
		platformVersion = platformVer;
		log.debug("setPlatfromVer : " + NoticeEnvironment.platformVersion);
	}
	
	public static String getDevice() {
		if (StringUtil2.isEmpty(device)) {
			loadDevice();
		}
		return device;
	}

	private static void loadDevice() {
		device = Build.MODEL;
		log.debug("setDevice : " + device);
	}
}
