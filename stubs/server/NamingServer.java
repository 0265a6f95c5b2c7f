/*
 * Stand-in for the naming server that ApiClient talks to (not the real service): a JDK HttpServer
 * on loopback. ApiClient's paths are blank, so requests are told apart by method and by the keys
 * of their decoded "params" (base64 of the JSON, then five letters). Orders live in memory per
 * device; only a caller of markPaid (a test) marks one paid. A request it can't read gets 400.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

public final class NamingServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> CATEGORIES = Arrays.asList("zixuan", "haoting", "wangyun");
    private static final String[] TITLES = {"字选", "好听", "旺运"};
    private static final String[] PRICES = {"9.90", "19.90", "29.90"};

    private final HttpServer http;
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private int sequence;

    private NamingServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    /** Starts the server on the loopback port (the app's setting names 18360). */
    public static NamingServer start(int port) throws IOException {
        return new NamingServer(port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18360;
        start(port);
        System.out.println("naming server stand-in on port " + port);
    }

    public void stop() {
        http.stop(0);
    }

    /** Marks an order paid, as a completed payment would; false when there is no such order. */
    public synchronized boolean markPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        if (order != null) {
            order.addProperty("status", "paid");
            order.addProperty("paid_at", now());
            order.addProperty("trade_sn", "T" + orderId);
        }
        return order != null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            boolean post = "POST".equals(exchange.getRequestMethod());
            String form = post ? new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next()
                    : exchange.getRequestURI().getRawQuery();
            body = GSON.toJson(answer(post, exchange.getRequestURI().getPath(), params(form)));
        } catch (RuntimeException e) {
            code = 400;
            body = String.valueOf(e.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (code == 200 ? "application/json" : "text/plain")
                + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Object answer(boolean post, String path, JsonObject p) {
        if (post && p.has("order_sn") && p.has("pay_platform")) {
            return pay(str(p, "order_sn"), str(p, "pay_platform"));
        } else if (post && (p.has("point_id") || p.has("input_data"))) {
            return submit(p);
        } else if (post) {
            throw new IllegalArgumentException("unknown request");
        } else if (path.length() > 1 && p.has("status")) {
            return list(path.substring(1), str(p, "status"), p.has("page") ? p.get("page").getAsInt() : 0);
        } else if (path.length() > 1) {
            throw new IllegalArgumentException("unknown request");
        } else if (p.has("source")) {
            return Naming.analysis(str(p, "surname"), str(p, "name"), str(p, "gender"), str(p, "birthday"));
        } else if (p.has("category") && p.has("name_type")) {
            return Naming.names(str(p, "surname"), str(p, "birthday"), str(p, "name_type"), str(p, "category"));
        } else if (p.has("surname") && p.has("name")) {
            return Naming.grids(str(p, "surname"), str(p, "name"), str(p, "birthday"));
        } else if (p.has("name") && p.has("gender") && p.has("birthday")) {
            return Naming.baZi(str(p, "name"), str(p, "gender"), str(p, "birthday"));
        }
        throw new IllegalArgumentException("unknown request");
    }

    /** Creates a device's order; point_id is the posted one or, when blank, the input's category. */
    private synchronized JsonObject submit(JsonObject p) {
        JsonObject input = JsonParser.parseString(str(p, "input_data")).getAsJsonObject();
        int k = CATEGORIES.indexOf(str(input, "category"));
        if (k < 0) {
            throw new IllegalArgumentException("category: " + str(input, "category"));
        }
        String point = str(p, "point_id");
        String now = now();
        JsonObject order = new JsonObject();
        order.addProperty("id", now.replaceAll("\\D", "") + String.format("%04d", ++sequence));
        order.addProperty("amount", PRICES[k]);
        order.addProperty("subject", TITLES[k] + "名字解锁");
        order.addProperty("description", str(input, "surName") + "姓" + TITLES[k] + "名字");
        order.addProperty("status", "created");
        order.addProperty("created_at", now);
        order.addProperty("input_data", str(p, "input_data"));
        order.addProperty("point_id", point == null || point.isEmpty() ? CATEGORIES.get(k) : point);
        order.addProperty("device_sn", str(p, "device_sn"));
        orders.put(order.get("id").getAsString(), order);
        return order;
    }

    /** The pay parameters of an existing order (WeChatRespModel or AlipayRespModel). */
    private synchronized Map<String, Object> pay(String orderSn, String platform) {
        JsonObject order = orders.get(orderSn);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderSn);
        }
        Map<String, Object> params = new LinkedHashMap<>();
        if ("wechat_app".equals(platform)) {
            params.put("appid", "stand_in");
            params.put("partnerid", "stand_in");
            params.put("prepayid", "wx" + orderSn);
            params.put("package", "Sign=WXPay");
            params.put("timestamp", System.currentTimeMillis() / 1000);
            params.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            // The sign here is an uppercase MD5 of the map's toString, with no sorted key=value
            // string and no merchant key, whereas WeChat Pay's app parameters are signed over the
            // sorted key=value pairs with the merchant key, so the WeChat SDK will not accept
            // these parameters.
            params.put("sign", md5(params.toString()));
        } else if ("alipay_app".equals(platform)) {
            String info = "app_id=stand_in&method=alipay.trade.app.pay&out_trade_no=" + orderSn
                    + "&total_amount=" + str(order, "amount") + "&subject=" + str(order, "subject");
            // Alipay's app order string carries an RSA2 signature with sign_type, charset and
            // biz_content fields, while this string has only the listed fields and an MD5 of them,
            // so the Alipay SDK cannot pay with it.
            params.put("string", info + "&sign=" + md5(info));
        } else {
            throw new IllegalArgumentException("pay_platform: " + platform);
        }
        return Naming.mapOf("parameters", params);
    }

    /** The device's orders of that status (OrderModel), all on one page. */
    private synchronized Map<String, Object> list(String device, String status, int page) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : orders.values()) {
            if (device.equals(str(order, "device_sn")) && status.equals(str(order, "status"))) {
                found.add(order);
            }
        }
        return Naming.mapOf("current", page, "total", found.size(), "list", found);
    }

    private static JsonObject params(String form) {
        String params = null;
        for (String pair : String.valueOf(form).split("&")) {
            if (pair.startsWith("params=")) {
                try {
                    params = URLDecoder.decode(pair.substring(7), "UTF-8");
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        if (params == null || params.length() <= 5) {
            throw new IllegalArgumentException("no params");
        }
        byte[] json = Base64.getDecoder().decode(params.substring(0, params.length() - 5));
        return JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String s) {
        try {
            String hex = "";
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex += String.format("%02X", b);
            }
            return hex;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
