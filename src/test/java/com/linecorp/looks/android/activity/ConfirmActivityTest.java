package com.linecorp.looks.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.ResultCodes;
import com.linecorp.looks.android.activity.crop.CropActivity;
import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.model.ConfirmParam;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.RecodingResult;
import com.linecorp.looks.android.model.TakeInfo;
import com.linecorp.looks.android.model.ToneInfo;
import com.linecorp.looks.android.option.LookInfoOption;
import com.linecorp.looks.android.option.RecodingResultOption;
import com.linecorp.looks.android.share.SharePlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;

import unnamed.AppComponents;
import unnamed.AppFileDirs;
import unnamed.ConfirmLauncher;
import unnamed.ConfirmPresenter;
import unnamed.EnlargePower;
import unnamed.LookManager;
import unnamed.ObservableValue;
import unnamed.ObservableValue2;
import unnamed.RefreshInterval;
import unnamed.Rotation;
import unnamed.SaveState;
import unnamed.ShapePower;
import unnamed.SkinSmoothPower;

/**
 * The confirm screen opened as the camera opens it after a photo or a video (ConfirmLauncher), with
 * the recording placed where the camera's recording lands (AppFileDirs.newVideoFile).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmActivityTest {

    /** The device's MediaStore: keeps the rows the app inserts. */
    public static class Media extends ContentProvider {
        /**
         * Static so that tests can read what the activity's content resolver inserted; it outlives
         * each test, so setUp empties it.
         */
        static final ArrayList<ContentValues> inserted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Every query answers with a single row whose _id is 1, whatever the selection.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor rows = new MatrixCursor(new String[]{"_id"});
            rows.addRow(new Object[]{1L});
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Keeps the values and returns the given uri with "1" appended, matching the id that query
         * reports.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { inserted.add(values); return Uri.withAppendedPath(uri, "1"); }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Must run before the provider is registered, or rows from an earlier test would satisfy
        // waitFor and the index-0 reads.
        Media.inserted.clear();
        // Registers the provider under the authority "media", the MediaStore's authority, so the
        // app's inserts land in this class.
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Gives external storage 100000 total, free and available blocks; noStorageShowsItsAlert
        // resets this to take the space away.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    }

    /**
     * Polls up to 500 times, 10 ms apart plus a main-looper drain each time, so about five seconds
     * at least, then fails through the assertion if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads the private field "presenterHolder" by reflection; renaming that field or changing its
     * type breaks every test that uses this.
     */
    @SuppressWarnings("unchecked")
    private static ConfirmPresenter presenter(ConfirmActivity activity) throws Exception {
        Field f = ConfirmActivity.class.getDeclaredField("presenterHolder");
        f.setAccessible(true);
        return ((ObservableValue2<ConfirmPresenter>) f.get(activity)).get();
    }

    /** The photo's surface appears, as the device's SurfaceView would report it. */
    private static void showSurface(ConfirmActivity confirm) throws InterruptedException {
        // A real Surface over a SurfaceTexture stands in for what the platform would create, and
        // the fake holder hands it out.
        Surface surface = new Surface(new SurfaceTexture(false));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        SurfaceView view = confirm.findViewById(R.id.camera_surface);
        // Replays surfaceCreated then surfaceChanged to every callback the view registered, with
        // 90x160 matching the bitmap photo() writes.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 90, 160);
        }
        // The sleep gives background rendering time to start before the looper drain runs its
        // posted results.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File[] saved(String directory) {
        // listFiles returns null when the "looks" folder does not exist yet, so tests that expect
        // nothing saved get an empty array instead.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(directory), "looks").listFiles();
        return files == null ? new File[0] : files;
    }

    private static ConfirmParam param(TakeInfo take, RecodingResultOption result) {
        // Every test shares these fixed settings with zero powers and the natural look; only the
        // take and the recording differ.
        return ConfirmParam.create(false, new HashMap<>(), 0f, new EnlargePower(0), new ShapePower(0),
                new SkinSmoothPower(0), 90, RefreshInterval.OFF, take, LookManager.NATURAL_LOOK,
                LookManager.DEFAULT_CATEGORIES[0], result, Rotation.PORTRAIT_0, 1, 0);
    }

    private static ConfirmParam photo() throws Exception {
        File jpeg = AppFileDirs.newImageFile();
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            // Writes an all-black 90x160 bitmap as a JPEG at quality 80, giving the confirm screen
            // a readable photo file.
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return param(TakeInfo.create(90, 160, 0, new ArrayList<>(), 160, 90, jpeg.getPath()), new RecodingResultOption());
    }

    private static ConfirmParam video() throws Exception {
        // Both files come from the camera's own video-file method, so they sit where a real
        // recording would.
        File withSound = AppFileDirs.newVideoFile();
        // The short pause puts the two newVideoFile calls at different moments.
        Thread.sleep(2);
        File silent = AppFileDirs.newVideoFile();
        // Distinct text in each file lets the save tests tell from the saved content which of the
        // two recordings was copied.
        write(withSound, "with sound");
        write(silent, "silent");
        return param(TakeInfo.create(1, 1, 0, new ArrayList<>(), 1, 1, ""), new RecodingResultOption(
                new RecodingResult(withSound.getPath(), silent.getPath(), new Size(720, 1280), 3000,
                        new LookInfoOption(LookManager.NATURAL_LOOK), Rotation.PORTRAIT_0, 1)));
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** Opens the confirm screen the way the camera does and returns it. */
    private static ConfirmActivity open(ConfirmParam param) {
        // A plain empty Activity plays the camera so that ConfirmLauncher starts the screen
        // exactly as it would in the app.
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmLauncher.start(camera, param);
        ShadowActivity.IntentForResult started = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(ResultCodes.CODE_CONFIRM, started.requestCode);
        // Pops the same launch from the plain started-activity queue as well, so that queue holds
        // nothing left over from the camera.
        shadowOf(camera).getNextStartedActivity();
        // The confirm screen is built from the very intent the launcher produced, so any extras it
        // reads are the launcher's.
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return confirm;
    }

    @Test
    public void opensForAPhotoAndForAVideo() throws Exception {
        ConfirmActivity photo = open(photo());
        assertFalse(photo.isFinishing());
        assertEquals(View.VISIBLE, photo.findViewById(R.id.camera_surface).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.confirm_video_layout).getVisibility());

        ConfirmActivity video = open(video());
        assertFalse(video.isFinishing());
        assertEquals(View.VISIBLE, video.findViewById(R.id.confirm_video_layout).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.confirm_sound_btn_layout).getVisibility());
    }

    @Test
    public void savesTheVideoToMoviesAndShowsSaved() throws Exception {
        ConfirmActivity confirm = open(video());
        // The bottom centre button is the save action in these tests.
        confirm.findViewById(R.id.confirm_bottom_center_btn).performClick();

        ConfirmPresenter presenter = presenter(confirm);
        waitFor(() -> presenter.saveStateViewModel.saveState.get() == SaveState.SAVED);
        File file = saved(Environment.DIRECTORY_MOVIES)[0];
        // The name must be LOOKS_ plus eight digits, an underscore, six digits and .mp4, e.g.
        // LOOKS_12345678_123456.mp4.
        assertTrue(file.getName().matches("LOOKS_\\d{8}_\\d{6}\\.mp4"));
        // Content "with sound" shows that, unmuted, the recording with sound is the one copied.
        assertEquals("with sound", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // The MediaStore insert can arrive after SAVED is set, so it is awaited on its own.
        waitFor(() -> !Media.inserted.isEmpty());
        assertEquals(file.getAbsolutePath(), Media.inserted.get(0).getAsString("_data"));
        assertEquals("video/mp4", Media.inserted.get(0).getAsString("mime_type"));
    }

    @Test
    public void mutedVideoIsSavedWithoutSound() throws Exception {
        ConfirmActivity confirm = open(video());
        ConfirmPresenter presenter = presenter(confirm);
        // Tapping the sound button before saving switches the save to the silent recording, as the
        // content check below shows.
        confirm.findViewById(R.id.confirm_sound_btn_layout).performClick();
        confirm.findViewById(R.id.confirm_bottom_center_btn).performClick();

        waitFor(() -> presenter.saveStateViewModel.saveState.get() == SaveState.SAVED);
        assertEquals("silent", new String(Files.readAllBytes(saved(Environment.DIRECTORY_MOVIES)[0].toPath()), "UTF-8"));
    }

    @Test
    public void savesThePhotoAsJpegToPictures() throws Exception {
        ConfirmActivity confirm = open(photo());
        // The photo save in this test runs only after a surface has been supplied.
        showSurface(confirm);
        confirm.findViewById(R.id.confirm_bottom_center_btn).performClick();

        ConfirmPresenter presenter = presenter(confirm);
        waitFor(() -> presenter.saveStateViewModel.saveState.get() == SaveState.SAVED);
        File file = saved(Environment.DIRECTORY_PICTURES)[0];
        assertTrue(file.getName().matches("LOOKS_\\d{8}_\\d{6}\\.jpg"));
        byte[] head = Files.readAllBytes(file.toPath());
        // Only the first two bytes are checked, the start marker every JPEG file begins with.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
    }

    @Test
    public void noStorageShowsItsAlert() throws Exception {
        // Clears the stats registered in setUp, so the external storage no longer reports the
        // space it had.
        ShadowStatFs.reset();
        ConfirmActivity confirm = open(video());
        confirm.findViewById(R.id.confirm_bottom_center_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // An empty Movies folder shows the alert stopped the save before any file was written.
        assertEquals(0, saved(Environment.DIRECTORY_MOVIES).length);
    }

    @Test
    public void noPermissionShowsItsAlert() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConfirmActivity confirm = open(video());
        confirm.findViewById(R.id.confirm_bottom_center_btn).performClick();
        // The screen is expected to ask for the permission with request code 100; the reply below
        // must carry the same code.
        assertEquals(100, shadowOf(confirm).getLastRequestedPermission().requestCode);

        // Robolectric does not answer permission requests, so the denial is delivered by calling
        // the callback directly.
        confirm.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, saved(Environment.DIRECTORY_MOVIES).length);
    }

    /** Makes an app installed that takes the intent. */
    private static void install(Intent intent, String packageName) {
        // Package manager queries for the intent then resolve to a fake activity named after the
        // package plus ".Share".
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static void install(SharePlatform... platforms) {
        for (SharePlatform platform : platforms) {
            // Empty uris are passed only to get each platform's intent shape for matching; the
            // real share intent carries the saved file.
            install(platform.createShareIntent(Uri.EMPTY, Uri.EMPTY, false), platform.packageName);
        }
    }

    /** Opens the share list of a video's confirm screen and taps the target at the position. */
    private static ConfirmActivity shareVideoTo(int position, int expectedTargets) throws Exception {
        ConfirmActivity confirm = open(video());
        confirm.findViewById(R.id.confirm_share_btn).performClick();
        RecyclerView list = confirm.findViewById(R.id.share_list);
        // Taps only once the list has exactly the expected number of items, so the position refers
        // to a settled list.
        waitFor(() -> list.getChildCount() == expectedTargets);
        list.getChildAt(position).findViewById(R.id.share_item_image).performClick();
        // Sharing a video first saves it, so the tap is followed by waiting until some activity
        // has been started.
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        return confirm;
    }

    @Test
    public void shareListShowsTheCountrysInstalledTargetsAndSendsTheSavedFile() throws Exception {
        // The Japanese locale must be set before the screen opens, since the share list is built
        // when it appears.
        RuntimeEnvironment.setQualifiers("ja-rJP");
        install(SharePlatform.LINE, SharePlatform.TWITTER, SharePlatform.VK);
        // Expects three items and taps the first, which the assertions below require to be the
        // LINE intent.
        ConfirmActivity confirm = shareVideoTo(0, 3);

        Intent send = shadowOf(confirm).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(SharePlatform.LINE.packageName, send.getPackage());
        File file = saved(Environment.DIRECTORY_MOVIES)[0];
        // The stream is the copy saved in Movies, not the camera's recording.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void othersSharesThroughAChooser() throws Exception {
        // An ordinary app accepting video/mp4 sends is the only one installed, and the list is
        // expected to hold a single item.
        install(new Intent(Intent.ACTION_SEND).setType("video/mp4"), "some.app");
        ConfirmActivity confirm = shareVideoTo(0, 1);

        Intent chooser = shadowOf(confirm).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved(Environment.DIRECTORY_MOVIES)[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void instagramOpensTheCropScreen() throws Exception {
        install(SharePlatform.INSTAGRAM);
        ConfirmActivity confirm = shareVideoTo(0, 2);

        Intent crop = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("video/mp4", crop.getType());
        // Reads the recording back from the launch intent's "param" extra to compare paths.
        RecodingResult recording = ((ConfirmParam) confirm.getIntent().getParcelableExtra("param")).recodingResult.get();
        // Unlike the other share targets, the crop screen gets the camera's recording itself
        // rather than a saved copy.
        assertEquals(Uri.fromFile(new File(recording.fileName)), crop.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static void tap(RecyclerView list, int position) throws InterruptedException {
        // findViewByPosition returns only laid-out items, so this waits until the list has more
        // children than the position.
        waitFor(() -> list.getChildCount() > position);
        clickable(list.getLayoutManager().findViewByPosition(position)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view in an item that takes the tap. */
    private static View clickable(View view) {
        // Returns the view itself when it has a listener or has no children to search.
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        // Searches children depth first and takes the first that has a listener, e.g. an item
        // FrameLayout without one whose ImageView has one yields the ImageView; if none has one,
        // the item itself is returned.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = clickable(((ViewGroup) view).getChildAt(i));
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        return view;
    }

    @Test
    public void editsLookCategoryPartToneAndIntensityComparesOpensTheShopAndCloses() throws Exception {
        ConfirmActivity confirm = open(photo());
        showSurface(confirm);
        ConfirmPresenter presenter = presenter(confirm);

        confirm.findViewById(R.id.makeup_btn_layout).performClick();
        assertTrue(presenter.filterListShown.get());
        RecyclerView categories = confirm.findViewById(R.id.category_list);
        tap(categories, 1);
        // Tapping the second category must make it the adapter's selected category.
        assertEquals(AppComponents.getInstance().lookManager.categories.get().get(1), confirm.getFilterAdapter().categoryState.get());

        LookInfo glow = LookManager.findLookById("natural_glow").get();
        RecyclerView looks = confirm.findViewById(R.id.filter_list);
        // The look has been downloaded already.
        ObservableValue<ArrayList<String>> missing = AppComponents.getInstance().lookManager.lookIds;
        // Keeps the original list so it can be put back before the part list is tapped.
        ArrayList<String> before = missing.get();
        ArrayList<String> downloaded = new ArrayList<>(before);
        downloaded.remove(glow.id);
        missing.setValue(downloaded);
        // The look is tapped at whatever index the adapter gives it, so the test does not depend
        // on list order.
        tap(looks, confirm.getFilterAdapter().indexOfLook(glow));
        assertEquals(glow.id, presenter.lookInfoHolder.get().id);
        assertTrue(presenter.lookChanged.get());

        // A second tap on the already chosen look is expected to show the part list.
        tap(looks, confirm.getFilterAdapter().indexOfLook(glow));
        RecyclerView parts = confirm.findViewById(R.id.part_makeup_part_list);
        assertEquals(View.VISIBLE, parts.getVisibility());
        missing.setValue(before);
        tap(parts, 2);
        // The third part is expected to carry the part code "lip".
        assertEquals("lip", presenter.partMakeupPanel.partMakeupInfo.get().getPartCode());

        confirm.onMakeupCloseBtnClick(null);
        confirm.findViewById(R.id.tone_btn_layout).performClick();
        assertTrue(presenter.toneListShown.get());
        RecyclerView tones = confirm.findViewById(R.id.tone_list);
        tap(tones, 2);
        ToneInfo tone = AppComponents.getInstance().lookSettings.tones.get().get(2);
        assertEquals(tone, AppComponents.getInstance().lookSettings.getSelectedTone());
        assertEquals(tone.getId(), presenter.lookInfoHolder.get().filterId);
        View bar = confirm.findViewById(R.id.tone_intensity_seekbar);
        // A press and release at a quarter of the bar's width should set intensity near 0.25, e.g.
        // width 400 gives x=100; the tolerance of 0.1 allows for the bar's padding.
        touchAt(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f);
        touchAt(bar, MotionEvent.ACTION_UP, bar.getWidth() / 4f);
        assertEquals(0.25f, presenter.toneIntensityController.intensity.get(), 0.1f);

        View compare = confirm.findViewById(R.id.confirm_compare_btn);
        // Compare is active only while the finger is down: down sets the flag and up clears it.
        touchAt(compare, MotionEvent.ACTION_DOWN, 1);
        assertTrue(presenter.compareTouched.get());
        touchAt(compare, MotionEvent.ACTION_UP, 1);
        assertFalse(presenter.compareTouched.get());

        confirm.findViewById(R.id.camera_product_layout).performClick();
        assertEquals(ShopActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        confirm.findViewById(R.id.confirm_back_btn).performClick();
        // The back button finishes the screen rather than starting another.
        assertTrue(confirm.isFinishing());
    }

    /**
     * Sends a single event at the given x and the view's vertical middle, with equal down and
     * event times; the looper drain lets any posted handling run before the caller asserts.
     */
    private static void touchAt(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unknownTaskIdFinishes() {
        // The intent carries only a task id, 999999L, and no param extra; the screen must finish
        // during setup rather than show.
        Intent intent = new Intent().putExtra("task_id", 999999L);
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, intent).setup().get();
        assertTrue(confirm.isFinishing());
    }
}
