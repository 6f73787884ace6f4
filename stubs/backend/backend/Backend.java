/*
 * Stand-in for the app's backend server (Constant.domain), which can't be had here: a small
 * working replacement on a free port of 127.0.0.1. Its answers come from servers.json beside this
 * file and from what it was sent:
 *   GET  /uploads/superservervpn, /api/singleapi/superservervpn  the server file: "premium" and all
 *        servers for a purchase_token confirmed by the restore endpoint, else "demo" and the demo ones
 *   GET  /api/singleapi                 the free (demo) servers as "free", with ads and blocked apps
 *   POST /subscriptions/restore         confirms the newest purchased entry of "data"
 *   POST /feedback/speedboostervpn      keeps the feedback, readable with feedback()
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

    private final HttpServer server;
    private final JSONObject data;
    private final Set<String> confirmedTokens = Collections.synchronizedSet(new HashSet<String>());
    private final List<JSONObject> feedback = Collections.synchronizedList(new ArrayList<JSONObject>());

    public static Backend start() throws IOException, JSONException {
        return new Backend();
    }

    private Backend() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/servers.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        JSONObject answer;
        try {
            if (path.equals("/uploads/superservervpn") || path.equals("/api/singleapi/superservervpn")) {
                answer = serverFile(query(exchange, "purchase_token"));
            } else if (path.equals("/api/singleapi")) {
                answer = new JSONObject().put("free", servers(false))
                        .put("ads", data.getJSONArray("ads")).put("blocked_apps", data.getJSONArray("blocked_apps"));
            } else if (path.equals("/subscriptions/restore") && exchange.getRequestMethod().equals("POST")) {
                answer = restore(new JSONObject(body));
            } else if (path.startsWith("/feedback/") && exchange.getRequestMethod().equals("POST")) {
                feedback.add(new JSONObject(body));
                answer = new JSONObject().put("status", "success");
            } else {
                status = 404;
                answer = new JSONObject().put("status", "not found");
            }
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject serverFile(String token) throws JSONException {
        boolean premium = token != null && confirmedTokens.contains(token);
        return new JSONObject().put("file_type", premium ? "premium" : "demo").put("servers", servers(premium))
                .put("ads", data.getJSONArray("ads")).put("config_datas", data.getJSONArray("config_datas"))
                .put("blocked_apps", data.getJSONArray("blocked_apps"));
    }

    /** All servers, or only the demo ones. */
    private JSONArray servers(boolean all) throws JSONException {
        JSONArray servers = data.getJSONArray("servers");
        JSONArray result = new JSONArray();
        for (int i = 0; i < servers.length(); i++) {
            if (all || servers.getJSONObject(i).getBoolean("demo")) result.put(servers.getJSONObject(i));
        }
        return result;
    }

    /** Entries are purchase JSON strings; a pending one (purchaseState 2) is not purchased. */
    private JSONObject restore(JSONObject request) throws JSONException {
        JSONArray entries = request.getJSONArray("data");
        JSONObject newest = null;
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = new JSONObject(entries.getString(i));
            if (entry.optString("purchaseToken").isEmpty() || entry.optInt("purchaseState", 1) == 2) continue;
            if (newest == null || entry.optLong("purchaseTime") > newest.optLong("purchaseTime")) newest = entry;
        }
        if (newest == null) return new JSONObject().put("status", "no_active_subscription");
        confirmedTokens.add(newest.getString("purchaseToken"));
        return new JSONObject().put("status", "success").put("active_token", newest.getString("purchaseToken"))
                .put("active_sku", newest.getString("productId"));
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name)) return parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "";
        }
        return null;
    }
}
