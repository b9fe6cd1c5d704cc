package com.linecorp.common.android.growthy;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Stands in for the analytics collector in tests: a JDK HttpServer on 127.0.0.1 (free port) that
 * records each request (method, path, headers, body) and answers it with an empty JSON object and
 * status 200, or the status the test sets with {@link #answer(int)}.
 */
public final class CollectorServer implements AutoCloseable {

    /** One received request; header names are looked up without regard to case. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final String body;
        public final long millis = System.currentTimeMillis();

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private volatile int status = 200;

    private CollectorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            int code = status;
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body);
            exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name, values.get(0)));
            synchronized (requests) {
                requests.add(request);
                requests.notifyAll();
            }
            byte[] reply = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    public static CollectorServer start() throws IOException {
        return new CollectorServer();
    }

    /** Base URL to hand to the app, e.g. "http://127.0.0.1:40123". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers every later request with this status. */
    public void answer(int status) {
        this.status = status;
    }

    /** Waits up to millis until count requests so far match; returns the matches (fewer on timeout), in order. */
    public List<Request> await(Predicate<Request> match, int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (requests) {
            while (true) {
                List<Request> found = new ArrayList<>();
                for (Request r : requests) {
                    if (match.test(r)) {
                        found.add(r);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (found.size() >= count || left <= 0) {
                    return found;
                }
                requests.wait(left);
            }
        }
    }

    /** Waits up to millis for a request that matches; returns the first, or null. */
    public Request await(Predicate<Request> match, long millis) throws InterruptedException {
        List<Request> found = await(match, 1, millis);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Waits up to millis for a request to path with this body; returns it, or null. */
    public Request await(String path, String body, long millis) throws InterruptedException {
        return await(r -> r.path.equals(path) && r.body.equals(body), millis);
    }

    /** Waits up to millis for a request recorded as "METHOD /path"; returns whether it came. */
    public boolean received(String request, long millis) throws InterruptedException {
        return await(r -> request.equals(r.toString()), millis) != null;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
