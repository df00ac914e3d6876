// Stands in for the mid server: the ApiEndpoint paths the mid layer calls, each answered from the request.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Answers {"Code":0,"Message":"","Data":{..}}, or Code 1 with a Message when the AppId is not the
 * app's (assets/mid_config.json) or a field is missing or malformed.
 */
public final class MidServer {
    static final String APP_ID = "20001";
    private static final Set<String> users = ConcurrentHashMap.newKeySet();
    private static final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    private static final AtomicLong orders = new AtomicLong();

    interface Api {
        JSONObject answer(String method, Map<String, String> p) throws Exception;
    }

    public static void register(HttpsServer server) {
        // A login: LoginInfo is the channel's JSON, holding at least token and pid; a fresh token each time.
        server.createContext("/API/verifySdkUser", exchange -> answer(exchange, (method, p) -> {
            JSONObject info = new JSONObject(need(p, "LoginInfo"));
            if (info.optString("token").isEmpty() || info.optString("pid").isEmpty()) {
                throw new IllegalArgumentException("LoginInfo lacks token or pid");
            }
            return new JSONObject().put("Token", UUID.randomUUID().toString()).put("NewUser", users.add(info.getString("pid")));
        }));
        server.createContext("/API/generateOrderId", exchange -> answer(exchange, (method, p) -> {
            need(p, "RoleId");
            need(p, "ProductId");
            if (!(Double.parseDouble(need(p, "Price")) > 0)) {
                throw new IllegalArgumentException("Price must be positive");
            }
            return new JSONObject().put("OrderId", String.format("%d%06d", System.currentTimeMillis(), orders.incrementAndGet()));
        }));
        // A POST saves the device under its UserId; a GET with UserId reads it back.
        server.createContext("/API/saveUserGameDevice", exchange -> answer(exchange, (method, p) -> {
            if ("GET".equals(method)) {
                JSONObject device = devices.get(need(p, "UserId"));
                if (device == null) {
                    throw new IllegalArgumentException("no device saved for this UserId");
                }
                return device;
            }
            JSONObject device = new JSONObject();
            for (String name : new String[] {"UserId", "PlayerId", "ServerId", "PartnerId", "Guid"}) {
                device.put(name, need(p, name));
            }
            devices.put(p.get("UserId"), device);
            return new JSONObject();
        }));
        server.createContext("/API/loadsdkstep", exchange -> answer(exchange, (method, p) -> {
            Integer.parseInt(need(p, "Step"));
            need(p, "Guid");
            return new JSONObject();
        }));
    }

    private static String need(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }

    private static void answer(HttpExchange exchange, Api api) throws IOException {
        String method = exchange.getRequestMethod();
        String raw = "GET".equals(method) ? exchange.getRequestURI().getRawQuery() : StandInServer.read(exchange);
        String body;
        try {
            Map<String, String> p = new HashMap<>();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            if (!APP_ID.equals(p.get("AppId"))) {
                throw new IllegalArgumentException("unknown AppId");
            }
            body = new JSONObject().put("Code", 0).put("Message", "").put("Data", api.answer(method, p)).toString();
        } catch (Exception e) {
            body = "{\"Code\":1,\"Message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        StandInServer.answer(exchange, 200, body.getBytes("UTF-8"));
    }
}
