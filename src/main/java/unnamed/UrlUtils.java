/*
 * Reduces a URL string to its protocol and host, dropping the port, path and query. Malformed
 * input gives an empty string.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {

    public static String getOrigin(String uri) {
        String ret = "";
        try {
            URL url = new URL(uri);
            ret = url.getProtocol() + "://" + url.getHost();
        } catch (MalformedURLException e) {
            ret = "";
        }
        return ret;
    }

}
