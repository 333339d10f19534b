package com.taltafen.backend;

/*
 * Stand-in for the HaiHai app server, which can't be had here: a small HTTP server on this
 * machine's loopback that keeps everything in memory. It speaks the protocol the app's own code
 * speaks (http/*Model, RSAUtil, EncryptUtil): POST WebApiByCloud.ashx with the form fields
 * method (RSA of the method name), param (AES of base64 JSON), reqtime and sign (MD5 of
 * method + param + reqtime + API_KEY); the reply is {status, msg, data} with data AES-encrypted
 * JSON, status "1" ok, "99" login expired, anything else a message to show. SealAction.ashx
 * (the IM server's REST calls) answers {code, result}.
 */

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.taltafen.qredpacket.http.Url;

import io.rong.imlib.LocalImStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Backend {

    /** One API method: returns the reply's data (turned into JSON), or throws Failure. */
    public interface Method {
        Object call(Request request) throws Failure;
    }

    /** A refusal: the status and message the app shows. */
    public static final class Failure extends Exception {
        final String status;

        public Failure(String message) {
            this("0", message);
        }

        Failure(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The decoded request: its JSON parameters and, for signed-in methods, the caller. */
    public static final class Request {
        public final String name;
        public final JsonObject param;
        public Store.User user;

        Request(String name, JsonObject param) {
            this.name = name;
            this.param = param;
        }

        /** A parameter by key, also looked up in nested objects such as m_UserInfo; "" when absent. */
        public String str(String key) {
            String value = find(param, key);
            return value == null ? "" : value;
        }

        private static String find(JsonObject object, String key) {
            JsonElement element = object.get(key);
            if (element != null && element.isJsonPrimitive()) {
                return element.getAsString();
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                if (entry.getValue().isJsonObject()) {
                    String value = find(entry.getValue().getAsJsonObject(), key);
                    if (value != null) {
                        return value;
                    }
                }
            }
            return null;
        }
    }

    // the private half of Url.RSA_KRY (PKCS#8, base64): this server alone reads method names
    private static final String RSA_PRIVATE_KEY =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQC1LSfEAzN0j5+7pFThoQKBhMFIimWLKpmEAVuU8Vhbsu0PTBZu"
            + "NSPgODs+KEOGzLJL22yiqlPzDplnqcAhxXCQ0333HcxF6MW2OUSk+qGI9Hm4rAL7rGph20e6IWvjN6zZYBUkvse38HS1DmJ45WuK"
            + "Ct356DOoAk1P00oR00wzr9Deu68WMZUWXSkhF5+2oT1/d6XgtM6Q/929JaZLiuTpUVfYzGoL9E/90mUSTPQJOxGE59i1Rio8YEws"
            + "DIi0Chd8GUXB+BNZCDU8EAk+5K+GJsC0QFlHKqQ4j9pp3gt4M79msZP1PgGTdn7WSWyTPWTLC5wDnMgy+wlk4tUTFpTXAgMBAAEC"
            + "ggEAD3UoUOVzBO1iE/jb0xpRI+rHMOC59CswyN3yydzjjINSDX2Q5ls7UdyKVW3LARvC1I0GkkRVAEZNGVaW0WrOhVS+CRDuRkKr"
            + "Z7YwIKFPmec94V8vq/hUZT/3uS4zzcGIyk0T0LxEPvHRi0cMaMMuLytpL/K7QYjcvsRIrAeqlzgyVqxhDh9ECXzKZo64aHKNwSvi"
            + "b+KN/scWOABB4yYi0Y0V/Y9suG6lQbvcIfpSYH0ODb/cE01JITVEftufQ1e1KIL5/SbbABvHH6J3dLl8MdKX35Y+msYGubVh4ZyT"
            + "uAWCZ6egOAblGbXelSh3d8Ei23Dzu1dcW/o/F6sfiYV7gQKBgQD2HE0xhPyxiR9K61CO/LlJMTH0hXz7lTtOtAGrABK/iatxgEtV"
            + "HUEwxklwPvtBE06zkxb7qsEf35kz7Hjif66uaUbEt1Dwi5M5iVeK1kzXJQkcMcxfUYSp+UekGqt/+r4AHUTtIxE5KICS7BTFi31R"
            + "Wd7kzuWpXvplLJXfNwnGVwKBgQC8dOMFy/pwR4szsgGf1q7UbhANWLNJHQDJltHOCrUEWt42QS5oA33d45XIK7rNaNIhhNq85LtG"
            + "RVF3hMYHW/v5X7uctkfOoXgKQumdmflBAQxZqvGBuwQnoY1Rkune8wuOG4ZXlc3GlOZjLitgH7x6EBlRe9vr4NEu8twSMW+VgQKB"
            + "gDGNEzG0L9hi3k0MQcT4Nyn4YLF1qutQaYd4EJnoQt4TjtQkW4aAhF6YnbKey6GXjJH1PHxhLc8ICuV8Z/5abMYq5he3PPGheHvu"
            + "HhUS/peWmlX15MsQM6CxUu5EfGEhD94gBn+kPtR+RhzOsYPwiMO3T3xL98t5FvsF1gsCHtKzAoGAOvphqgjCIa1iNRV6SKmJIVYo"
            + "k+S0hycaffxDQLY9HFXLwTL48PhWxcBZucFlvq8VRAQt6Hu02DMNYdgdmWQCIXMCZfLt2g7SYHO8ZOQxC1TmppFG75C1pil67pKJ"
            + "uopZjWmzy2lIcuNajqN+U6Da/WBYbBXVJ6a+EHFUyiTKhQECgYEAguODklKtLtRWmC7Y3HON8cC0fzKkFtca/zirwToh31ptrmGZ"
            + "PqIhz8MP1q1qixGOnsxk2QKXLzW6kCdc8fQrhIVBVPFD/cDKbtYpcbvyw1TtG1KzosJIXt1pVioQLb5ICwSMabYdgjEJD1oQuT//"
            + "qlj+9NhFFFoPukSTwKXybUM=";

    public static final String EXPIRED = "登录信息过期，请重新登录";

    private static Backend running;

    public final Gson gson = new Gson();
    public Store store = new Store();
    private final Map<String, Method> api = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, Method> seal = new HashMap<>();
    private HttpServer server;

    private Backend() {
        AccountApi.register(this);
        PacketApi.register(this);
        WalletApi.register(this);
        ChatApi.register(this);
        MeApi.register(this);
        FriendApi.register(this);
        GroupApi.register(this);
        // the IM cloud routes a member's group message to the members this server holds
        LocalImStore.setGroupMembers(id -> {
            synchronized (this) {
                Store.Group group = store.groups.get(id);
                return group == null ? new ArrayList<String>() : new ArrayList<>(group.members.keySet());
            }
        });
    }

    /** Starts the server on the port of Url.host, once per process. */
    public static synchronized Backend start() {
        if (running == null) {
            Backend backend = new Backend();
            try {
                URI uri = URI.create(Url.host);
                backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in: cannot listen on " + Url.host, e);
            }
            backend.server.createContext("/", backend::handle);
            backend.server.setExecutor(Executors.newFixedThreadPool(4));
            backend.server.start();
            System.out.println("backend stand-in listening on " + Url.host);
            running = backend;
        }
        return running;
    }

    /** Forgets every account and record (a fresh server). */
    public static synchronized Backend reset() {
        Backend backend = start();
        backend.store = new Store();
        return backend;
    }

    /** A method that needs no signed-in user. */
    public void open(String name, Method method) {
        api.put(name, method);
        open.add(name);
    }

    /** A method for the signed-in user: u_id and token must match, else status 99. */
    public void signedIn(String name, Method method) {
        api.put(name, method);
    }

    /** A SealAction call, answered as {code, result}; its Failure message is the code. */
    public void seal(String action, Method method) {
        seal.put(action, method);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String reply;
        synchronized (this) {
            if (path.endsWith("SealAction.ashx")) {
                reply = sealCall(form);
            } else if (path.endsWith("WebApiByCloud.ashx")) {
                reply = apiCall(form);
            } else if (path.endsWith("WeiXinPay.ashx")) {
                reply = WalletApi.weixinPay(this, form);
            } else {
                reply = status("0", "unknown address " + path, null);
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String apiCall(Map<String, String> form) {
        String method = form.getOrDefault("method", "");
        String param = form.getOrDefault("param", "");
        String reqtime = form.getOrDefault("reqtime", "");
        String name;
        JsonObject json;
        try {
            if (!md5(method + param + reqtime + Url.API_KEY).equals(form.get("sign"))) {
                return status("0", "签名错误", null);
            }
            name = rsaDecrypt(method);
            // image uploads come as plain JSON, everything else AES-encrypted
            String text = param.startsWith("{") ? param
                    : new String(Base64.getMimeDecoder().decode(aesDecrypt(param)), StandardCharsets.UTF_8);
            json = new JsonParser().parse(text).getAsJsonObject();
        } catch (Exception e) {
            System.out.println("backend stand-in: unreadable request: " + e + "");
            return status("0", "参数错误", null);
        }
        Method target = api.get(name);
        if (target == null) {
            return status("0", "未知方法 " + name, null);
        }
        Request request = new Request(name, json);
        if (!open.contains(name)) {
            request.user = store.users.get(request.str("u_id"));
            if (request.user == null || request.user.token == null || !request.user.token.equals(request.str("token"))) {
                System.out.println("backend stand-in: " + name + ": session expired");
                return status("99", EXPIRED, null);
            }
        }
        try {
            return status("1", "", target.call(request));
        } catch (Failure f) {
            System.out.println("backend stand-in: " + name + ": " + f.getMessage());
            return status(f.status, f.getMessage(), null);
        }
    }

    private String sealCall(Map<String, String> form) {
        Method target = seal.get(form.getOrDefault("action", ""));
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            json.addProperty(entry.getKey(), entry.getValue());
        }
        Request request = new Request(form.get("action"), json);
        request.user = store.users.get(request.str("u_id"));
        JsonObject reply = new JsonObject();
        if (request.user == null || request.user.token == null || !request.user.token.equals(request.str("token"))) {
            reply.addProperty("code", 99);
        } else if (target == null) {
            reply.addProperty("code", 404);
        } else {
            try {
                reply.addProperty("code", 200);
                reply.add("result", gson.toJsonTree(target.call(request)));
            } catch (Failure f) {
                reply.addProperty("code", Integer.parseInt(f.getMessage()));
            }
        }
        return gson.toJson(reply);
    }

    private String status(String status, String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        reply.addProperty("data", "1".equals(status) ? aesEncrypt(gson.toJson(data)) : "");
        return gson.toJson(reply);
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String rsaDecrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY))));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static Cipher aes(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Url.KEY.substring(Url.KEY.length() - 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Url.ivParameter.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    private static String aesDecrypt(String text) throws Exception {
        return new String(aes(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String aesEncrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
