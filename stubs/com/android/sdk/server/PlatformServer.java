package com.android.sdk.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform server (a game's server, not rebuilt), in memory on 127.0.0.1. Each action takes a form
 * and answers JSON: "code" 0 = success, else a "content". Coins, prices and paid orders are put in by its caller.
 */
public class PlatformServer {

    public final Map<String, Integer> coins = new ConcurrentHashMap<>(), prices = new ConcurrentHashMap<>();
    public final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    private final Map<String, String> userIds = new HashMap<>();
    private final HttpServer server;

    public PlatformServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                String[] pair = field.split("=", 2);
                form.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
            }
            byte[] body = new JSONObject(answer(exchange.getRequestURI().getPath().substring(1), form)).toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized Map<String, Object> answer(String action, Map<String, String> form) {
        Map<String, Object> answer = new HashMap<>();
        String account = form.get("account"), orderId = form.get("orderid");
        if (action.equals("login")) {
            answer.put("userid", userIds.computeIfAbsent(form.get("session"), session -> "u" + (userIds.size() + 1)));
        } else if (action.equals("role")) {
            roles.put(form.get("appid") + "/" + account + "/" + form.get("roleid"), form);
        } else if (action.equals("coinpay")) {
            Integer price = prices.get(orderId);
            int balance = coins.getOrDefault(account, 0);
            if (price == null || balance < price) {
                answer.put("content", price == null ? "订单不存在" : "平台币不足");
            } else {
                coins.put(account, balance - price);
                paidOrders.add(orderId);
                answer.put("money", String.valueOf(balance - price));
            }
        } else if (!action.equals("verify") || !paidOrders.contains(orderId)) {
            answer.put("content", "订单未支付");
        }
        answer.put("code", answer.containsKey("content") ? 1 : 0);
        return answer;
    }
}
