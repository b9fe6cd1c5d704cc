package jp.quatenex.common.android.notice.notification;

import unnamed.NoticeRequest;
import unnamed.ResultCallback;
import unnamed.UnifiedNotices;

/**
 * Starts one notice request in the background.
 */
public final class NotificationRequester {

    private NotificationRequester() {
    }

    /**
     * isNotification: a due notice pops up after the merge (false for board and version requests).
     * isSubscriberMode: the app asks at its start, see NotificationMode. The callback may be null.
     */
    public static void request(boolean isNotification, boolean isSubscriberMode, NoticeRequest request,
                               ResultCallback<UnifiedNotices> callback) {
        // Each call builds a fresh loader. The callback is passed on as given, null included.
        new NotificationLoader(isNotification, isSubscriberMode, request, callback).executeParallel(new Void[0]);
    }
}
