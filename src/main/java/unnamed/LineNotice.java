/*
 * Static entry point that sets the module up and passes requests on to lower-level requesters.
 * init must run first: it stores the application context, then loads default config, then
 * initializes the environment, in that order. Notification and board requests both call
 * NotificationRequester.request, differing only in the first flag (true for notifications, false
 * for the board). The overloads without a request build a NoticeRequest and apply initDefaults.
 * sendLog returns on empty input without calling the callback; otherwise it runs an AppInfoTask in
 * parallel.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import jp.quatenex.common.android.notice.board.BoardRequester;
import jp.quatenex.common.android.notice.notification.NotificationRequester;

public final class LineNotice {

	private static final LanLogger logger = new LanLogger("LAN");
	
    /**
     * 初期化を行う。
     */
	public static void init(Context context) {
		logger.debug("LineNotice init");
        // Stores the context that LineNoticeConfig.getContext returns later; until it is set,
        // getContext throws.
        LineNoticeConfig.init(context);
        LineNoticeConfigManager.loadDefault();
        NoticeEnvironment.initAll();
		logger.debug("LineNotice init end");
    }

    /**
     * アプリリンクの処理を行うリスナーを登録する。
     */
    public static void addAppLinkListener(AppLinkListener listener) {
        // Replaces any earlier listener, because the config holds a single default listener slot,
        // wrapped in a ForwardingListener.
        LineNoticeConfig.setAppLinkListener(listener);
    }

    /**
     * Requests notifications using a default request.
     */
    public static void requestNotification(boolean isSubscriberMode, ResultCallback<UnifiedNotices> callback) {
        NoticeRequest request = new NoticeRequest();
        request.initDefaults();
        requestNotification(isSubscriberMode, request, callback);
    }

    /**
     * Requests notifications using the given request.
     */
    public static void requestNotification(boolean isSubscriberMode, NoticeRequest request, ResultCallback<UnifiedNotices> callback) {
        NotificationRequester.request(true, isSubscriberMode, request, callback);
    }

    /**
     * Requests the board using a default request.
     */
    public static void requestBoard(boolean isSubscriberMode, ResultCallback<UnifiedNotices> callback) {
        NoticeRequest request = new NoticeRequest();
        request.initDefaults();
        requestBoard(isSubscriberMode, request, callback);
    }

    /**
     * Requests the board using the given request.
     */
    public static void requestBoard(boolean isSubscriberMode, NoticeRequest request, ResultCallback<UnifiedNotices> callback) {
        NotificationRequester.request(false, isSubscriberMode, request, callback);
    }

    /**
     * Sets the board category.
     */
    public static void setBoardCategory(String category) {
        BoardRequester.setCategory(category);
    }

    /**
     * Sends a log entry; both values must be non-empty.
     */
    public static void sendLog(String logPara, String logValues, ResultCallback<String> callback) {
        // On empty input the callback is never called, so a caller waiting on it gets no result.
        if ((TextUtils.isEmpty(logPara))
                || (TextUtils.isEmpty(logValues))) {
            logger.debug("sendLog para error!");
            return;
        }

        AppInfoTask task = new AppInfoTask(logPara, logValues,
                callback);
        task.executeParallel(new Void[0]);
    }
}
