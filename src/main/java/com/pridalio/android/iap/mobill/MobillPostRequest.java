/*
 * Base for signed HTTP POST requests; the subclass supplies the URL and the JSON body. The headers
 * match the GET base, plus a JSON Content-Type. The timestamp is taken once, at construction.
 */
package com.pridalio.android.iap.mobill;

import com.pridalio.android.http.HttpRequest;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class MobillPostRequest implements HttpRequest {

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 10000;

    private final String appKey;
    private final Map<String, String> extraHeaders;
    /**
     * Fixed at construction so that the timestamp header and the signature agree however often the
     * headers are read.
     */
    private final long requestTime;

    MobillPostRequest(String appKey, Map<String, String> extraHeaders) {
        this.appKey = appKey;
        this.extraHeaders = extraHeaders;
        this.requestTime = System.currentTimeMillis();
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Extra headers are copied in first, so Content-Type, the app key, the timestamp and the
        // signature replace any extra header with the same name.
        Map<String, String> header = new HashMap<String, String>();
        if (extraHeaders != null) {
            header.putAll(extraHeaders);
        }
        header.put("Content-Type", "application/json");
        header.put("X-NHN-TCIAP-AppKey", appKey);
        header.put("X-NHN-TCIAP-Requested", String.valueOf(requestTime));

        // When signing fails, getSignature returns null and the request goes out without the
        // signature header.
        String signature = getSignature();
        if (signature != null) {
            header.put("X-NHN-TCIAP-Signature", signature);
        }

        return header;
    }
    public String getSignature() {
        try {
            return RequestSigner.sign(this, requestTime);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The body must be JSON object text. A body that does not parse as an object raises
     * JSONException, and the method then returns null. The headers appear under the key header.
     */
    public String toPrettyJson(int indentSpaces) {
        try {
            return new JSONObject()
                    .putOpt("url", getUrl())
                    .putOpt("header", new JSONObject(getHeaders()))
                    .putOpt("body", new JSONObject(getBody()))
                    .toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        // Unlike toPrettyJson, prints the body as raw text, so it does not depend on the body
        // parsing as JSON.
        return "url: " + getUrl() + "\n" +
                "headers: " + getHeaders() + "\n" +
                "body: " + getBody();
    }

    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT;
    }
}
