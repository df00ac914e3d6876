// Stand-in for the 37 server: checks each request's sign, verifies the UC sid, makes orders with UC pay data, serves
// the age-notice icon.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * POST /sq/login/verify (sid, pid, gid): {"state":1,"data":{puid, token, pid, gid}}, a fresh token each time.
 * POST /sq/order (token, puid, role_id, server_id, money, pdata {"accountid"}, ...):
 * {"state":1,"data":{"order_id", "pay_data":{role_id, callback_info, amount, server_id, account_id, ucsign,
 * notify_url, sign_type}}}; a value it was not given is left out. A token that a newer login replaced gives
 * state -2. GET /sq/age_icon.png: a PNG, with byte ranges (206). Errors: {"state":0,"msg":..}.
 * Each POST carries sign: the MD5 of its other fields as sorted key=value pairs joined with "&", followed by the app
 * key (the setting sq.app.key); a missing or wrong one gives {"state":0,"msg":"bad sign"}.
 */
public final class SqServer {
    private static final Pattern SID = Pattern.compile("([a-z0-9]+)\\.([0-9a-f]+)\\.([0-9a-f]{8})");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    /** The newest token of each user. */
    private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private static final AtomicLong orders = new AtomicLong(System.currentTimeMillis() / 1000 * 1000);
    private static final SecureRandom random = new SecureRandom();
    private static final String APP_KEY = System.getProperty("sq.app.key");
    private static byte[] icon;
    /** The user who signed in last. */
    private static volatile String account;

    public static void register(HttpsServer server) {
        server.createContext("/sq/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/sq/age_icon.png")) {
                    StandInServer.read(exchange);
                    icon(exchange);
                    return;
                }
                Map<String, String> form = form(StandInServer.read(exchange));
                JSONObject answer;
                TreeMap<String, String> fields = new TreeMap<String, String>(form);
                String sign = fields.remove("sign");
                if (sign == null || !sign.equals(md5(join(fields) + APP_KEY))) {
                    answer = error("bad sign");
                } else if (path.equals("/sq/login/verify")) {
                    answer = login(form);
                } else if (path.equals("/sq/order")) {
                    answer = order(form, "https://" + exchange.getRequestHeaders().getFirst("Host"));
                } else {
                    StandInServer.answer(exchange, 404, new byte[0]);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                StandInServer.answer(exchange, 200, answer.toString().getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                StandInServer.answer(exchange, 500, new byte[0]);
            }
        });
    }

    /** A sid is account.nonce.check, check being the first 8 hex digits of MD5("account.nonce"). */
    private static JSONObject login(Map<String, String> form) throws Exception {
        Matcher sid = SID.matcher(String.valueOf(form.get("sid")));
        if (!sid.matches() || !md5(sid.group(1) + "." + sid.group(2)).startsWith(sid.group(3))) {
            return error("invalid sid");
        }
        if (form.get("pid") == null || form.get("gid") == null) {
            return error("pid and gid required");
        }
        String token = new BigInteger(128, random).toString(16);
        sessions.put(sid.group(1), token);
        account = sid.group(1);
        JSONObject data = new JSONObject().put("puid", sid.group(1)).put("token", token)
                .put("pid", form.get("pid")).put("gid", form.get("gid"));
        return new JSONObject().put("state", 1).put("msg", "ok").put("data", data);
    }

    /** The user who signed in last signs in on another device, which replaces the session kept here. */
    public static void signInElsewhere() {
        if (account != null) {
            sessions.put(account, new BigInteger(128, random).toString(16));
        }
    }

    /** ucsign: MD5 of the UC-named pay values as sorted key=value pairs joined with "&". */
    private static JSONObject order(Map<String, String> form, String base) throws Exception {
        String token = form.get("token");
        if (token != null && !token.equals(sessions.get(String.valueOf(form.get("puid"))))) {
            return new JSONObject().put("state", -2).put("msg", "account signed in elsewhere");
        }
        int money;
        try {
            money = Integer.parseInt(String.valueOf(form.get("money")));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) {
            return error("bad money");
        }
        String orderId = "SQ" + orders.incrementAndGet();
        String pdata = form.get("pdata");
        TreeMap<String, String> uc = new TreeMap<String, String>();
        uc.put("accountId", pdata == null ? null : new JSONObject(pdata).optString("accountid", null));
        uc.put("amount", String.format("%d.00", money));
        uc.put("callbackInfo", orderId);
        uc.put("notifyUrl", base + "/sq/notify/uc");
        uc.put("roleId", form.get("role_id"));
        uc.put("serverId", form.get("server_id"));
        JSONObject pay = new JSONObject().put("role_id", uc.get("roleId")).put("callback_info", orderId)
                .put("amount", uc.get("amount")).put("server_id", uc.get("serverId"))
                .put("account_id", uc.get("accountId")).put("notify_url", uc.get("notifyUrl"))
                .put("sign_type", "MD5").put("ucsign", md5(join(uc)));
        JSONObject data = new JSONObject().put("order_id", orderId).put("pay_data", pay);
        return new JSONObject().put("state", 1).put("msg", "ok").put("data", data);
    }

    /** The whole icon (200), or the asked byte range (206; an end past the last byte is cut there). */
    private static void icon(HttpExchange exchange) throws IOException {
        byte[] png = icon();
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String header = exchange.getRequestHeaders().getFirst("Range");
        if (header == null) {
            StandInServer.answer(exchange, 200, png);
            return;
        }
        Matcher range = RANGE.matcher(header);
        int start = range.matches() ? Integer.parseInt(range.group(1)) : png.length;
        if (start >= png.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + png.length);
            StandInServer.answer(exchange, 416, new byte[0]);
            return;
        }
        int end = range.group(2).isEmpty() ? png.length - 1 : Math.min(Integer.parseInt(range.group(2)), png.length - 1);
        byte[] part = new byte[end - start + 1];
        System.arraycopy(png, start, part, 0, part.length);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + png.length);
        StandInServer.answer(exchange, 206, part);
    }

    /** A 64x64 badge: a green square with a white band. */
    private static synchronized byte[] icon() throws IOException {
        if (icon == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x2e7d32));
            g.fillRect(0, 0, 64, 64);
            g.setColor(Color.WHITE);
            g.fillRect(8, 26, 48, 12);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            icon = out.toByteArray();
        }
        return icon;
    }

    private static JSONObject error(String msg) throws Exception {
        return new JSONObject().put("state", 0).put("msg", msg);
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** The values that are set, as sorted key=value pairs joined with "&". */
    private static String join(TreeMap<String, String> fields) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (e.getValue() != null) {
                joined.append(joined.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return joined.toString();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
