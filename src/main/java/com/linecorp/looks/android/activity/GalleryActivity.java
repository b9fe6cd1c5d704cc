/*
 * Lists the device's images from MediaStore in rows of three and opens the confirm screen for a
 * tapped image. onCreate sets up a RecyclerView and starts a worker thread that queries
 * MediaStore, turns each cursor row into a MediaItem and hands the list to the adapter through
 * DelayedRunner. GalleryAdapter maps each row to three consecutive items and loads their
 * thumbnails with Glide. A tap builds a TakeInfo and ConfirmParam from the item's size and path
 * and passes them to ConfirmLauncher.
 */
package com.linecorp.looks.android.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.gallery.MediaItem;
import com.linecorp.looks.android.model.ConfirmParam;
import com.linecorp.looks.android.model.TakeInfo;
import com.linecorp.looks.android.option.RecodingResultOption;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ConfirmLauncher;
import unnamed.Rotation;
import unnamed.EnlargePower;
import unnamed.RefreshInterval;
import unnamed.ShapePower;
import unnamed.ItemViewHolder;
import unnamed.LookManager;
import unnamed.SkinSmoothPower;
import unnamed.DelayedRunner;

public class GalleryActivity extends BaseActivity {
    /**
     * Content URIs are built by appending a row id, e.g. an image with id 42 becomes the images
     * external content URI followed by /42.
     */
    public static final String IMAGE_URI_PREFIX = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/";
    public static final String VIDEO_URI_PREFIX = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() + "/";
    /**
     * Newest first by date taken, with ties broken by date added.
     */
    private static final String ORDER_BY = String.format("%s DESC, %s DESC", "datetaken", "date_added");
    /**
     * readMediaItem reads these by index (0 _id through 12 height, orientation at 9, bucket_id at
     * 10), so reordering or inserting a column here shifts every read.
     */
    private static final String[] PROJECTION = new String[]{"_id", "title",
            "mime_type", "latitude", "longitude",
            "datetaken", "date_added",
            "date_modified", "_data", "orientation",
            "bucket_id", "width", "height"
    };

