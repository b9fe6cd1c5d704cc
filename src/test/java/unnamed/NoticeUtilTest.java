/*
 * Tests how NoticeUtil decides whether a notice may be shown now and whether it is still valid.
 * The cases cover the open/close window on a saved server clock, app-version targets, repeat
 * intervals kept in the notice database, and the startup-only and immediate flags under the
 * notification mode. Notices are built from JSON relative to the device time taken per test
 * instance.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import jp.quatenex.common.android.notice.notification.NotificationMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeUtilTest {
    private final long now = System.currentTimeMillis();
    private static final long HOUR = 3600000;

    @Before
    public void start() throws Exception {
        NoticeManagerTest.awaitStart();
        NotificationMode.setUserCase(true);
    }

    @Test
    public void dueWindowFollowsTheServerClock() {
        // Opens in one hour and closes in three, so it cannot show yet but is still valid.
        Notice later = notice(1, "\"startupOnly\":true", now + HOUR, now + 3 * HOUR);
        assertFalse(NoticeUtil.isAvailableToShow(later));
        assertTrue(NoticeUtil.isValidNotice(later));

        // The server clock is two hours ahead of this device's.
        NoticeManager2.saveServerTimestamp(now + 2 * HOUR);
        // With both timestamps saved, the checks follow the server clock: now+2h lies inside
        // [now+1h, now+3h], while a notice closing at now+1h has already closed.
        NoticeManager2.saveLocalTimestamp(now);
        assertTrue(NoticeUtil.isAvailableToShow(later));
        assertFalse(NoticeUtil.isValidNotice(notice(2, "\"startupOnly\":true", now - HOUR, now + HOUR)));
    }

    @Test
    public void targetsCompareTheAppVersionPartByPart() {
        // The app is 1.5.1.
        assertFalse(shows("ge", "1.10"));
        // Parts compare as numbers, so 1.10 (10 > 5) ranks above 1.5.1 and "ge" fails.
        assertTrue(shows("ge", "1.5"));
        assertFalse(shows("le", "1.5"));
        assertTrue(shows("le", "1.5.1.9"));
        assertFalse(shows("eq", "1.6"));
        Notice upcoming = notice(1, "\"startupOnly\":true,\"targets\":[{\"type\":\"appVer\",\"value\":\"1.6\",\"condition\":\"eq\"}]",
                now - HOUR, now + HOUR);
        // An unmatched target hides the notice but leaves it valid.
        assertTrue(NoticeUtil.isValidNotice(upcoming));
    }

    @Test
    public void repeatedNoticeWaitsItsIntervalAndStartupOnlyFollowsTheMode() {
        Notice repeat = notice(1, "\"startupOnly\":true,\"repeat\":true,\"interval\":24", now - HOUR, now + HOUR);
        NoticeManager2.mergeNotices(Collections.singletonList(repeat), 1);
        assertTrue(NoticeUtil.isAvailableToShow(repeat));
        NoticeUtil.updateShownState(1, true);
        assertFalse(NoticeUtil.isAvailableToShow(repeat));
        // Sets the last-shown time 25 hours back, past the interval of 24, so it may show again.
        new NoticeDbHelper(LineNoticeConfig.getContext()).upsertPref(1, null, now - 25 * HOUR);
        assertTrue(NoticeUtil.isAvailableToShow(repeat));

        Notice plain = notice(2, "\"startupOnly\":false", now - HOUR, now + HOUR);
        Notice immediate = notice(3, "\"immediately\":true", now - HOUR, now + HOUR);
        assertFalse(NoticeUtil.isAvailableToShow(plain));
        assertTrue(NoticeUtil.isAvailableToShow(immediate));
        // Outside user case, only notices that are not startup-only show, while immediate ones
        // show in both modes.
        NotificationMode.setUserCase(false);
        assertTrue(NoticeUtil.isAvailableToShow(plain));
        assertFalse(NoticeUtil.isAvailableToShow(repeat));
        assertTrue(NoticeUtil.isAvailableToShow(immediate));
    }

    private boolean shows(String condition, String version) {
        return NoticeUtil.isAvailableToShow(notice(1, "\"startupOnly\":true,\"targets\":[{\"type\":\"appVer\",\"value\":\""
                + version + "\",\"condition\":\"" + condition + "\"}]", now - HOUR, now + HOUR));
    }

    /**
     * `more` is spliced in as further JSON members, so it must not start with a comma.
     */
    private static Notice notice(long id, String more, long open, long close) {
        return new MessageConverter().parseMessage("{\"id\":" + id + ",\"revision\":1,\"status\":\"opened\",\"open\":" + open
                + ",\"close\":" + close + ",\"type\":\"system\",\"format\":1," + more + "}");
    }
}
