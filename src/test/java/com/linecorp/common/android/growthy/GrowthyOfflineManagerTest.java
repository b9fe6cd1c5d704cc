/*
 * Runs under Robolectric against a local collector server. The first test swaps the GrowthyManager
 * singleton by reflection, points uploads at the collector through a system property, runs one
 * offline session, and checks the inbox text and that nothing was sent. It then builds an online
 * manager and waits for the same text at the bulk path. The property and the original singleton
 * are restored at the end. The second test checks that two saves with the same time value are both
 * kept.
 */
package com.linecorp.common.android.growthy;

import static com.linecorp.common.android.growthy.GrowthyOnlineManagerTest.APP_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.linecorp.common.android.growthy.GrowthyManager.GrowthyProperty;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.LongStream;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Offline mode: the session and its events go to the inbox on disk, and the next start online sends
 * them to /offline/bulk.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowthyOfflineManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The inbox is written off the test thread, so this polls every 100 ms, up to 100 times (about
     * 10 s), until exactly one non-empty .bin file exists.
     */
    private static String awaitInbox(File inbox) throws Exception {
        for (int i = 0; i < 100; i++) {
            try (Stream<java.nio.file.Path> files = Files.walk(inbox.toPath())) {
                List<java.nio.file.Path> bins = files.filter(p -> p.toString().endsWith(".bin")).collect(Collectors.toList());
                if (bins.size() == 1 && Files.size(bins.get(0)) > 0) {
                    return new String(Files.readAllBytes(bins.get(0)));
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing written to " + inbox);
    }

    @Test
    public void offlineSessionIsWrittenToTheInboxAndSentToTheBulkPathWhenOnline() throws Exception {
        // The existing singleton is kept so the finally block can put it back.
        Field instance = GrowthyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object appManager = instance.get(null);
        try (CollectorServer collector = CollectorServer.start()) {
            System.setProperty("looks.growthy.url", collector.url());
            // Clearing the field makes getInstance build a new manager with the properties given
            // here.
            instance.set(null, null);
            GrowthyManager offline = GrowthyManager.getInstance(app, "user-1", 1,
                    new GrowthyProperty(APP_ID, "NONE", "REAL", "gp", true));
            offline.start();
            // The event line holds its send time in ms, so the check tries every ms from before to
            // after against the encrypted line.
            long before = System.currentTimeMillis();
            offline.trackEvent("SPECIFIC", new JSONObject().put("L_TAG", "SAVE"));
            long after = System.currentTimeMillis();
            offline.stop();

            String saved = awaitInbox(new File(app.getFilesDir(), ".growthy/inbox"));
            List<String> lines = Arrays.asList(saved.split("\n"));
            assertEquals(4, lines.size()); // heartbeat, ad track, the event, play time
            assertTrue(LongStream.rangeClosed(before, after).anyMatch(t -> lines.contains(Encrypt.encrypt(APP_ID,
                    "event\t" + t + "\t{\"eventName\":\"SPECIFIC\",\"params\":{\"L_TAG\":\"SAVE\"}}"))));
            // Waits 500 ms for any request and expects none while offline.
            assertEquals(0, collector.await(r -> true, 1, 500).size());

            instance.set(null, null);
            // Differs from the first build only in its last flag, and the new manager sends the
            // saved inbox to the bulk path.
            GrowthyManager.getInstance(app, "user-1", 1, new GrowthyProperty(APP_ID, "NONE", "REAL", "gp", false));
            CollectorServer.Request bulk = collector.await("/offline/bulk", saved, 10000);
            assertNotNull(bulk);
            assertEquals("plain/text", bulk.headers.get("Content-type"));
        } finally {
            System.clearProperty("looks.growthy.url");
            instance.set(null, appManager);
        }
    }

    @Test
    public void twoLogsSavedInTheSameMillisecondAreBothKept() throws Exception {
        GrowthyStorage storage = new GrowthyStorage(app);
        // Both saves pass 5, which the test name treats as the same millisecond; read may return
        // them in either order, so the result is sorted before comparing.
        storage.save("first", 5);
        storage.save("second", 5);
        List<String> saved = storage.read(new File(app.getFilesDir(), ".growthy/inbox").getPath());
        assertEquals(Arrays.asList("first", "second"), saved.stream().sorted().collect(Collectors.toList()));
    }
}
