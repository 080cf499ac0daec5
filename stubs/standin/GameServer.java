// Stand-in for the game's servers (data log and real name): a plain local server on the JDK's
// com.sun.net.httpserver, not the real ones. It answers from what it is sent.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GameServer {
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    // Seconds from a report to the next refresh time
    public volatile long refreshSeconds = 3;
    private final HttpServer server;
    private final List<Map.Entry<String, Map<String, String>>> received = new ArrayList<>();
    // per role: day, time of the previous report (ms), online time of the day (ms)
    private final Map<String, long[]> roles = new HashMap<>();

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new TreeMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        int status = 200;
        String answer;
        if (path.endsWith(".php")) {
            String flag = params.get("flag");
            if (flag != null && !flag.equals(md5(params.get("data") + params.get("time") + SIGN_KEY))) {
                status = 403;
                answer = "bad flag";
            } else {
                answer = "ok";
            }
        } else if ("record_online_time".equals(params.get("action"))) {
            answer = recordOnlineTime(params);
        } else {
            answer = "{\"code\":1,\"msg\":\"unknown action\"}";
        }
        if (status == 200) {
            keep(path, params);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String recordOnlineTime(Map<String, String> params) {
        Map<String, String> role = new TreeMap<>(params);
        role.remove("action");
        long now = System.currentTimeMillis();
        long today = LocalDate.now().toEpochDay();
        long[] state = roles.get(role.toString());
        if (state == null || state[0] != today) {
            state = new long[]{today, now, 0};
            roles.put(role.toString(), state);
        }
        state[2] += now - state[1];
        state[1] = now;
        return "{\"code\":0,\"msg\":\"success\",\"data\":{\"refresh_time\":" + (now / 1000 + refreshSeconds)
                + ",\"online_time\":" + state[2] / 1000 + "}}";
    }

    private synchronized void keep(String path, Map<String, String> params) {
        System.out.println("server received " + path + " " + params);
        received.add(new AbstractMap.SimpleEntry<>(path, params));
        notifyAll();
    }

    // The parameters of the requests to path, once there are count of them or the time is up
    public synchronized List<Map<String, String>> await(String path, int count, long timeoutMillis)
            throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        List<Map<String, String>> found = new ArrayList<>();
        while (true) {
            found.clear();
            for (Map.Entry<String, Map<String, String>> request : received) {
                if (request.getKey().equals(path)) {
                    found.add(request.getValue());
                }
            }
            long left = end - System.currentTimeMillis();
            if (found.size() >= count || left <= 0) {
                return found;
            }
            wait(left);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