    /**
     * Used for every grid cell: the image is center-cropped and fades in, the empty drawable shows
     * until it loads, and cached bitmaps are encoded as JPEG at quality 90.
     */
    public void loadThumbnail(String filePath, ImageView imageView) {
        Glide.with(GalleryActivity.this)
                .load(filePath)
                .asBitmap()
                .animate(R.anim.gallery_thumbnail_fade_in)
                .encoder(new BitmapEncoder(Bitmap.CompressFormat.JPEG, 90))
                .placeholder(R.drawable.empty)
                .centerCrop()
                .into(imageView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        RecyclerView thumbnailLayout = (RecyclerView) findViewById(R.id.gallery_thumbnail_view);
        GalleryAdapter adapter = new GalleryAdapter();
        thumbnailLayout.setLayoutManager(new LinearLayoutManager(this));
        thumbnailLayout.setAdapter(adapter);
        // The MediaStore query and cursor walk run off the UI thread; the adapter starts empty and
        // is filled later.
        new Thread(() -> populateAdapter(adapter)
        ).start();
    }

    final void populateAdapter(GalleryAdapter adapter) {
        ArrayList<MediaItem> itemList = new ArrayList<MediaItem>();
        // Bucket 0 and limit 0 mean no bucket filter and no LIMIT, so every image row is read.
        Cursor cursor = queryMedia(this, 0L, 0);

        if (cursor != null) {
            // A row that readMediaItem rejects is skipped rather than ending the walk; the loop
            // stops when moveToNext returns false.
            cursor.moveToFirst();
            do {
                MediaItem item = new MediaItem();
                if (GalleryActivity.readMediaItem(item, cursor)) {
                    itemList.add(item);
                }
            } while (cursor.moveToNext());
            cursor.close();

            // The adapter is updated through DelayedRunner.post rather than directly from this
            // thread; with a null cursor nothing is posted and the grid stays empty.
            DelayedRunner.post(() -> updateAdapter(adapter, itemList));
        }
    }

    private static void updateAdapter(GalleryAdapter adapter, ArrayList<MediaItem> itemList) {
        adapter.setItems(itemList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies one cursor row into item and returns false if a read throws
     * CursorIndexOutOfBoundsException; fields set before the throw stay on the item, but the
     * caller drops it.
     */
    public static boolean readMediaItem(MediaItem item, Cursor cursor) {
        boolean result = true;
        try {
            item.id = cursor.getLong(0);
            item.caption = cursor.getString(1);
            item.mimeType = cursor.getString(2);
            item.latitude = cursor.getDouble(3);
            item.longitude = cursor.getDouble(4);
            item.dateTaken = cursor.getLong(5);
            item.dateAdded = cursor.getLong(6);
            item.dateModified = cursor.getLong(7);
            item.filePath = cursor.getString(8);
            item.bucketId = cursor.getLong(10);

            // Only image rows take width, height and orientation; other rows keep the item's
            // defaults and get a video content URI.
            if (GalleryActivity.isImageMimeType(item.mimeType)) {
                item.contentUri = IMAGE_URI_PREFIX + item.id;
                item.width = cursor.getInt(11);
                item.height = cursor.getInt(12);
                item.orientation = cursor.getInt(9);
            } else {
                item.contentUri = VIDEO_URI_PREFIX + item.id;
            }
        } catch (CursorIndexOutOfBoundsException e) {
            result = false;
        }

        return result;
    }

    /**
     * True only when the type starts with image, e.g. image/jpeg gives true, while video/mp4 and
     * null give false.
     */
    public static boolean isImageMimeType(String mimeType) {
        return (mimeType != null && mimeType.indexOf("image") == 0);
    }

    public Cursor queryMedia(Context context, long bucketId, int limit) {
        Cursor cursor = null;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        StringBuffer selection = new StringBuffer();
        // An id of 0 leaves the selection empty; any other id filters to that bucket, e.g. 7 gives
        // bucket_id in (7).
        if (bucketId != 0L) {
            selection.append("bucket_id in (").append(bucketId).append(")");
        }

        String orderBy = ORDER_BY;
        // The LIMIT is appended to the sort clause, e.g. limit 20 gives datetaken DESC, date_added
        // DESC LIMIT 20.
        if (limit != 0) {
            orderBy += (" LIMIT " + limit);
        }

        try {
            cursor = contentResolver.query(uri, PROJECTION, selection.toString(), null, orderBy);

            // Thread.interrupted also clears the interrupt flag; an interrupted query closes its
            // cursor and returns null.
            if (Thread.interrupted() && cursor != null) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }

    public void onClose(View v) {
        finish();
    }

    class GalleryAdapter extends RecyclerView.Adapter {
        /**
         * Starts empty so getItemCount returns 0 before the background load finishes; setItems
         * replaces this reference with the caller's list.
         */
        private ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        private LayoutInflater inflater;
        /**
         * One ImageView id per column of a row, indexed by column number 0 to 2.
         */
        private int[] imageViewIds;

        private GalleryAdapter() {
            inflater = LayoutInflater.from(GalleryActivity.this);
            imageViewIds = new int[]{R.id.gallery_image_view_1, R.id.gallery_image_view_2, R.id.gallery_image_view_3};
        }

        private void confirmItem(int position) {
            // A null list or an out-of-range position does nothing.
            if (items != null && position < items.size() && position >= 0) {
                MediaItem item = items.get(position);

                try {
                    RandomAccessFile file = new RandomAccessFile(item.filePath, "r");
                    file.read(new byte[(int) file.length()]);
                    file.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // At angle 90 the confirm screen swaps the camera size, so it is given turned.
                TakeInfo takeInfo = TakeInfo.create(item.width,
                        item.height,
                        0,
                        new ArrayList<>(),
                        item.height,
                        item.width,
                        item.filePath
                );

                // Enlarge, shape and skin-smooth powers are all 0, refresh is OFF and the look is
                // NATURAL_LOOK, so the confirm screen starts from zero adjustment powers.
                ConfirmParam params = ConfirmParam.create(
                        false, new HashMap<>(), 0.0f,
                        new EnlargePower(0), new ShapePower(0), new SkinSmoothPower(0),
                        90,
                        RefreshInterval.OFF,
                        takeInfo, LookManager.NATURAL_LOOK, null, new RecodingResultOption(),
                        Rotation.PORTRAIT_0, 0, 0
                );

                ConfirmLauncher.launch(GalleryActivity.this, params);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each view holder is one row that holds three image slots.
            View view = inflater.inflate(R.layout.gallery_item, viewGroup, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // Nothing is bound until items have arrived.
            if (items == null || items.size() == 0) {
                return;
            }

            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            RelativeLayout layout = (RelativeLayout) viewHolder.view;
            for (int j = 0; j < 3; j++) {
                // Row i covers items 3i to 3i+2; with 7 items, row 2 maps to positions 6, 7 and 8,
                // of which 7 and 8 are empty.
                int pos = 3 * i + j;
                ImageView imageView = (ImageView) layout.findViewById(imageViewIds[j]);

                // Every empty slot in a short last row is cleared, image and click listener alike.
                if (pos >= items.size()) {
                    Glide.clear(imageView);
                    imageView.setImageDrawable(null);
                    imageView.setOnClickListener(null);
                    continue;
                }

                // pos is a fresh local in each iteration, so each listener keeps its own position;
                // rebinding a recycled row replaces the listener.
                imageView.setOnClickListener(view -> onItemClick(pos, view));

                MediaItem item = items.get(pos);
                loadThumbnail(item.filePath, imageView);
            }
        }

        final void onItemClick(int i, View view) {
            confirmItem(i);
        }

        @Override
        public int getItemCount() {
            // E.g. 7 items give (7+2)/3 = 3 rows, 6 items give 2 and 0 items give 0.
            return items == null ? 0 : (items.size() + 2) / 3; // rows of three, rounded up
        }

        /**
         * Callers must follow this with notifyDataSetChanged, as updateAdapter does.
         */
        public void setItems(ArrayList<MediaItem> itemList) {
            items = itemList;
        }
    }
}
