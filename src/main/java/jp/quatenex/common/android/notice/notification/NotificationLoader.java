/*
 * Loads the unified notices reply in the background and turns it into a UnifiedNotices, with one
 * loaded flag and one error for each part: notifications, new count and app info. fetchApiResult
 * runs the request, copies each part, and merges any notifications into NoticeManager2. For a
 * notification request, merge also stores the first due notice in dueNotice, which onResultReady
 * later reads to start the pop-up activity. The fetch must therefore finish before onResultReady
 * for dueNotice to be set.
 */
package jp.quatenex.common.android.notice.notification;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import jp.quatenex.common.android.notice.board.BoardRequester;

import org.json.JSONException;

import unnamed.ErrorResponse;
import unnamed.JsonMapper;
import unnamed.LineNoticeConfig;
import unnamed.MessageConverter;
import unnamed.Notice;
import unnamed.NoticeAsyncTask;
import unnamed.NoticeError;
import unnamed.NoticeListRequest;
import unnamed.NoticeManager2;
import unnamed.NoticeMessageList;
import unnamed.NoticeRequest;
import unnamed.NoticeResult;
import unnamed.ResponseConverter;
import unnamed.ResultCallback;
import unnamed.ServerUrls;
import unnamed.TaskResult;
import unnamed.UnifiedNotices;
import unnamed.UnifiedNoticesData;

/**
 * Fetches the unified notices reply in the background and merges its notices into the notice
 * database. For a notification request the first due notice then pops up, on the main thread.
 */
public class NotificationLoader extends NoticeAsyncTask<UnifiedNotices> {

    /**
     * Why notices are filtered: a request by the app, or a poll that lets only urgent ones through.
     */
    public enum LoadStatus {
        REQUEST, POLLING
    }

    private final boolean isNotification;
    private final boolean isSubscriberMode;
    private final NoticeRequest request;
    private Notice dueNotice;

    NotificationLoader(boolean isNotification, boolean isSubscriberMode, NoticeRequest request,
                       ResultCallback<UnifiedNotices> callback) {
        super(callback);
        this.isNotification = isNotification;
        this.isSubscriberMode = isSubscriberMode;
        this.request = request;
    }

    @Override
    protected TaskResult<UnifiedNotices> fetchApiResult() {
        NoticeListRequest<UnifiedNoticesData> loader = new NoticeListRequest<UnifiedNoticesData>();
        loader.configure(BoardRequester.getCategory(), null);
        loader.setParser(new JsonMapper<UnifiedNoticesData>(new ResponseConverter()));
        TaskResult<UnifiedNoticesData> loaded = loader.load(ServerUrls.getApiBaseUrl());
        UnifiedNoticesData data = loaded.getData();
        // A reply with no data at all becomes an error result carrying the loader's error, and
        // nothing is merged.
        if (data == null) {
            return new TaskResult<UnifiedNotices>(loaded.getError());
        }

        UnifiedNotices notices = new UnifiedNotices();
        notices.notifications = data.notifications;
        // Each part counts as loaded when its value is present, and each keeps its own server
        // error, if any, converted by toError.
        notices.notificationsLoaded = data.notifications != null;
        notices.notificationError = toError(data.notificationError);
        notices.newCount = data.newCount;
        notices.newCountLoaded = data.newCount != null;
        notices.newCountError = toError(data.newCountError);
        notices.appInfo = data.appInfo;
        notices.appInfoLoaded = data.appInfo != null;
        notices.appInfoError = toError(data.appInfoError);
        if (data.notifications != null) {
            merge(data.notifications);
        }

        TaskResult<UnifiedNotices> result = new TaskResult<UnifiedNotices>();
        result.setData(notices);
        return result;
    }

    /**
     * Keeps the server clock, merges, fetches missing banner images and picks the due notice.
     */
    private void merge(NoticeMessageList list) {
        // The server and local clocks are saved together, pairing the server's timestamp with the
        // device time at which it was received.
        NoticeManager2.saveServerTimestamp(list.getTimestamp());
        NoticeManager2.saveLocalTimestamp(System.currentTimeMillis());
        List<Notice> merged = NoticeManager2.mergeNotices(list.getNotifications(), list.getLastRv());
        NoticeManager2.setNotices(merged);
        NoticeManager2.checkBannerImages();
        // Only a notification request looks for a due notice; otherwise, dueNotice stays null and
        // no pop-up starts.
        if (isNotification) {
            // The mode governs this filtering, so both run under the manager's lock.
            synchronized (NoticeManager2.class) {
                NotificationMode.setUserCase(isSubscriberMode);
                List<Notice> due = NoticeManager2.fetchFilteredNotices(merged, request, LoadStatus.REQUEST);
                // Only the first filtered notice pops up, and an empty filter result leaves
                // dueNotice null.
                dueNotice = due.isEmpty() ? null : due.get(0);
            }
        }
    }

    private static NoticeError toError(ErrorResponse error) {
        // A null error response maps to null; anything else becomes a SERVER_ERROR carrying the
        // server's message.
        return error == null ? null : new NoticeError(NoticeError.ErrorType.SERVER_ERROR, error.getErrorMessage());
    }

    @Override
    protected void onResultReady(NoticeResult<UnifiedNotices> result) {
        Class<?> activity = NotificationSettings.getActivity();
        // Nothing starts when there is no due notice, when notifications are disabled, or when no
        // activity class is set.
        if (dueNotice == null || !NotificationSettings.isEnabled() || activity == null) {
            return;
        }
        try {
            Context context = LineNoticeConfig.getContext();
            Intent intent = new Intent(context, activity);
            // The context comes from the notice config and may not be an Activity, and starting an
            // activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(NoticeNotificationActivity.EXTRA_NOTICE, new JsonMapper<Notice>(new MessageConverter()).toJson(dueNotice));
            context.startActivity(intent);
        } catch (JSONException e) {
            // If the notice fails to serialize, the failure is only logged and the notice is not
            // shown.
            logger.error("pop-up notice " + dueNotice.getId(), e);
        }
    }
}
