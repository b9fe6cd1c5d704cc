package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the notice server in tests: a JDK HttpServer on 127.0.0.1 (free port) that answers
 * every request with the status and JSON body the test last set. Like the real server, it leaves
 * out of the combined reply's notifications.result.notifications every notice whose revision is not
 * newer than the request's notificationLocalRv (count follows). It records each request line.
 * Point the app at it with the system property looks.notice.url (read in ServerUrls).
 */
public final class NoticeServer implements AutoCloseable {
    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile int status = 200;
    private volatile String body = "{}";

    private NoticeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
            byte[] reply = newerOnly(body, query).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    public static NoticeServer start() throws IOException {
        return new NoticeServer();
    }

    /** Sets the reply to every following request. */
    public void reply(int status, String body) {
        this.status = status;
        this.body = body;
    }

    /** The requests so far, each "path?query". */
    public List<String> requests() {
        return requests;
    }

    /** Base URL to hand to the app, e.g. "http://127.0.0.1:40123". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** The body without the notices the client already has; other bodies pass unchanged. */
    private static String newerOnly(String body, String query) {
        long localRv = 0;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("notificationLocalRv=")) {
                localRv = Long.parseLong(pair.substring("notificationLocalRv=".length()));
            }
        }
        try {
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            JsonObject all = root.has("result") ? root.getAsJsonObject("result") : root;
            JsonObject list = all.getAsJsonObject("notifications").getAsJsonObject("result");
            JsonArray newer = new JsonArray();
            for (JsonElement notice : list.getAsJsonArray("notifications")) {
                if (notice.getAsJsonObject().get("revision").getAsLong() > localRv) {
                    newer.add(notice);
                }
            }
            list.add("notifications", newer);
            list.addProperty("count", newer.size());
            return root.toString();
        } catch (RuntimeException notNotices) {
            return body;
        }
    }
}
