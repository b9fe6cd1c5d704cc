/*
 * Blocking GET of one URL that streams the body into a file and reports the outcome as a boolean
 * instead of throwing.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL into a file.
 */
public class FileDownloader {

    /**
     * False when the server does not answer 200 or the file can't be written.
     */
    public static boolean downloadFile(String url, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // A non-200 answer returns before the FileOutputStream is opened, so the target
                // file is neither created nor truncated.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream; the body is copied 8 KiB at a time
                    // until then.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                return true;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any exception, including a malformed URL or a failed write, ends here as false; a
            // partly written file stays on disk.
            Logger.debug(e);
            return false;
        }
    }
}
