/*
 * Lists the share targets, and builds and launches ACTION_SEND intents for them. Each target has
 * an id, a target package, a request code, two icon resources and flags for image and video
 * support. share takes one of three paths: OTHERS goes through a system chooser, INSTAGRAM opens
 * CropActivity, and every other target sends straight to its own package. For videos,
 * resolveShareUri first replaces the file uri with a media store uri or a FileProvider content
 * uri. findMediaStoreUri can sleep the calling thread for up to three seconds while it waits for
 * the file to appear.
 */
package com.linecorp.looks.android.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.activity.crop.CropActivity;

import java.io.File;
import java.util.List;

public enum SharePlatform {
    /**
     * id is not the ordinal, since the ids skip 9. requestCode 8 is shared by WECHAT, QQ,
     * SINA_WEIBO, TENCENT_WEIBO and VK. SINA_WEIBO and TENCENT_WEIBO are the only constants with
     * supportsVideo false.
     */
    LINE(0, "jp.quatenex.line.android", 1, R.drawable.confirm_share_line, R.drawable.confirm_share_line_black, true, true),
    INSTAGRAM(1,"com.instagram.android",2, R.drawable.confirm_share_insta, R.drawable.confirm_share_insta_black, true, true),
    FACEBOOK(2,"com.facebook.katana",3, R.drawable.confirm_share_fb, R.drawable.confirm_share_fb_black, true, true),
    TWITTER(3,"com.twitter.android",4, R.drawable.confirm_share_twitter, R.drawable.confirm_share_twitter_black, true, true),
    WECHAT(4, "com.tencent.mm", 8, R.drawable.confirm_share_wechat, R.drawable.confirm_share_wechat_black, true, true),
    KAKAOTALK(5, "com.kakao.talk", 9, R.drawable.confirm_share_kakao, R.drawable.confirm_share_kakao_black, true, true),
	OTHERS(6, "_always_exist", 13, R.drawable.confirm_share_more, R.drawable.confirm_share_more_black, true, true),
    WHATSAPP(7, "com.whatsapp", 6, R.drawable.confirm_share_whatsapp, R.drawable.confirm_share_whatsapp_black, true, true),
    QQ(8, "com.tencent.mobileqq", 8, R.drawable.confirm_share_qq, R.drawable.confirm_share_qq_black, true, true),
    SINA_WEIBO(10, "com.sina.weibo", 8, R.drawable.confirm_share_sinaweibo, R.drawable.confirm_share_sinaweibo_black, true, false),
    TENCENT_WEIBO(11, "com.tencent.WBlog", 8, R.drawable.confirm_share_tencent, R.drawable.confirm_share_tencent_black, true, false),
	VK(12, "com.vkontakte.android", 8, R.drawable.confirm_share_vk, R.drawable.confirm_share_vk_black, true, true);

    public final int id;
    public final String packageName;
    public final int requestCode;
    public final int iconResId;
    public final int blackIconResId;
    public final boolean supportsImage;
    public final boolean supportsVideo;

    private SharePlatform(int id, String packageName, int requestCode, int iconResIcon, int blackIconResId, boolean supportsImage, boolean supportsVideo) {
        this.id = id;
        this.packageName = packageName;
        this.requestCode = requestCode;
        this.iconResId = iconResIcon;
        this.blackIconResId = blackIconResId;
        this.supportsImage = supportsImage;
        this.supportsVideo = supportsVideo;
    }

    /**
     * Acts only when called on INSTAGRAM; on any other constant, or with a null or empty path, it
     * returns without starting anything. It sends the plain file uri straight to the target
     * package, while share's INSTAGRAM path goes through CropActivity instead.
     */
    public void shareToInstagram(Activity ownerActivity, boolean isVideo, String filePath,
            boolean fromEventLook) {
        if (filePath == null || filePath.length() == 0) return;

        final Uri imageUri = Uri.fromFile(new File(filePath));

        if (this == INSTAGRAM) {
            final Intent i = new Intent(Intent.ACTION_SEND);
            i.setType(isVideo ? "video/mp4" : "image/jpeg");
            i.putExtra(Intent.EXTRA_STREAM, imageUri);
            i.setPackage(this.packageName);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ownerActivity.startActivity(i);
        }
    }

