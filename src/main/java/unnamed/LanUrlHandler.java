package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.linecorp.looks.android.activity.ShopActivity;

import java.net.URISyntaxException;

/**
 * Routes the links of the notice and help web pages. http and https pages stay in the WebView;
 * market links open outside (store or browser); intent links open the app they name; a lan link,
 * "lan://host?target", picks an action by its host (browser, webview or close) and carries the
 * target URL as its whole query; any other URL is handed to the app's AppLinkListener.
 */
public final class LanUrlHandler {
	private static final LanLogger log = new LanLogger("LAN-UrlHandler");

	/**
	 * Schemes compare without regard to case. A Uri with no scheme matches none of these checks.
	 */
	public static boolean isWebPageUrl(Uri uri) {
		return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
	}

	public static boolean isExternalBrowserUrl(Uri uri) {
		return "market".equalsIgnoreCase(uri.getScheme());
	}

	public static boolean isExternalAppUrl(Uri uri) {
		return "intent".equalsIgnoreCase(uri.getScheme());
	}

	public static boolean isLanSchemeUrl(Uri uri) {
		return "lan".equalsIgnoreCase(uri.getScheme());
	}

	public static boolean isOpenBrowserHost(String host) {
		return "browser".equalsIgnoreCase(host);
	}

	public static boolean isLoadUrlHost(String host) {
		return "webview".equalsIgnoreCase(host);
	}

	public static boolean isCloseHost(String host) {
		return "close".equalsIgnoreCase(host);
	}

	/**
	 * "lan://browser?https://a.example/?b=1" gives host "browser" and query "https://a.example/?b=1".
	 * Returns null when the text after "://" has no host.
	 */
	public static HostQueryPair parseLanScheme(String url) {
		// Only the first "://" is used, so a target URL inside the query keeps its own scheme.
		int start = url.indexOf("://");
		if (start < 0) {
			return null;
		}
		String rest = url.substring(start + 3);
		// The first '?' splits host from query; any later '?' stays inside the target.
		int mark = rest.indexOf('?');
		HostQueryPair pair = new HostQueryPair();
		pair.host = mark < 0 ? rest : rest.substring(0, mark);
		// With no '?' the query is empty, never null.
		pair.query = mark < 0 ? "" : rest.substring(mark + 1);
		if (pair.host.endsWith("/")) {
			pair.host = pair.host.substring(0, pair.host.length() - 1);
		}
		return StringUtil2.isEmpty(pair.host) ? null : pair;
	}

	public static void openExternalBrowser(Context context, String url) {
		startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void openExternalApp(Context context, String url) {
		try {
			// Intent.parseUri can throw for malformed text; limitToBrowsable runs before the
			// launch.
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			ShopActivity.limitToBrowsable(intent);
			startActivity(context, intent);
		} catch (URISyntaxException e) {
			// A malformed intent URL is logged and nothing opens.
			log.error("openExternalApp " + url, e);
		}
	}

	public static void loadUrl(WebView view, String url) {
		view.loadUrl(url);
	}

	public static void handleUnknownUrl(String url) {
		LineNoticeConfig.getDefaultListener().onAppLink(url);
	}

	private static void startActivity(Context context, Intent intent) {
		// NEW_TASK is needed because context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no app takes the link, it is logged, not thrown.
			log.error("no activity for " + intent, e);
		}
	}
}
