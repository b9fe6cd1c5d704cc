/*
 * Tests the gallery screens against a fake media provider, Media. The provider returns a shared
 * static cursor whose rows point at PNG files written into a temporary folder. startGallery must
 * fill that cursor before the activity is built, because the activity queries the provider during
 * setup. waitFor polls a condition while idling the main looper, so results posted back to the
 * main thread get to run. The tests cover the three-per-row grid and the intent a tap sends to
 * ConfirmActivity, the empty case, and the path from GalleryEndActivity into
 * PhotoConfirmActivity's surface drawing.
 */
package com.linecorp.looks.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.model.ConfirmParam;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The device's MediaStore: answers every query with the rows the test gives.
     */
    public static class Media extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates and the test see the same cursor;
         * startGallery replaces it for each test.
         */
        static MatrixCursor rows;

        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection and sort order are ignored, and every call returns the same cursor
         * object.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return rows; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes an all-black RGB PNG of the given size; the TemporaryFolder rule deletes it after the
     * test.
     */
    private File png(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Up to 500 rounds of a 10 ms sleep plus a looper idle, about five seconds, before the final
     * assert fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean showsBitmap(ImageView view) {
        // An empty ImageView has a null drawable, and placeholders of other drawable types also
        // count as not loaded.
        return view.getDrawable() instanceof BitmapDrawable;
    }

    private GalleryActivity startGallery(File... files) {
        // Values in each row must follow this column order.
        Media.rows = new MatrixCursor(new String[]{"_id", "title", "mime_type", "latitude", "longitude", "datetaken",
                "date_added", "date_modified", "_data", "orientation", "bucket_id", "width", "height"});
        for (int i = 0; i < files.length; i++) {
            // _data carries the file path, and width and height are 30+i and 20+i, matching the
            // PNG sizes the first test writes; every row shares bucket 7.
            Media.rows.addRow(new Object[]{i + 1, "p" + i, "image/png", 0.0, 0.0, 0L, 0L, 0L,
                    files[i].getPath(), 0, 7L, 30 + i, 20 + i});
        }
        // "media" is the MediaStore authority, so the gallery's MediaStore queries reach Media.
        Robolectric.setupContentProvider(Media.class, "media");
        return Robolectric.buildActivity(GalleryActivity.class).setup().get();
    }

    @Test
    public void listsImagesThreeARowAndOpensConfirmForTheTappedOne() throws Exception {
        File[] files = {png("a.png", 30, 20), png("b.png", 31, 21), png("c.png", 32, 22), png("d.png", 33, 23)};
        GalleryActivity activity = startGallery(files);
        RecyclerView list = activity.findViewById(R.id.gallery_thumbnail_view);
        // Four images at three per row make ceil(4/3) = 2 rows.
        waitFor(() -> list.getChildCount() == 2);

        View firstRow = list.getChildAt(0);
        ImageView second = firstRow.findViewById(R.id.gallery_image_view_2);
        // The second slot of row one is b.png (files[1]) and the first slot of row two is d.png
        // (files[3]); both must have finished loading.
        waitFor(() -> showsBitmap(second) && showsBitmap(list.getChildAt(1).findViewById(R.id.gallery_image_view_1)));

        second.performClick();

        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        ConfirmParam param = confirm.getParcelableExtra("param");
        // Path, width and height come from the tapped row's _data, width and height columns: b.png
        // at 31 by 21.
        assertEquals(files[1].getPath(), param.takeInfo.filePath);
        assertEquals(31, param.takeInfo.width);
        assertEquals(21, param.takeInfo.height);
        // Building ConfirmActivity with the captured intent checks that it can start from that
        // parcelled param.
        Robolectric.buildActivity(ConfirmActivity.class, confirm).setup();

        // A full row's view reused for the short last row keeps no earlier image or tap.
        ImageView third = firstRow.findViewById(R.id.gallery_image_view_3);
        // Rebinding the first row's holder at position 1 gives it a row with only d.png, so slots
        // two and three must be cleared.
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(firstRow), 1);
        assertEquals(null, third.getDrawable());
        assertFalse(third.hasOnClickListeners());
    }

    @Test
    public void emptyMediaStoreShowsNoRows() throws Exception {
        GalleryActivity activity = startGallery();
        RecyclerView list = activity.findViewById(R.id.gallery_thumbnail_view);
        // A closed cursor shows the gallery has finished reading it, so an item count of zero is
        // final rather than not yet loaded.
        waitFor(() -> list.getAdapter().getItemCount() == 0 && Media.rows.isClosed());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void galleryEndShowsItsImageAndPhotoConfirmDrawsItOnTheSurface() throws Exception {
        File file = png("e.png", 40, 30);
        // The src_url extra gives GalleryEndActivity the file path to show.
        Intent intent = new Intent().putExtra("src_url", file.getPath());
        GalleryEndActivity end = Robolectric.buildActivity(GalleryEndActivity.class, intent).setup().get();
        waitFor(() -> showsBitmap(end.findViewById(R.id.gallery_end_image_view)));

        // The test passes null as the view, so it relies on onConfirm not reading its argument.
        end.onConfirm(null);
        Intent next = shadowOf(end).getNextStartedActivity();
        assertEquals(PhotoConfirmActivity.class.getName(), next.getComponent().getClassName());
        PhotoConfirmActivity confirm = Robolectric.buildActivity(PhotoConfirmActivity.class, next).setup().get();

        // A one-element array lets the anonymous canvas record into a variable the lambda below
        // can read.
        Bitmap[] drawn = new Bitmap[1];
        // Only the drawBitmap(Bitmap, Matrix, Paint) overload records; the other draw calls go to
        // the real 100 by 100 backing bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                drawn[0] = bitmap;
            }
        };
        SurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return canvas;
            }
        };
        SurfaceView view = confirm.findViewById(R.id.image_surface);
        // Sending surfaceChanged with a 100 by 100 size to every callback the activity registered
        // mimics the surface becoming ready, which is what starts the draw.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(surface, PixelFormat.RGBA_8888, 100, 100);
        }
        waitFor(() -> drawn[0] != null);
        // The drawn bitmap keeps the file's 40 by 30 size, so any fitting to the 100 by 100
        // surface is left to the matrix.
        assertEquals(40, drawn[0].getWidth());
        assertEquals(30, drawn[0].getHeight());
    }
}
