/*
 * Exercises LookManager's catalogue against a local LooksServer. It covers which saved file is
 * read at start, how a camera-screen refresh replaces the catalogue and fetches thumbnails, how a
 * simulate deep link asks a different endpoint, and how an encrypted look package is unpacked.
 * Each test gets a new server, its URL passed through looks.api.url, plus two shadow cameras and
 * the camera and audio permissions so CameraActivity can start. The helpers build catalogue JSON
 * and search the manager and views. The static waitFor is also used by other tests in the package.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.CameraActivity;
import com.linecorp.looks.android.activity.SplashActivity;
import com.linecorp.looks.android.data.SearchOptions;
import com.linecorp.looks.android.model.LookInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/**
 * The look catalogue against the stand-in looks API and CDN (LooksServer).
 */
@RunWith(RobolectricTestRunner.class)
public class LookManagerTest {
    /**
     * Started before and closed after each test.
     */
    LooksServer server;

    @Before
    public void startServer() throws Exception {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        server = LooksServer.start();
        System.setProperty("looks.api.url", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("looks.api.url");
        server.close();
    }

    /** One brand and one category holding the given downloadable looks (ids 600...), whose thumbnails are served. */
    String catalogue(String category, String... codes) {
        String url = server.url();
        StringBuilder looks = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        // Each code becomes look 600+i in brand 7, with thumbnail and package paths built from the
        // code through %2$s; codes ("a", "b") give ids 600 and 601.
        for (int i = 0; i < codes.length; i++) {
            String sep = i > 0 ? "," : "";
            looks.append(sep).append(String.format("{\"id\":%d,\"brandId\":7,\"code\":\"%s\",\"shortName\":\"%2$s\","
                    + "\"intensity\":\"0.5\",\"thumb\":\"thumbs/%2$s.png\",\"package\":\"looks/%2$s.zip\",\"downloadType\":\"D\"}", 600 + i, codes[i]));
            ids.append(sep).append(600 + i);
            // A PNG is served at each thumbnail path so the thumbnail fetch succeeds.
            server.put("/cdn/thumbs/" + codes[i] + ".png", png());
        }
        // %1$s reuses the server URL for baseWeb and growthyUrl, and every look listed is also
        // marked new.
        return String.format("{\"result\":{\"baseCdn\":\"%s/cdn/\",\"baseWeb\":\"%1$s/web\",\"growthyUrl\":\"%1$s/growthy\","
                + "\"brands\":[{\"id\":7,\"code\":\"b\",\"name\":\"Brand\"}],\"categories\":[{\"code\":\"%2$s\",\"title\":\"%2$s\","
                + "\"lookIds\":[%3$s]}],\"looks\":[%4$s],\"newLookIds\":[%3$s]}}", url, category, ids, looks);
    }

    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Encodes a blank 4x4 ARGB image; the IOException is wrapped so callers need not
            // declare it.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", out);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    static void waitFor(BooleanSupplier done) {
        // 20-second deadline on the wall clock; fail() ends the test when it passes.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // Runs one pending main-looper task at a time and rechecks the condition after each,
            // so the wait stops as soon as it holds.
            if (!looper.isIdle()) {
                looper.runOneTask();
                continue;
            }
            // When the looper is idle, its clock moves 10 ms to release delayed tasks, and the
            // thread sleeps 10 ms so background threads can progress.
            looper.idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static boolean hasCategory(LookManager manager, String title) {
        // Matches on the title; catalogue() sets a category's title equal to its code.
        return manager.categories.get().stream().anyMatch(category -> title.equals(category.getTitle()));
    }

    static LookInfo findIn(LookManager manager, String code) {
        // Matches LookInfo.id against the code and returns null when no look has it.
        return manager.combinedLooks.get().stream().filter(look -> look.id.equals(code)).findFirst().orElse(null);
    }

    static boolean shows(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Searches children depth first and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A catalogue manager as AppComponents builds it at start, once its first load is applied. */
    private static LookManager started() {
        LookManager manager = new LookManager(AppComponents.getInstance().lookDataStore.lookData);
        waitFor(manager.loadedFlag::get);
        return manager;
    }

    @Test
    public void startReadsTheSavedFileElseTheTempFileElseTheBundledCatalogue() {
        // With both files gone the bundled catalogue is used, which holds the "Daily" category and
        // the natural_glow look.
        LookFiles.getLookJsonFile().delete();
        LookFiles.getTempLookJsonFile().delete();
        LookManager bundled = started();
        assertTrue(hasCategory(bundled, "Daily"));
        assertNotNull(findIn(bundled, "natural_glow"));

        // Only the temp file exists here, since the saved file is still deleted.
        FileUtil.writeStringToFile(catalogue("Temp", "temp_look"), LookFiles.getTempLookJsonFile());
        assertTrue(hasCategory(started(), "Temp"));

        // The saved file must win over the temp file, which is still present.
        FileUtil.writeStringToFile(catalogue("Saved", "saved_look"), LookFiles.getLookJsonFile());
        LookManager saved = started();
        assertTrue(hasCategory(saved, "Saved"));
        assertNotNull(findIn(saved, "saved_look"));
    }

    /** Starts the camera (which refreshes the catalogue) and waits until the refresh is applied. */
    private CameraActivity cameraWithCatalogue(String category) {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        LookManager manager = AppComponents.getInstance().lookManager;
        // Waits for both the category and the end of loading, so the rest of the refresh has been
        // applied as well.
        waitFor(() -> hasCategory(manager, category) && !manager.loadingFlag.get());
        return camera;
    }

    @Test
    public void cameraRefreshReplacesTheCatalogueFetchesThumbnailsAndMarksNewLooks() throws Exception {
        server.put("/v1/overview", catalogue("Fresh", "fresh_look"));
        CameraActivity camera = cameraWithCatalogue("Fresh");
        LookManager manager = AppComponents.getInstance().lookManager;

        LookInfo fresh = findIn(manager, "fresh_look");
        assertTrue(server.requests().contains("/cdn/thumbs/fresh_look.png"));
        // The fetched thumbnail must have replaced the default icon that NATURAL_LOOK carries.
        assertNotSame(LookManager.NATURAL_LOOK.icon.get(), fresh.icon.get());
        assertTrue(manager.looks.get().contains(fresh));
        assertEquals(server.url() + "/cdn/", manager.baseCdn.get());
        assertEquals(server.url() + "/web", manager.baseWeb.get());
        assertEquals("Brand", manager.brands.get().get(7).name);
        // The growthyUrl from the catalogue must reach the analytics manager's endpoint.
        assertEquals(server.url() + "/growthy", GrowthyAnalytics.growthyManager.getEndPoint());
        waitFor(() -> shows(camera.findViewById(R.id.category_list), "Fresh"));
    }

    @Test
    public void simulateDeepLinkAsksForSimulatedLooks() {
        // The shared search options are restored in finally because the deep link changes them.
        SearchOptions before = AppComponents.getInstance().lookDataStore.lookData.get();
        try {
            PrefsStore.getInstance().putBoolean2("guide_first_start", false);
            server.put("/v1/simLooks", catalogue("Simulated", "sim_look"));
            Uri link = Uri.parse("looks://simulate?country=JP&timestamp=1500000000000&timeOffset=9");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
            // Moving past the splash delay by 100 ms lets its delayed start of the next activity
            // fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.splashDelay + 100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            Robolectric.buildActivity(CameraActivity.class, next).setup();
            LookManager manager = AppComponents.getInstance().lookManager;
            waitFor(() -> hasCategory(manager, "Simulated") && !manager.loadingFlag.get());
            // The request's query is built from the link: timeOffset as given and timestamp sent
            // as now.
            assertTrue(server.requests().contains("/v1/simLooks?timeOffset=9&now=1500000000000"));
        } finally {
            AppComponents.getInstance().lookDataStore.lookData.set(before);
        }
    }

    @Test
    public void usingADownloadableLookUnzipsItsPackageAndAFailedDownloadShowsTheError() throws Exception {
        File png = new File(Files.createTempDirectory("zip").toFile(), "zip_look_lut.png");
        Files.write(png.toPath(), png());
        File zip = new File(png.getParentFile(), "zip_look.zip");
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        // The package is encrypted with standard ZIP encryption, using CacheFileUtil.md5Base64 of
        // the look code as the password.
        parameters.setPassword(CacheFileUtil.md5Base64("zip_look"));
        new ZipFile(zip).addFile(png, parameters);
        // No package is served for gone_look, so its download fails.
        server.put("/v1/overview", catalogue("Zips", "zip_look", "gone_look")).put("/cdn/looks/zip_look.zip", Files.readAllBytes(zip.toPath()));
        CameraActivity camera = cameraWithCatalogue("Zips");
        LookManager manager = AppComponents.getInstance().lookManager;

        manager.markLookUsed(findIn(manager, "zip_look"));
        // zip_look leaving lookIds marks the finished download; gone_look is expected to stay
        // there after its failure.
        waitFor(() -> !manager.lookIds.get().contains("zip_look"));
        // The content directory is derived from the full package URL.
        assertTrue(new File(LookFiles.getLookContentFile(server.url() + "/cdn/looks/zip_look.zip"), "zip_look_lut.png").exists());

        View error = camera.findViewById(R.id.download_error_message_layout);
        manager.markLookUsed(findIn(manager, "gone_look"));
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(manager.lookIds.get().contains("gone_look"));
    }
}
