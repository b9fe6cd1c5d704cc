/*
 * Keeps notices in an on-device SQLite database with two tables: one row per notice holding its
 * JSON and a read timestamp, and one row per image URL holding the image bytes tagged with a
 * notice id. The SQLiteOpenHelper base creates the schema on first open and calls onUpgrade when
 * the stored version differs from 2. Each public method is synchronized on the helper and opens
 * the writable database itself, so NoticeManager2 simply builds a new helper for each operation.
 * Both upserts look for an existing row first, then update it or insert a new one.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;

public final class NoticeDbHelper extends SQLiteOpenHelper {

    private static LanLogger log = new LanLogger(
            "LAN-NotificationDB");

    /**
     * noti_id is not declared unique; only upsertPref's query-then-update keeps one row per
     * notice. _ID is the rowid alias that SQLite fills in on insert.
     */
    private final String prefTableSql = "CREATE TABLE "
            + PREF_TABLE_NAME + " (" + PrefColumns._ID
            + " INTEGER PRIMARY KEY," + PrefColumns.NOTIFICATION_ID
            + " LONG," + PrefColumns.NOTIFICATION_JSON_DATA
            + " STRING," + PrefColumns.NOTIFICATION_READ_TIMESTAMP
            + " LONG);";

    /**
     * image_url is the primary key, so the table holds at most one image per URL; noti_id lets
     * deleteByNotificationId remove a notice's images along with its row.
     */
    private final String imageTableSql = "CREATE TABLE "
            + IMAGE_TABLE_NAME + " (" + ImageColumns.IMAGE_URL
            + " STRING PRIMARY KEY," + ImageColumns.NOTIFICATION_ID
            + " LONG," + ImageColumns.IMAGE_DATA + " BLOB);";

    private final String dropPrefTableSql = "DROP TABLE IF EXISTS "
            + PREF_TABLE_NAME;

    private final String dropImageTableSql = "DROP TABLE IF EXISTS "
            + IMAGE_TABLE_NAME;

    /**
     * Static constants are set when the class loads, before any instance field, which is why the
     * SQL strings above can use them even though they are declared later.
     */
    private static final String PREF_TABLE_NAME = "notification_pref";
    private static final String IMAGE_TABLE_NAME = "notification_image";

    private static final String DATABASE_NAME = "linenotice_pref.db";
    /**
     * Raising this number makes the base class call onUpgrade on existing installs, passing the
     * stored and new versions.
     */
    private static final int DATABASE_VERSION = 2;

    public NoticeDbHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        log.debug("create!!");
        createTables(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {
        log.debug("NotificationPrefDBHelper onUpgrade!!");

        // The 1 to 2 step is the only real migration: it adds the image table and keeps stored
        // notices. Any other version pair drops both tables and recreates them, losing stored
        // notices, read times and images.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL(imageTableSql);
        } else {
            dropTables(db);
            createTables(db);
        }
    }

    /**
     * A SQLiteException from opening or from the SQL is swallowed, and the database is still
     * closed because a return inside catch runs the finally block first.
     */
    public synchronized void resetTables() {
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();

            dropTables(db);
            createTables(db);
        } catch (SQLiteException e) {
            return;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    private void createTables(final SQLiteDatabase db) {
        db.execSQL(prefTableSql);
        db.execSQL(imageTableSql);
    }

    private void dropTables(final SQLiteDatabase db) {
        db.execSQL(dropPrefTableSql);
        db.execSQL(dropImageTableSql);
    }

    /**
     * The id is formatted straight into the WHERE clause as a number. If the lookup query throws,
     * the error is logged and the cursor stays null, which leads to the insert branch. A null
     * jsonData leaves that column out, so an update keeps the stored JSON and an insert stores
     * NULL. The read timestamp is always written.
     */
    public synchronized void upsertPref(final long notificationId,
                                        final String jsonData, final long readTimestamp) {

        final String where = String.format("%s=%s", PrefColumns.NOTIFICATION_ID,
                notificationId);

        Cursor cursor = null;

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            cursor = db.query(PREF_TABLE_NAME,
                    new String[]{PrefColumns.NOTIFICATION_ID}, where, null,
                    null, null, null);
        } catch (final Exception e) {
            log.error("insertOrUpdate ", e);
        }

        final ContentValues values = new ContentValues();
        values.put(PrefColumns.NOTIFICATION_ID, notificationId);

        if (jsonData != null) {
            values.put(PrefColumns.NOTIFICATION_JSON_DATA, jsonData);
        }

        values.put(PrefColumns.NOTIFICATION_READ_TIMESTAMP, readTimestamp);

        // A match updates every row with that id. With no match the row is inserted, and insert
        // failures are logged rather than thrown.
        if (cursor != null && cursor.getCount() > 0) {
            db.update(PREF_TABLE_NAME, values, where, null);
        } else {
            try {
                db.insertOrThrow(PREF_TABLE_NAME, null, values);
            } catch (final Exception e) {
                log.error("insertOrUpdate insert", e);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        if (db != null) {
            db.close();
        }
    }

    /**
     * The image counterpart of upsertPref, keyed by URL. A null data leaves the blob column out,
     * so an update keeps the existing bytes and changes only the notice id.
     */
    public synchronized void upsertImage(final String imageUrl,
                                         final long notificationId, final byte[] data) {

        // the url is bound as an argument instead of being written into the SQL
        final String where = ImageColumns.IMAGE_URL + "=?";
        final String[] whereArgs = new String[]{String.valueOf(imageUrl)};

        Cursor cursor = null;

        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            cursor = db.query(IMAGE_TABLE_NAME,
                    new String[]{ImageColumns.IMAGE_URL}, where, whereArgs, null,
                    null, null);
        } catch (final Exception e) {
            log.error("insertImage ", e);
        }

        final ContentValues values = new ContentValues();
        values.put(ImageColumns.IMAGE_URL, imageUrl);
        values.put(ImageColumns.NOTIFICATION_ID, notificationId);

        if (data != null) {
            values.put(ImageColumns.IMAGE_DATA, data);
        }

        if (cursor != null && cursor.getCount() > 0) {
            db.update(IMAGE_TABLE_NAME, values, where, whereArgs);
        } else {
            try {
                db.insertOrThrow(IMAGE_TABLE_NAME, null, values);
            } catch (final Exception e) {
                log.error("insertImage ", e);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        if (db != null) {
            db.close();
        }
    }

    /**
     * Removes the notice's JSON row and every image row tagged with the same id. An SQLite failure
     * is logged, and the finally block still closes the database.
     */
    public synchronized void deleteByNotificationId(final long id) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.delete(PREF_TABLE_NAME, String.format("%s=%s",
                    PrefColumns.NOTIFICATION_ID, id), null);

            db.delete(IMAGE_TABLE_NAME, String.format("%s=%s",
                    ImageColumns.NOTIFICATION_ID, id), null);
        } catch (final SQLiteException e) {
            log.error("deleteNotification", e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the first row whose noti_id matches. It returns null when no row matches, when
     * reading a column throws, or when the query throws. _ID is selected but never copied into the
     * record.
     */
    public synchronized NoticeRecord findPrefById(final long notiId) {

        final String where = String.format("%s=%s", PrefColumns.NOTIFICATION_ID,
                notiId);
        Cursor cursor = null;
        SQLiteDatabase db;

        NoticeRecord data = null;

        try {
            db = getWritableDatabase();

            cursor = db.query(PREF_TABLE_NAME, PrefColumns.PREF_PROJECTION,
                    where, null, null, null, null);
        } catch (final SQLiteException e) {
            log.error("select1", e);
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        if (cursor.moveToFirst()) {
            try {
                final int idIdx = cursor
                        .getColumnIndexOrThrow(PrefColumns.NOTIFICATION_ID);
                final int dataIdx = cursor
                        .getColumnIndexOrThrow(PrefColumns.NOTIFICATION_JSON_DATA);
                final int readTimestampIdx = cursor
                        .getColumnIndex(PrefColumns.NOTIFICATION_READ_TIMESTAMP);

                data = new NoticeRecord();

                data.notiId = cursor.getLong(idIdx);
                data.jsonData = cursor.getString(dataIdx);
                data.readTimestamp = cursor.getLong(readTimestampIdx);
            } catch (final Exception e) {
                log.error("select2", e);
            }
        }

        cursor.close();
        db.close();
        return data;
    }

    /**
     * Returns the stored bytes for one URL, or null when the URL has no row, reading the column
     * throws, or the query throws. Because image_url is the primary key there is at most one
     * match, so reading the first row is enough.
     */
    public synchronized byte[] findImageData(final String imageUrl) {

        // the url is bound as an argument instead of being written into the SQL
        final String where = ImageColumns.IMAGE_URL + "=?";
        final String[] whereArgs = new String[]{String.valueOf(imageUrl)};
        Cursor cursor;
        SQLiteDatabase db;

        byte[] imageData = null;

        try {
            db = getWritableDatabase();

            cursor = db.query(IMAGE_TABLE_NAME, ImageColumns.IMAGE_PROJECTION,
                    where, whereArgs, null, null, null);
        } catch (final SQLiteException e) {
            log.error("select1", e);
            return null;
        }

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null && cursor.isClosed() == false) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }

            return null;
        }

        if (cursor.moveToFirst()) {
            try {
                final int dataIdx = cursor
                        .getColumnIndexOrThrow(ImageColumns.IMAGE_DATA);

                imageData = cursor.getBlob(dataIdx);
            } catch (final Exception e) {
                log.error("select2", e);
                imageData = null;
            }
        }

        cursor.close();
        if (db != null) {
            db.close();
        }
        return imageData;
    }

    /**
     * Never returns null: a failed query or an empty table gives an empty list. No ORDER BY is
     * given, so rows come back in whatever order SQLite produces.
     */
    public synchronized ArrayList<NoticeRecord> findAllPrefs() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            cursor = db.query(PREF_TABLE_NAME, PrefColumns.PREF_PROJECTION,
                    null, null, null, null, null);
        } catch (final SQLiteException e) {
            log.error("selectAll", e);
        }

        final ArrayList<NoticeRecord> infoList = new ArrayList<NoticeRecord>();
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null && cursor.isClosed() == false) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            return infoList;
        }

        if (cursor.isClosed()) {
            if (db != null) {
                db.close();
            }
            return infoList;
        }

        final int idIdx = cursor.getColumnIndex(PrefColumns.NOTIFICATION_ID);
        final int dataIdx = cursor
                .getColumnIndex(PrefColumns.NOTIFICATION_JSON_DATA);
        final int timeIdx = cursor
                .getColumnIndex(PrefColumns.NOTIFICATION_READ_TIMESTAMP);

        // A new cursor starts before the first row, so the first moveToNext lands on row one and
        // the call returns false after the last row.
        while (cursor.moveToNext()) {
            final NoticeRecord data = new NoticeRecord();
            data.notiId = cursor.getLong(idIdx);
            data.jsonData = cursor.getString(dataIdx);
            data.readTimestamp = cursor.getLong(timeIdx);

            infoList.add(data);
        }

        cursor.close();
        if (db != null) {
            db.close();
        }

        return infoList;
    }

    /**
     * The image table has no _ID column even though BaseColumns supplies that name; its projection
     * reads back only the bytes.
     */
    private static final class ImageColumns implements BaseColumns {
        public static final String IMAGE_URL = "image_url";
        public static final String NOTIFICATION_ID = "noti_id";
        public static final String IMAGE_DATA = "image_data";
        public static final String[] IMAGE_PROJECTION = new String[]{IMAGE_DATA};
    }

    private static final class PrefColumns implements BaseColumns {
        public static final String NOTIFICATION_ID = "noti_id";
        public static final String NOTIFICATION_JSON_DATA = "noti_json_data";
        public static final String NOTIFICATION_READ_TIMESTAMP = "noti_read_timestamp";
        public static final String[] PREF_PROJECTION = new String[]{_ID,
                NOTIFICATION_ID, NOTIFICATION_JSON_DATA,
                NOTIFICATION_READ_TIMESTAMP};
    }

    /**
     * Plain holder for one notice row: its id, the stored JSON text and the read timestamp.
     */
    public static class NoticeRecord {
        public long notiId;
        public String jsonData;
        public long readTimestamp;
    }
}
