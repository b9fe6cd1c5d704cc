package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the looks API (/v1/overview, /v1/simLooks, /v1/overview/banners) and the look CDN
 * in tests: a JDK HttpServer on 127.0.0.1 (free port) that answers each path with the bytes the
 * test put there, and 404 for any other path. It records every request line (path and query).
 * Point the app's API at it with the system property looks.api.url (read in LooksApiClient); the
 * CDN is the baseCdn of the catalogue JSON the test serves.
 */
public final class LooksServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private LooksServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(query == null ? path : path + "?" + query);
            byte[] reply = files.get(path);
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
            }
            exchange.close();
        });
        server.start();
    }

    public static LooksServer start() throws IOException {
        return new LooksServer();
    }

    /** Serves text (for example catalogue JSON) at the path. */
    public LooksServer put(String path, String text) {
        return put(path, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves bytes (a thumbnail, a look zip) at the path. */
    public LooksServer put(String path, byte[] bytes) {
        files.put(path, bytes);
        return this;
    }

    /** The requests so far, each "path" or "path?query". */
    public List<String> requests() {
        return requests;
    }

    /** Base URL, e.g. "http://127.0.0.1:40123". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
