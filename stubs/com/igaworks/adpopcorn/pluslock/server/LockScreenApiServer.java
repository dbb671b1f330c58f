// Stand-in for the lock-screen API server (not part of this project): a small HTTP server on
// loopback. POST /activation (media_key, usn, is_activate) records the lock screen's state for that
// media key and usn; POST /reward_history (media_key, usn) answers that usn's entries from a
// tab-separated data file (usn, date, title, reward). Either answers {"result":false,...} when
// media_key or usn is missing. Start: LockScreenApiServer [port [data file]].
package com.igaworks.adpopcorn.pluslock.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the whole history file once, in the constructor, so later edits to it are not seen until a
 * new server is made, and its first line is skipped as a header. Both handlers parse the
 * URL-encoded POST body with form and answer through reply, which sends status 200 even when
 * result is false. Activation states live only in memory, keyed "media key/usn", so stopping the
 * server forgets them.
 */
public class LockScreenApiServer {

    public static final int PORT = 8382;

    private final HttpServer server;
    private final List<String> history;
    private final Map<String, Boolean> activations = new ConcurrentHashMap<String, Boolean>();

    public LockScreenApiServer(int port, String historyFile) throws IOException {
        history = Files.readAllLines(Paths.get(historyFile), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/activation", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = form(exchange);
                String user = user(form);
                if (user != null) {
                    activations.put(user, Boolean.parseBoolean(form.get("is_activate")));
                }
                reply(exchange, user == null ? missing() : "{\"result\":true,\"is_activate\":" + activations.get(user) + "}");
            }
        });
        server.createContext("/reward_history", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = form(exchange);
                if (user(form) == null) {
                    reply(exchange, missing());
                    return;
                }
                StringBuilder entries = new StringBuilder();
                for (String line : history.subList(1, history.size())) {
                    String[] f = line.split("\t");
                    if (f[0].equals(form.get("usn"))) {
                        entries.append(entries.length() == 0 ? "" : ",").append("{\"date\":").append(quote(f[1]))
                                .append(",\"title\":").append(quote(f[2])).append(",\"reward\":").append(Integer.parseInt(f[3])).append('}');
                    }
                }
                reply(exchange, "{\"result\":true,\"history\":[" + entries + "]}");
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** "media key/usn", or null when either is missing. */
    private static String user(Map<String, String> form) {
        String mediaKey = form.get("media_key");
        String usn = form.get("usn");
        return mediaKey == null || mediaKey.isEmpty() || usn == null || usn.isEmpty() ? null : mediaKey + "/" + usn;
    }

    private static String missing() {
        return "{\"result\":false,\"message\":\"media_key and usn are required\"}";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        InputStream in = exchange.getRequestBody();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new LockScreenApiServer(port, args.length > 1 ? args[1] : "stubs/reward_history.tsv").start();
        System.out.println("lock-screen API stand-in on http://127.0.0.1:" + port + "/");
    }
}
