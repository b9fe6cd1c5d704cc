package com.linecorp.looks.android.push;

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
 * Stands in for the push backend in tests: a JDK HttpServer on 127.0.0.1 (free port). POST
 * /v1/devices records the JSON body {deviceToken, deviceHash, usePushNotification} and answers
 * {"result":{deviceId, deviceToken, notiOff}} with a new device id per registration and the
 * notiOff the test set; any other path gets 404. Point the app at it with the system property
 * looks.push.url (read in PushManager).
 */
public final class PushServer implements AutoCloseable {
    private final HttpServer server;
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private volatile boolean notiOff;

    private PushServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!"POST".equals(exchange.getRequestMethod()) || !"/v1/devices".equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            bodies.add(body);
            JsonObject device = new JsonObject();
            device.addProperty("deviceId", "device-" + bodies.size());
            device.add("deviceToken", JsonParser.parseString(body).getAsJsonObject().get("deviceToken"));
            device.addProperty("notiOff", notiOff);
            JsonObject reply = new JsonObject();
            reply.add("result", device);
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    public static PushServer start() throws IOException {
        return new PushServer();
    }

    /** Sets the notiOff of the following answers. */
    public void notiOff(boolean notiOff) {
        this.notiOff = notiOff;
    }

    /** The bodies of the registrations so far. */
    public List<String> bodies() {
        return bodies;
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
