/*
 * Tests how NoticeManager configures the LineNotice code at start, how a reply from a local
 * NoticeServer is merged into the notice database and popped up, and how the market version in a
 * reply reaches a callback. Each test first waits for the application's start to configure the
 * notice code, then points it at the server through looks.notice.url. reply and notice build the
 * JSON, request runs one notification request to completion, and storedIds reads the ids kept in
 * the database. This class's waitFor polls every 20 ms for up to about 10 seconds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.linecorp.looks.android.activity.CustomNoticeBoardActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import jp.quatenex.common.android.notice.board.BoardRequester;
import jp.quatenex.common.android.notice.notification.NoticeNotificationActivity;
import jp.quatenex.common.android.notice.notification.NotificationSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {

    @Test
    public void startUpConfiguresTheNoticeCode() throws Exception {
        awaitStart();
        // The config is reset to blank values so the wait below only passes once initialize sets
        // them again.
        LineNoticeConfig.setAppId("");
        LineNoticeConfig.setEnvironment(ServerMode.BETA);
        LineNoticeConfig.setNotificationActivity(null);
        LineNoticeConfig.setBoardActivity(null);

        NoticeManager.initialize(RuntimeEnvironment.getApplication()); // as LooksApp.onCreate does
        waitFor(() -> "looks".equals(LineNoticeConfig.getAppId()) && LineNoticeConfig.getEnvironment() == ServerMode.REAL
                && NotificationSettings.getActivity() != null && BoardRequester.getActivityClass() != null);

        assertEquals(NoticeNotificationActivity.class, NotificationSettings.getActivity());
        assertEquals(CustomNoticeBoardActivity.class, BoardRequester.getActivityClass());
    }

    @Test
    public void dueNoticeIsMergedAndPopsUpOnce() throws Exception {
        awaitStart();
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        try (NoticeServer server = NoticeServer.start()) {
            System.setProperty("looks.notice.url", server.url());
            // Notices 1 and 2 are opened and 3 is closed; only notice 1 is startupOnly. The
            // reply's lastRv is 7.
            server.reply(200, reply(now, 7, "1.5.1", notice(1, 5, "opened", now, "\"startupOnly\":true"),
                    notice(2, 6, "opened", now, "\"startupOnly\":false"), notice(3, 7, "closed", now, "\"startupOnly\":true")));

            // What NoticeManager.showNotices asks once the camera screen resumes.
            request();
            // The closed notice 3 is not stored.
            assertEquals(Arrays.asList(1L, 2L), storedIds());
            Intent popup = shadowOf(app).getNextStartedActivity();
            assertEquals(NoticeNotificationActivity.class.getName(), popup.getComponent().getClassName());
            NoticeNotificationActivity activity = Robolectric.buildActivity(NoticeNotificationActivity.class, popup).setup().get();
            ArrayList<View> title = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(title, "Title 1", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, title.size());
            // After notice 1 pops up, only notice 2 remains stored.
            assertEquals(Arrays.asList(2L), storedIds());

            request();
            // The first request sends local revision 0 and the second sends 7, the lastRv kept
            // from the first reply.
            assertTrue(server.requests().get(0).contains("notificationLocalRv=0"));
            assertTrue(server.requests().get(1).contains("notificationLocalRv=7"));
            // The second request must not pop anything up.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void marketVersionOfTheNoticeReplyReachesTheCallback() throws Exception {
        awaitStart();
        // A blank marketVersion makes the first call ask the server; it is reset in finally.
        NoticeManager.marketVersion = "";
        try (NoticeServer server = NoticeServer.start()) {
            System.setProperty("looks.notice.url", server.url());
            server.reply(200, reply(System.currentTimeMillis(), 0, "1.6.0"));
            List<String> versions = new CopyOnWriteArrayList<>();

            NoticeManager.fetchMarketVersion(versions::add); // as the settings screen asks
            waitFor(() -> !versions.isEmpty());
            NoticeManager.fetchMarketVersion(versions::add);

            assertEquals(Arrays.asList("1.6.0", "1.6.0"), versions);
            // The second call is answered without another request.
            assertEquals(1, server.requests().size());
        } finally {
            NoticeManager.marketVersion = "";
        }
    }

    private static void request() throws InterruptedException {
        AtomicInteger done = new AtomicInteger();
        // The callback counts completions whether or not they succeed.
        LineNotice.requestNotification(true, (success, result) -> done.incrementAndGet());
        waitFor(() -> done.get() == 1);
    }

    private static List<Long> storedIds() {
        List<Long> ids = new ArrayList<>();
        for (NoticeDbHelper.NoticeRecord record : new NoticeDbHelper(RuntimeEnvironment.getApplication()).findAllPrefs()) {
            ids.add(record.notiId);
        }
        // Sorting by natural order makes the comparison independent of database order.
        ids.sort(null);
        return ids;
    }

    static String notice(long id, long revision, String status, long now, String more) {
        // open is one hour (3,600,000 ms) before now and close one hour after, so each notice is
        // within its window; its title is "Title " plus its id.
        return "{\"id\":" + id + ",\"revision\":" + revision + ",\"status\":\"" + status + "\",\"open\":" + (now - 3600000)
                + ",\"close\":" + (now + 3600000) + ",\"type\":\"system\",\"format\":1,\"title\":\"Title " + id
                + "\",\"body\":\"Body\"," + more + "}";
    }

    /** The notice server's combined reply. */
    static String reply(long now, long lastRv, String version, String... notices) {
        // count equals the number of notices passed in, and noticeNewCount is always 0.
        return "{\"notifications\":{\"result\":{\"lastRv\":" + lastRv + ",\"count\":" + notices.length + ",\"timestamp\":" + now
                + ",\"notifications\":[" + String.join(",", notices) + "]}},\"noticeNewCount\":{\"result\":{\"newCount\":0}},"
                + "\"app\":{\"result\":{\"version\":\"" + version + "\"}}}";
    }

    /** Waits until this test's application start has configured the notice code (InitTask2). */
    public static void awaitStart() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> {
            try {
                // Both the configured context and a non-empty pref_country are required; a
                // RuntimeException from these reads counts as not started yet.
                return LineNoticeConfig.getContext() == app && !PrefsUtil.getString("pref_country", "").isEmpty();
            } catch (RuntimeException notYet) {
                return false;
            }
        });
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds; the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
