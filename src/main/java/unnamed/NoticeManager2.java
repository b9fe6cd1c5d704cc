/*
 * Moves notices between server responses, the local database and preferences, using only static
 * methods. mergeNotices stores each valid server notice as JSON, deletes invalid ones and rebuilds
 * the full list from the database. getBannerNotifications reads stored banners back, picks an
 * image URL for the screen density and attaches any cached bytes; checkBannerImages then starts a
 * loader for each banner that has none. fetchFilteredNotices narrows and sorts a list and deletes
 * what the classifier removes. Most methods synchronize on the class, so merges, banner reads and
 * filtering never overlap.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

import jp.quatenex.common.android.notice.notification.BannerImageLoader;
import jp.quatenex.common.android.notice.notification.NotificationLoader;

public class NoticeManager2 {

    private static LanLogger log = new LanLogger("LAN-NDManager");

    /**
     * setNotices and getNotices hand over the list object itself, so all callers share one mutable
     * list.
     */
    private static List<Notice> notices = new ArrayList<Notice>();

    public synchronized static void setNotices(List<Notice> notices) {
        NoticeManager2.notices = notices;
    }

    public synchronized static List<Notice> getNotices() {
        return NoticeManager2.notices;
    }

    public synchronized static void saveLastRevision(long lastRv) {
        PrefsUtil.putLong("notice_last_revision", lastRv);
    }

    public synchronized static void saveServerTimestamp(long serverTimestamp) {
        PrefsUtil.putLong("notice_server_timestamp", serverTimestamp);
    }

    public synchronized static void saveLocalTimestamp(long localTimestamp) {
        PrefsUtil.putLong("notice_local_timestamp", localTimestamp);
    }

    /**
     * Unsynchronized reads that each return 0 until a value is saved. NoticeListRequest sends this
     * revision with every list request.
     */
    public static long getLastRevision() {
        return PrefsUtil.getLong("notice_last_revision", 0L);
    }

    public static long getServerTimestamp() {
        return PrefsUtil.getLong("notice_server_timestamp", 0L);
    }

    public static long getLocalTimestamp() {
        return PrefsUtil.getLong("notice_local_timestamp", 0L);
    }

    /**
     * Example: the server sends ids 5 (valid) and 7 (invalid) while the database holds 3 and 7.
     * Row 5 is written and row 7 is deleted. Rows 3 and 5 are then read back: 5 is kept without a
     * second check because it came in this response, and 3 is kept only if it still passes
     * isValidNotice. The result follows database row order, not server order.
     */
    public synchronized static List<Notice> mergeNotices(
            List<Notice> serverNotices, long lastRv) {
        NoticeDbHelper noticeDbHelper = new NoticeDbHelper(
                LineNoticeConfig.getContext());

        MessageConverter converter = new MessageConverter();
        JsonMapper<Notice> jsonMapper = new JsonMapper<Notice>(converter);

        List<Notice> newNotices = new ArrayList<Notice>();

        for (Notice serverNotice : serverNotices) {
            if (NoticeUtil.isValidNotice(serverNotice)) {
                newNotices.add(serverNotice);
                try {
                    // Each upsert writes a read timestamp of 0, replacing any read time stored for
                    // that id. If JSON conversion fails, the notice stays in newNotices but
                    // nothing is stored for it.
                    noticeDbHelper.upsertPref(serverNotice.getId(),
                            jsonMapper.toJson(serverNotice), 0);
                } catch (JSONException e) {
                    log.error(
                            "mergeToNotificationListInDB id:"
                                    + serverNotice.getId(), e);
                }
            } else {
                noticeDbHelper.deleteByNotificationId(serverNotice.getId());
            }
        }

        List<Notice> allNotices = new ArrayList<Notice>();

        List<NoticeDbHelper.NoticeRecord> allPrefs = noticeDbHelper
                .findAllPrefs();
        log.debug("notification db size : " + allPrefs.size());
        for (NoticeDbHelper.NoticeRecord prefData : allPrefs) {
            try {
                Notice noti = jsonMapper.fromJsonString(prefData.jsonData);
                if (noti != null) {
                    // Notices from this response were validated above, so only older stored
                    // notices are checked again here, and they are deleted when they no longer
                    // pass.
                    if (containsId(newNotices, noti.getId()) == false) {
                        if (NoticeUtil.isValidNotice(noti) == false) {
                            noticeDbHelper
                                    .deleteByNotificationId(prefData.notiId);
                            continue;
                        }
                    }
                    allNotices.add(noti);
                } else {
                    // A row that parses to null, like one that throws JSONException, is logged and
                    // left in the database.
                    log.error("db data to notiData error JsonData : "
                            + prefData.jsonData);
                }
            } catch (JSONException e) {
                log.error("NoticePrefData json", e);
            }
        }

        // 0 means the response carried no revision, so the stored one is kept. NoticeMessageList
        // defaults to 0.
        if (lastRv != 0) {
            saveLastRevision(lastRv);
        }

        return allNotices;
    }

    /**
     * Linear scan by id, so the merge makes one pass over newNotices for each stored row.
     */
    private static boolean containsId(List<Notice> notices, long id) {
        for (Notice noti : notices) {
            if (noti.getId() == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * Keeps only stored notices whose type parses to banner2 or bannerlg, deleting any banner that
     * no longer passes isValidNotice. With loadImage true, each kept banner also gets an image URL
     * and any cached bytes.
     */
    public synchronized static List<Notice> getBannerNotifications(
            boolean loadImage) {
        NoticeDbHelper noticeDbHelper = new NoticeDbHelper(
                LineNoticeConfig.getContext());
        MessageConverter converter = new MessageConverter();
        JsonMapper<Notice> jsonMapper = new JsonMapper<Notice>(converter);

        List<Notice> bannerNotices = new ArrayList<Notice>();

        List<NoticeDbHelper.NoticeRecord> allPrefs = noticeDbHelper
                .findAllPrefs();

        log.debug("getBannerNotificationListInDB");
        for (NoticeDbHelper.NoticeRecord prefData : allPrefs) {
            try {
                Notice noti = jsonMapper.fromJsonString(prefData.jsonData);
                if (noti != null) {
                    if (noti.getType() == NoticeType.banner2
                            || noti.getType() == NoticeType.bannerlg) {

                        if (NoticeUtil.isValidNotice(noti) == false) {
                            noticeDbHelper
                                    .deleteByNotificationId(prefData.notiId);
                            continue;
                        }

                        bannerNotices.add(noti);

                        if (loadImage) {
                            int screenDpi = LineNoticeConfig.getContext()
                                    .getResources().getDisplayMetrics().densityDpi;

                            HashMap<String, String> dpiImages = noti
                                    .getDpiImages();

                            String contentUrl = null;

                            // An exact density key wins; otherwise the nearest key is used.
                            // Example: at density 320 with keys 240 and 480, 240 is 80 away and
                            // 480 is 160 away, so 240's URL is used. On a tie, the strict
                            // comparison keeps whichever key comes first in HashMap order. A
                            // non-integer key makes parseInt throw NumberFormatException, which
                            // the JSONException handler does not catch.
                            if (dpiImages != null && dpiImages.size() > 0) {
                                contentUrl = dpiImages.get(String
                                        .valueOf(screenDpi));

                                if (contentUrl == null) {
                                    Set<String> keys = dpiImages.keySet();

                                    int minDiff = 0;
                                    int dpi = 0;

                                    for (String key : keys) {
                                        int tempDpi = Integer.parseInt(key);

                                        // A dpi of 0 means nothing has been chosen yet, so the
                                        // first key seeds both dpi and minDiff.
                                        if (dpi == 0) {
                                            dpi = tempDpi;
                                            minDiff = Math.abs(tempDpi
                                                    - screenDpi);
                                        } else {

                                            int diff = Math.abs(tempDpi
                                                    - screenDpi);

                                            if (minDiff > diff) {
                                                dpi = tempDpi;
                                                minDiff = diff;
                                            }
                                        }
                                    }

                                    contentUrl = dpiImages.get(String
                                            .valueOf(dpi));
                                }

                                // DPI로 뽑은 이미지로 바꿔주기.
                                noti.setContentUrl(contentUrl);

                            } else {
                                // Without a density map, the notice's own contentUrl is used
                                // unchanged.
                                contentUrl = noti.getContentUrl();
                            }

                            // The chosen URL is also the image table key. Because noti was just
                            // parsed from JSON, setContentUrl above changes only the returned
                            // object, not the stored row.
                            byte[] imageResult = noticeDbHelper
                                    .findImageData(contentUrl);
                            if (imageResult != null) {
                                noti.setBannerImage(imageResult);
                                log.debug("bannerImg exist id : "
                                        + noti.getId() + noti.getTitle());
                            } else {
                                log.debug("bannerImg null id : " + noti.getId()
                                        + " " + noti.getTitle());
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                log.error("NoticePrefData json", e);
            }
        }

        return bannerNotices;
    }

    /**
     * Reads the banners with images attached and starts a BannerImageLoader, given the URL and id,
     * for each banner that has no cached bytes.
     */
    public synchronized static void checkBannerImages() {
        log.debug("checkBannerImage");

        List<Notice> bannerNotifications = getBannerNotifications(true);

        for (Notice noti : bannerNotifications) {
            if (noti.getBannerImage() == null) {
                BannerImageLoader imageCallback = new BannerImageLoader(noti.getContentUrl(), noti.getId());

                imageCallback.executeTask(new Void[0]);

            } else {
                log.debug("checkBannerImage image exist "
                        + noti.getContentUrl());
            }
        }
    }

    /**
     * Under POLLING only the ImmediatelyFilter applies and the request's types are ignored.
     * Otherwise the filter is built from those types, and it stays null when types is null.
     * NoticeClassifier then splits the result; removed notices are deleted from the database, and
     * the sorted ones are returned.
     */
    public synchronized static List<Notice> fetchFilteredNotices(
            List<Notice> notifications, NoticeRequest noticeTypeFilter,
            NotificationLoader.LoadStatus loadStatus) {

        NoticeUtil.NoticeFilter showingOptionFilter = null;
        if (noticeTypeFilter.types != null) {
            showingOptionFilter = new NoticeUtil.ShowingOptionFilter(
                    noticeTypeFilter.types);
        }

        NoticeUtil.NoticeFilter finalFilter = null;
        if (loadStatus == NotificationLoader.LoadStatus.POLLING) {
            finalFilter = new NoticeUtil.ImmediatelyFilter();

        } else {
            finalFilter = showingOptionFilter;
        }

        notifications = NoticeUtil.filterNotices(notifications, finalFilter);

        NoticeClassifier classifier = new NoticeClassifier(notifications);

        List<Notice> removedNotices = classifier.getRemovedNotices();

        NoticeDbHelper noticeDbHelper = new NoticeDbHelper(
                LineNoticeConfig.getContext());

        for (Notice removedNotice : removedNotices) {
            noticeDbHelper.deleteByNotificationId(removedNotice.getId());
        }

        return classifier.getSortedNotices();
    }

    /**
     * Unlike the other writers, this method is not synchronized. It drops and recreates both
     * tables, then clears preferences through PrefsUtil.
     */
    public static void clearAll() {
        NoticeDbHelper noticeDbHelper = new NoticeDbHelper(
                LineNoticeConfig.getContext());
        noticeDbHelper.resetTables();

        PrefsUtil.clear();
    }
}
