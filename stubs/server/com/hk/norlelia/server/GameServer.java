// Stands in for the game's server, which cannot be had here: a MockWebServer on 127.0.0.1:18765.
package com.hk.norlelia.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class GameServer {

    private final MockWebServer server = new MockWebServer();
    private final Map<String, List<JSONObject>> requests = new HashMap<>();
    private final List<String> frames = new ArrayList<>();
    private final List<String> queries = new ArrayList<>();
    private final List<WebSocket> sockets = new ArrayList<>();
    // huawei_openid -> {user_id, username, token}
    private final Map<String, JSONObject> users = new HashMap<>();
    // order_id -> {user_id, product_id, amount, cp_order_id, status}
    private final Map<String, JSONObject> orders = new HashMap<>();
    private long nextUserId = 10001;
    private int orderCount;

    private final WebSocketListener listener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (GameServer.this) {
                sockets.add(ws);
            }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            synchronized (GameServer.this) {
                frames.add(text);
            }
            try {
                // LOGOUT: the server ends this socket normally
                if ("LOGOUT".equals(new JSONObject(text).optString("action"))) {
                    gone(ws);
                    ws.close(1000, "logout");
                }
            } catch (JSONException ignored) {
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            gone(ws);
            ws.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            gone(ws);
        }
    };

    public GameServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return handle(request);
                } catch (JSONException e) {
                    return answer(400, "bad json: " + e.getMessage(), null);
                }
            }
        });
    }

    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 18765);
    }

    public void shutdown() throws IOException {
        List<WebSocket> open;
        synchronized (this) {
            open = new ArrayList<>(sockets);
            sockets.clear();
        }
        for (WebSocket ws : open) {
            ws.close(1001, "shutdown");
        }
        server.shutdown();
    }

    public synchronized List<JSONObject> requests(String path) {
        List<JSONObject> list = requests.get(path);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<>(list);
    }

    public synchronized List<String> socketFrames() {
        return new ArrayList<>(frames);
    }

    public synchronized List<String> socketQueries() {
        return new ArrayList<>(queries);
    }

    public synchronized void sendToSockets(String text) {
        for (WebSocket ws : sockets) {
            ws.send(text);
        }
    }

    public synchronized int openSockets() {
        return sockets.size();
    }

    private synchronized void gone(WebSocket ws) {
        sockets.remove(ws);
    }

    private synchronized MockResponse handle(RecordedRequest r) throws JSONException {
        String target = r.getPath();
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        if ("GET".equals(r.getMethod())) {
            if ("/socket".equals(path)) {
                queries.add(q < 0 ? "" : target.substring(q + 1));
                return new MockResponse().withWebSocketUpgrade(listener);
            }
            if (path.endsWith(".html")) {
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<html><head><title>" + path + "</title></head><body><h1>" + path + "</h1></body></html>");
            }
            return new MockResponse().setResponseCode(404);
        }
        // POST: JSON 请求体按路径记下
        JSONObject body = new JSONObject(r.getBody().readUtf8());
        if (!requests.containsKey(path)) {
            requests.put(path, new ArrayList<JSONObject>());
        }
        requests.get(path).add(body);

        if ("/auth/login/huawei".equals(path)) {
            String openid = body.optString("huawei_openid");
            if (openid.isEmpty()) {
                return answer(1001, "huawei_openid empty", null);
            }
            JSONObject user = users.get(openid);
            if (user == null) {
                long id = nextUserId++;
                user = new JSONObject().put("user_id", id).put("username", "hw_" + id)
                        .put("token", UUID.randomUUID().toString().replace("-", ""));
                users.put(openid, user);
            }
            return answer(0, null, user);
        }
        if (!path.startsWith("/order/") && !"/character/report".equals(path) && !"/chat/report".equals(path)) {
            return new MockResponse().setResponseCode(404);
        }
        // 其余接口都要 user_id + token 对得上
        long uid = body.optLong("user_id");
        boolean known = false;
        for (JSONObject u : users.values()) {
            known |= u.getLong("user_id") == uid && u.getString("token").equals(body.optString("token"));
        }
        if (!known) {
            return answer(401, "token invalid", null);
        }
        if ("/order/create/huawei".equals(path)) {
            String productId = body.optString("product_id");
            long amount = body.optLong("amount");
            if (amount <= 0 || productId.isEmpty()) {
                return answer(1002, "amount or product_id invalid", null);
            }
            String orderId = "HW" + (++orderCount) + System.currentTimeMillis();
            JSONObject order = new JSONObject().put("product_id", productId).put("amount", amount)
                    .put("cp_order_id", body.optString("cp_order_id"));
            orders.put(orderId, new JSONObject(order.toString()).put("user_id", uid).put("status", "created"));
            return answer(0, null, order.put("order_id", orderId));
        }
        if ("/order/pay/huawei".equals(path)) {
            JSONObject purchase;
            try {
                purchase = new JSONObject(body.optString("in_app_purchase"));
            } catch (JSONException e) {
                purchase = new JSONObject();
            }
            String orderId = purchase.optString("developerPayload");
            JSONObject order = order(orderId, uid);
            if (order == null || !order.getString("product_id").equals(purchase.optString("productId"))) {
                return answer(1003, "order mismatch", null);
            }
            order.put("status", "paid");
            return answer(0, null, new JSONObject().put("order_id", orderId).put("status", "paid"));
        }
        if ("/order/check/status".equals(path)) {
            String orderId = body.optString("order_id");
            JSONObject order = order(orderId, uid);
            if (order == null) {
                return answer(1004, "order not found", null);
            }
            return answer(0, null, new JSONObject().put("order_id", orderId).put("status", order.getString("status")));
        }
        if ("/character/report".equals(path)) {
            return answer(0, null, new JSONObject().put("action", body.opt("action")));
        }
        if ("/chat/report".equals(path)) {
            return answer(0, null, new JSONObject().put("message", body.opt("message")));
        }
        return new MockResponse().setResponseCode(404);
    }

    // 该用户的订单，没有则 null
    private JSONObject order(String orderId, long uid) {
        JSONObject order = orders.get(orderId);
        return order != null && order.optLong("user_id") == uid ? order : null;
    }

    private static MockResponse answer(int code, String msg, JSONObject data) {
        String json = data != null ? "{\"code\":0,\"data\":" + data + "}"
                : "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + "}";
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json);
    }
}
