package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the notice server in tests: a JDK HttpServer on 127.0.0.1 (free port) that answers
 * every request with the status and JSON body the test last set. Point the app at it with the
 * system property looks.notice.url (read in ServerUrls).
 */
public final class NoticeServer implements AutoCloseable {
    private final HttpServer server;
    private volatile int status = 200;
    private volatile String body = "{}";

    private NoticeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] reply = body.getBytes(StandardCharsets.UTF_8);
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

    /** Base URL to hand to the app, e.g. "http://127.0.0.1:40123". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