    public void share(final Activity ownerActivity, boolean isVideo, String filePath, boolean fromEventLook) {
        if (filePath == null || filePath.length() == 0) return;

        final Uri imageUri = Uri.fromFile(new File(filePath));
        // Images always share the plain file uri; only videos go through resolveShareUri.
        Uri shareUri = imageUri;
        if (isVideo) {
            shareUri = resolveShareUri(filePath, this);
        }

        if (this == OTHERS) {
            Intent i = createShareIntent(shareUri, imageUri, isVideo);
            // The chooser is shown only if at least one activity accepts the intent; otherwise the
            // call does nothing.
            if (canResolveIntent(ownerActivity, i)) {
                Intent chooser = Intent.createChooser(i, "");
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                chooser.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                chooser.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                chooser.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ownerActivity.startActivity(chooser);
            }
        }
        else if (this == INSTAGRAM) {
            Intent i = new Intent();
            // INSTAGRAM is routed to CropActivity instead of the target app, carrying the file uri
            // and the event-look flag; shareUri is not used on this path.
            i.setClass(ownerActivity, CropActivity.class);
            i.setType(isVideo ? "video/mp4" : "image/jpeg");
            i.putExtra(Intent.EXTRA_STREAM, imageUri);
            i.putExtra("EXTRA_IS_EVENT_LOOK", fromEventLook);

            ownerActivity.startActivity(i);
        }
        else {
            Intent i = createShareIntent(shareUri, imageUri, isVideo);
            // If the target app is not installed, startActivity throws ActivityNotFoundException;
            // it is logged and swallowed, so the share silently does nothing.
            try {
                ownerActivity.startActivity(i);
            }
            catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent aimed at this constant's package. imageUri goes in as
     * EXTRA_STREAM when it is non-null, and read-uri permission is granted so receivers can open a
     * content uri produced by resolveShareUri.
     */
    public Intent createShareIntent(Uri shareUri, Uri imageUri, boolean isVideo) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // "_always_exist" is a placeholder, so no target package is set for it
        if (!"_always_exist".equals(this.packageName)) {
            i.setPackage(this.packageName);
        }
        // OTHERS sets only the MIME type and leaves the data null. Every other target also sets
        // shareUri as the intent data.
        if (OTHERS == this) {
            i.setType(isVideo ? "video/mp4" : "image/jpeg");
        }
        else {
            i.setDataAndType(shareUri, isVideo ? "video/mp4" : "image/jpeg");
        }
        if (LINE == this) i.putExtra("channelId", 1478893497);
        if (imageUri != null) i.putExtra(Intent.EXTRA_STREAM, imageUri);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // INSTAGRAM gets only NEW_TASK; the other targets also clear the existing task and top
        // activity.
        if (INSTAGRAM == this) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        return i;
    }

    private static Uri resolveShareUri(String filePath, SharePlatform platform) {
        Uri shareUri = null;

        // LINE and WeChat get a media store uri, the others a file provider uri
        boolean doLegacyLink = (LINE == platform || WECHAT == platform);

        if (doLegacyLink) {
            // Can block for seconds inside findMediaStoreUri. If no row is found, the raw path
            // comes back and Uri.parse turns it into a uri with no scheme.
            shareUri = Uri.parse(findMediaStoreUri(filePath, LooksApp.getAppContext().getContentResolver()));
        }
        else {
            try {
                File videoFile = new File(filePath);
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // provider's configured paths. That exception, and any other, falls back to the
                // plain file uri.
                shareUri = FileProvider.getUriForFile(LooksApp.getAppContext(),
                        "com.linecorp.maskcam.android.share.fileprovider", videoFile);
            }
            catch (Exception e) {
                e.printStackTrace();
                shareUri = Uri.fromFile(new File(filePath)); // fall-back to legacy link.
            }
        }

        return shareUri;
    }

    /**
     * Looks up the video's _ID in the external video table by matching the DATA column against
     * source. It returns that table's uri with the id appended, or source unchanged when no row
     * turns up after the retries.
     */
    public static String findMediaStoreUri(String source, ContentResolver resolver) {
        Uri root = MediaStore.Video.Media.getContentUri("external");

        String[] projection = { MediaStore.MediaColumns._ID };
        Cursor cursor = resolver.query(root, projection, MediaStore.MediaColumns.DATA + " LIKE ?", new String[]{source}, null);
        if (cursor == null || cursor.getCount() == 0) {
            // The file may not be in the media store yet: retry a few times,
            // then fall back to the original path.
            for (int i = 0; i < 3; ++i) {
                try {
                    // Any exception, including an interrupted sleep, is ignored and the loop goes
                    // on to its next attempt.
                    Thread.sleep(1000);
                    cursor = resolver.query(root, projection, MediaStore.MediaColumns.DATA + " LIKE ?", new String[]{source}, null);
                }
                catch (Exception e) {
                }

                if (cursor != null && cursor.getCount() > 0) break;
            }

            if (cursor == null || cursor.getCount() == 0) {
                return source;
            }
        }

        // Only the first matching row is used.
        cursor.moveToFirst();

        long id = cursor.getLong(cursor.getColumnIndex(projection[0]));
        cursor.close();

        /*
         * the "id" will be append to MediaStore.Video.Media.getContentUri("external")
         * like content://media/external/video/media/#
         */
        return root + "/" + id;
    }

    /**
     * Returns true when at least one activity matches; flags 0 applies no extra filtering to the
     * query.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return activities != null && activities.size() > 0;
    }
}
