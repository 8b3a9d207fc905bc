// Stand-in for the game's server: a small HTTP server on this machine (the JDK's com.sun.net.httpserver) that
// computes each answer from its request. The game reads the server's address from the system property
// "gameserver.url" (default http://127.0.0.1:18080); this server listens on that address's port.
package com.mimeza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public final class GameServer {
    public static final String DEFAULT_URL = "http://127.0.0.1:18080";
    private static HttpServer server;

    private GameServer() {
    }

    /** The address the game talks to. */
    public static String url() {
        return System.getProperty("gameserver.url", DEFAULT_URL);
    }

    /** Starts the server on the port of {@link #url()}; does nothing when it already runs. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        int port = URI.create(url()).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // the network time: this machine's clock in milliseconds, read when asked
        server.createContext("/time", ex -> answer(ex, String.valueOf(System.currentTimeMillis())));
        // the redeem-code check: this server knows no code, so it refuses every one
        server.createContext("/redeem", ex -> answer(ex, "{\"result\":0,\"msg\":\"兑换码无效\"}"));
        server.createContext("/reden/rob", GameServer::rob);
        server.start();
    }

    /** The red-envelope rob: a player without an id gets a new one; each slide earns 0.01 yuan. */
    static void rob(HttpExchange ex) throws IOException {
        com.badlogic.gdx.utils.JsonValue v = new com.badlogic.gdx.utils.JsonReader().parse(body(ex));
        String uid = v.getString("uid", "");
        answer(ex, String.format(java.util.Locale.ROOT, "{\"uid\":\"%s\",\"money\":%.2f}",
                uid.isEmpty() ? java.util.UUID.randomUUID().toString() : uid, v.getInt("rob_times", 0) * 0.01));
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void answer(HttpExchange ex, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
