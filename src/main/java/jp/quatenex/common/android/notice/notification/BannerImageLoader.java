/*
 * Downloads one banner image on a background task and, when bytes arrive, upserts them into the
 * notice database keyed by the URL together with the notification id. executeTask starts the task
 * through executeParallel. doInBackground skips an empty URL, calls download, and stores only a
 * non-null result, so a failed fetch leaves the database unchanged.
 */
package jp.quatenex.common.android.notice.notification;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.CustomAsyncTask;
import unnamed.LanLogger;
import unnamed.LineNoticeConfig;
import unnamed.NoticeDbHelper;
import unnamed.StringUtil2;

/**
 * Downloads one banner image and stores its bytes in the notice database under its URL.
 */
public class BannerImageLoader extends CustomAsyncTask<Void, Void, Void> {
    private static final LanLogger log = new LanLogger("LAN-BannerImage");

    private final String url;
    private final long notificationId;

    public BannerImageLoader(String url, long notificationId) {
        this.url = url;
        this.notificationId = notificationId;
    }

    public void executeTask(Void... params) {
        executeParallel(params);
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (StringUtil2.isEmpty(url)) {
            return null;
        }
        byte[] data = download();
        if (data != null) {
            new NoticeDbHelper(LineNoticeConfig.getContext()).upsertImage(url, notificationId, data);
        }
        return null;
    }

    /**
     * Returns null on any failure or a status other than 2xx.
     */
    private byte[] download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both the connect and read timeouts come from the notice config, so a stalled server
            // ends in an IOException that is caught below.
            connection.setConnectTimeout(LineNoticeConfig.getTimeoutMillis());
            connection.setReadTimeout(LineNoticeConfig.getTimeoutMillis());
            int code = connection.getResponseCode();
            // Only a 2xx status is accepted; for a 304 or a 404, the method returns null without
            // reading the body.
            if (code < 200 || code >= 300) {
                log.debug("banner " + url + " status " + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            log.error("banner " + url, e);
            return null;
        } finally {
            // This runs on every path, including the early null return and the exception path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
