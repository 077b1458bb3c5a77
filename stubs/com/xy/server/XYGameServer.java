/*
 * Stand-in for the XY game server: a small HTTP server on this machine (the JDK's
 * com.sun.net.httpserver) that serves every path XYMilyService and XYService call, and the files
 * of one folder under /files/ with HTTP Range. It checks what it gets (AES fields decrypted with
 * the app's keys, MD5 signs, the Wancms login sign) and answers from that. Each request it
 * accepts is kept, decoded, in `received` and printed.
 *
 * On its own: java com.xy.server.XYGameServer [port, default 8080] [folder to serve, default .]
 */
package com.xy.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.wancms.sdk.WancmsSDKManager;
import com.xy.common.data.XYConfig;
import com.xy.common.util.AESUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sh.ly.com.utils.GameUtil;

public class XYGameServer implements HttpHandler {
    private final HttpServer http;
    public final File files;
    private final Gson gson = new Gson();
    private final Map<String, String> uids = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private int orders;

    /** The notice the config answer carries; empty means none. */
    public volatile String notice = "";
    public volatile String noticeTitle = "";
    /** Each accepted request: its fields as the server decoded them, and "path". */
    public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public XYGameServer(int port, File files) throws IOException {
        this.files = files;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        XYGameServer server = new XYGameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "."));
        System.out.println("XY game server stand-in at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last accepted request on this path, or null. */
    public Map<String, String> last(String path) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (path.equals(received.get(i).get("path"))) {
                    return received.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            Map<String, String> request = new HashMap<String, String>();
            request.put("path", path);
            request.put("range", exchange.getRequestHeaders().getFirst("Range"));
            received.add(request);
            sendFile(exchange, new File(files, path.substring("/files/".length())));
            return;
        }
        try {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            Object result = answer(path, query);
            query.put("path", path);
            received.add(query);
            System.out.println("XY server " + query);
            send(exchange, 200, reply(0, "ok", result));
        } catch (Exception e) {
            System.out.println("XY server refused " + path + ": " + e.getMessage());
            send(exchange, 200, reply(1, String.valueOf(e.getMessage()), null));
        }
    }

    /** Checks one request, adds what it decoded to the query, and returns the answer's result. */
    private Object answer(String path, Map<String, String> query) throws Exception {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (path.equals("/mgsdk/fusionsdk/user")) {
            String account = query.get("username");
            check(present(account), "empty account");
            check(GameUtil.MD5(account + query.get("logintime") + WancmsSDKManager.APP_SECRET).equals(query.get("sign")),
                    "bad channel sign");
            synchronized (this) {
                String key = query.get("pf") + "/" + account;
                if (!uids.containsKey(key)) {
                    uids.put(key, String.valueOf(100001 + uids.size()));
                }
                result.put("uid", uids.get(key));
                result.put("sign", GameUtil.MD5(result.get("uid") + query.get("logintime") + query.get("sign")));
                tokens.put(result.get("uid"), result.get("sign"));
            }
            query.put("uid", result.get("uid"));
            query.put("token", result.get("sign"));
        } else if (path.equals("/mgsdk/fusionsdk/pushPay")) {
            Map<String, String> order = gson.fromJson(AESUtil.Decrypt(query.get("callbackInfo"), XYConfig.MilyAES_KEY,
                    query.get("time")), new TypeToken<Map<String, String>>() { }.getType());
            check(present(order.get("uid")), "order without uid");
            query.putAll(order);
            synchronized (this) {
                result.put("order_id", "XY" + query.get("time") + (++orders));
            }
            query.put("order_id", result.get("order_id"));
        } else if (path.equals("/sdk/config") || path.equals("/sdk/reissueLogin")
                || path.equals("/sdk/createRole") || path.equals("/sdk/playLog")) {
            Map<String, String> fields = parse(AESUtil.Decrypt(query.get("t"), XYConfig.A_KEY, query.get("time")));
            if (path.equals("/sdk/createRole") || path.equals("/sdk/playLog")) {
                check(present(fields.get("uid")), "no uid");
            }
            query.putAll(fields);
            if (path.equals("/sdk/config")) {
                Map<String, String> config = new HashMap<String, String>();
                config.put("notice", notice);
                config.put("noticeTitle", noticeTitle);
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                result.put("o", AESUtil.Encrypt(gson.toJson(config), XYConfig.A_KEY, time));
                result.put("t", time);
            }
        } else if (path.equals("/sdk/loginGame")) {
            synchronized (this) {
                check(query.get("token") != null && query.get("token").equals(tokens.get(query.get("uid"))), "bad token");
            }
        } else if (path.startsWith("/dana/")) {
            String id = query.get(path.equals("/dana/gameLogin") ? "sid" : "uid");
            check(GameUtil.MD5(id + query.get("time") + XYConfig.DANA_KEY).equals(query.get("sign")), "bad sign");
        } else {
            throw new Exception("no such path");
        }
        return result;
    }

    private static boolean present(String value) {
        return value != null && !value.isEmpty();
    }

    private static void check(boolean condition, String refusal) throws Exception {
        if (!condition) {
            throw new Exception(refusal);
        }
    }

    private String reply(int code, String msg, Object result) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("result", result);
        return gson.toJson(reply);
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int at = pair.indexOf('=');
                fields.put(URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), "UTF-8"),
                        at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** The whole file (200), or the part named by "Range: bytes=from-to" (206). */
    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "no such file");
            return;
        }
        RandomAccessFile in = new RandomAccessFile(file, "r");
        long length = in.length();
        long from = 0;
        long to = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            from = Long.parseLong(bounds[0]);
            if (!bounds[1].isEmpty()) {
                to = Math.min(to, Long.parseLong(bounds[1]));
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        byte[] body = new byte[(int) Math.max(0, to - from + 1)];
        in.seek(from);
        in.readFully(body);
        in.close();
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
