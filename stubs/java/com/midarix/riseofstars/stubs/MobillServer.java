// Small working replacement for the purchase-verification server ("mobill") that the iap code
// calls (the real one can't be had here). It listens on 127.0.0.1 at a free port; the client is
// pointed at it with MobillConfig.setForcedUrl(server.getUrl()). It keeps a product catalogue,
// reservations, verified payments and subscriptions per user, and answers the product list,
// reserve, verify (reserved and unreserved), status change, consume, the consumable and activated
// purchase lists and the subscription statuses. Every reply is the JSON envelope
// {"header":{"isSuccessful","resultCode","resultMessage"},"result":...}; list results are arrays.
package com.midarix.riseofstars.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MobillServer {

    /** Result codes the client gives meaning to. */
    public static final int OK = 0;
    public static final int BAD_REQUEST = 1100;
    public static final int VERIFICATION_FAILED = 1106;
    public static final int ALREADY_CONSUMED = 5024;

    /** The store this replacement serves: Google Play. */
    private static final String MARKET_ID = "GG";

    private static final long SUBSCRIPTION_PERIOD_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private final String appKey;
    private final String appId;
    private final HttpServer server;

    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private final Map<String, JSONObject> reservations = new LinkedHashMap<>();
    /** Verified payments by access token. */
    private final Map<String, JSONObject> payments = new LinkedHashMap<>();
    private final Map<String, Boolean> consumed = new LinkedHashMap<>();
    private long nextSeq = 1;
    private String failPath;
    private int failCode;
    private String failMessage;

    /**
     * @param appKey the app key requests must carry
     * @param appId  the package name of the app, answered with the product list
     */
    public MobillServer(String appKey, String appId) throws IOException {
        this.appKey = appKey;
        this.appId = appId;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to force on the client. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registers a product: type CONSUMABLE, AUTO_RENEWABLE, ...; active means "USE". */
    public synchronized void addProduct(String productId, String productType, boolean active) {
        try {
            products.put(productId, new JSONObject()
                    .put("productId", productId)
                    .put("productSeq", String.valueOf(1000 + products.size() + 1))
                    .put("productType", productType)
                    .put("productName", productId)
                    .put("usingStatus", active ? "USE" : "STOP"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Makes the next request whose path contains {@code pathPart} (e.g. "/verify/") fail with the
     * given result code in its header.
     */
    public synchronized void failNextRequest(String pathPart, int resultCode, String resultMessage) {
        failPath = pathPart;
        failCode = resultCode;
        failMessage = resultMessage;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            reply = answer(exchange).toString();
        } catch (JSONException e) {
            reply = "{\"header\":{\"isSuccessful\":false,\"resultCode\":" + BAD_REQUEST
                    + ",\"resultMessage\":" + JSONObject.quote(e.getMessage()) + "}}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(HttpExchange exchange) throws IOException, JSONException {
        if (failPath != null && exchange.getRequestURI().getPath().contains(failPath)) {
            failPath = null;
            return envelope(failCode, failMessage, null);
        }
        if (!appKey.equals(exchange.getRequestHeaders().getFirst("X-NHN-TCIAP-AppKey"))
                || exchange.getRequestHeaders().getFirst("X-NHN-TCIAP-Requested") == null) {
            return envelope(BAD_REQUEST, "Unknown app key.", null);
        }
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String query = exchange.getRequestURI().getQuery();
        if ("GET".equals(exchange.getRequestMethod())) {
            if (path.length == 4 && "products".equals(path[2])) {
                return productList(query != null && query.contains("target=USE"));
            }
            return envelope(BAD_REQUEST, "Unknown path.", null);
        }
        JSONObject body = new JSONObject(read(exchange.getRequestBody()));
        String route = path.length > 1 ? path[path.length - 2] + "/" + path[path.length - 1] : "";
        // The last segment of reserve, verify and payment (product id, payment sequence, store
        // code) is also in the body, which is read instead.
        if (path.length == 4 && "reserve".equals(path[2])) {
            return reserve(body);
        } else if (path.length == 4 && "verify".equals(path[2])) {
            return verifyReserved(body);
        } else if (path.length == 4 && "payment".equals(path[2])) {
            return verifyUnreserved(body);
        } else if ("payments/change".equals(route)) {
            return change(body);
        } else if ("service/consume".equals(route)) {
            return consume(body);
        } else if ("payments/consumable".equals(route)) {
            return userPurchases(body.optString("userKey"), true);
        } else if ("payments/activePurchaseList".equals(route)) {
            return userPurchases(body.optString("userKey"), false);
        } else if ("payments/userSubscriptions".equals(route)) {
            return subscriptions(body.optString("userKey"), body.optBoolean("includeExpired"));
        }
        return envelope(BAD_REQUEST, "Unknown path.", null);
    }

    private JSONObject productList(boolean activeOnly) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject product : products.values()) {
            if (!activeOnly || "USE".equals(product.getString("usingStatus"))) {
                list.put(product);
            }
        }
        return envelope(OK, "SUCCESS", new JSONObject()
                .put("appSeq", 1)
                .put("appId", appId)
                .put("appUsingStatus", "USE")
                .put("productList", list));
    }

    private JSONObject reserve(JSONObject body) throws JSONException {
        JSONObject product = products.get(body.optString("productId"));
        if (product == null || !"USE".equals(product.getString("usingStatus"))) {
            return envelope(BAD_REQUEST, "The product is not on sale.", null);
        }
        String paymentSeq = String.valueOf(nextSeq++);
        String accessToken = UUID.randomUUID().toString();
        JSONObject reservation = new JSONObject(body.toString())
                .put("marketId", MARKET_ID)
                .put("paymentSeq", paymentSeq)
                .put("accessToken", accessToken);
        reservations.put(paymentSeq, reservation);
        return envelope(OK, "SUCCESS", new JSONObject()
                .put("productId", product.getString("productId"))
                .put("paymentSeq", paymentSeq)
                .put("accessToken", accessToken)
                .put("marketId", MARKET_ID)
                .put("appId", appId));
    }

    private JSONObject verifyReserved(JSONObject body) throws JSONException {
        JSONObject reservation = reservations.get(body.optString("paymentSeq"));
        JSONObject receipt = new JSONObject(body.getString("receipt"));
        if (reservation == null || !reservation.getString("productId").equals(receipt.optString("productId"))) {
            return envelope(VERIFICATION_FAILED, "The receipt does not match a reservation.", null);
        }
        return verify(reservation.getString("userKey"), reservation, receipt);
    }

    private JSONObject verifyUnreserved(JSONObject body) throws JSONException {
        JSONObject receipt = new JSONObject(body.getString("receipt"));
        if (!products.containsKey(receipt.optString("productId")) || body.optString("userKey").isEmpty()) {
            return envelope(VERIFICATION_FAILED, "The receipt names no known product or user.", null);
        }
        JSONObject payment = new JSONObject(body.toString())
                .put("paymentSeq", String.valueOf(nextSeq++))
                .put("accessToken", UUID.randomUUID().toString());
        return verify(body.getString("userKey"), payment, receipt);
    }

    /** Records a payment once per store purchase token; a second verification answers the same one. */
    private JSONObject verify(String userId, JSONObject order, JSONObject receipt)
            throws JSONException {
        String purchaseToken = receipt.optString("purchaseToken");
        for (JSONObject payment : payments.values()) {
            if (purchaseToken.equals(payment.optString("purchaseToken"))) {
                return envelope(OK, "SUCCESS", publicPayment(payment));
            }
        }
        JSONObject product = products.get(receipt.getString("productId"));
        long purchaseTime = receipt.optLong("purchaseTime", System.currentTimeMillis());
        JSONObject payment = new JSONObject()
                .put("marketId", MARKET_ID)
                .put("userId", userId)
                .put("paymentSeq", order.getString("paymentSeq"))
                .put("productId", product.getString("productId"))
                .put("productSeq", product.getString("productSeq"))
                .put("productType", product.getString("productType"))
                .put("paymentId", receipt.optString("orderId"))
                .put("originalPaymentId", receipt.optString("orderId"))
                .put("price", order.optDouble("price", 0))
                .put("currency", order.optString("currency"))
                .put("accessToken", order.getString("accessToken"))
                .put("purchaseTimeMillis", purchaseTime)
                .putOpt("developerPayload", order.optString("developerPayload", null))
                .put("purchaseToken", purchaseToken)
                .put("status", "VERIFIED");
        // A store receipt without an order id is a redeemed promotion code.
        if (receipt.optString("orderId").isEmpty()) {
            payment.put("specialPurchaseType", "Promo");
        }
        if (product.getString("productType").contains("AUTO_RENEWABLE")) {
            payment.put("expiryTimeMillis", purchaseTime + SUBSCRIPTION_PERIOD_MILLIS);
        }
        // Any other key of the reservation (e.g. gamebasePayload) comes back as an extra.
        for (Iterator<String> keys = order.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!payment.has(key) && !isRequestKey(key)) {
                payment.put(key, order.get(key));
            }
        }
        payments.put(payment.getString("accessToken"), payment);
        return envelope(OK, "SUCCESS", publicPayment(payment));
    }

    private static boolean isRequestKey(String key) {
        return key.equals("userChannel") || key.equals("userKey") || key.equals("location")
                || key.equals("receipt") || key.equals("signature");
    }

    private JSONObject change(JSONObject body) throws JSONException {
        JSONObject payment = payments.get(body.optString("accessToken"));
        if (payment == null) {
            return envelope(BAD_REQUEST, "Unknown access token.", null);
        }
        if (body.optString("status").equals(payment.getString("status"))) {
            return envelope(ALREADY_CONSUMED, "The status is already " + payment.getString("status") + ".", null);
        }
        payment.put("status", body.getString("status"));
        return envelope(OK, "SUCCESS", null);
    }

    private JSONObject consume(JSONObject body) throws JSONException {
        JSONObject payment = payments.get(body.optString("accessToken"));
        if (payment == null || !payment.getString("paymentSeq").equals(body.optString("paymentSeq"))) {
            return envelope(BAD_REQUEST, "Unknown payment.", null);
        }
        if (consumed.containsKey(payment.getString("accessToken"))) {
            return envelope(ALREADY_CONSUMED, "The payment is already consumed.", null);
        }
        consumed.put(payment.getString("accessToken"), true);
        return envelope(OK, "SUCCESS", null);
    }

    /** Consumables the game has not consumed yet, or the user's running subscriptions. */
    private JSONObject userPurchases(String userId, boolean consumables) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject payment : payments.values()) {
            if (!payment.getString("userId").equals(userId)) {
                continue;
            }
            boolean consumable = "CONSUMABLE".equals(payment.getString("productType"));
            if (consumables && consumable && !consumed.containsKey(payment.getString("accessToken"))) {
                list.put(publicPayment(payment));
            } else if (!consumables && !consumable && isActive(payment)) {
                list.put(publicPayment(payment));
            }
        }
        return envelope(OK, "SUCCESS", list);
    }

    private JSONObject subscriptions(String userId, boolean includeExpired) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject payment : payments.values()) {
            if (payment.getString("userId").equals(userId) && payment.has("expiryTimeMillis")
                    && (includeExpired || isActive(payment))) {
                list.put(publicPayment(payment)
                        .put("referenceStatus", isActive(payment) ? "PURCHASED" : "EXPIRED"));
            }
        }
        return envelope(OK, "SUCCESS", list);
    }

    private static boolean isActive(JSONObject payment) {
        return payment.optLong("expiryTimeMillis", Long.MAX_VALUE) > System.currentTimeMillis();
    }

    private static JSONObject publicPayment(JSONObject payment) throws JSONException {
        JSONObject copy = new JSONObject(payment.toString());
        copy.remove("purchaseToken");
        copy.remove("status");
        return copy;
    }

    private static JSONObject envelope(int code, String message, Object result) throws JSONException {
        return new JSONObject()
                .put("header", new JSONObject()
                        .put("isSuccessful", code == OK)
                        .put("resultCode", code)
                        .putOpt("resultMessage", message))
                .putOpt("result", result);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
