/*
 * Base for signed HTTP GET requests; subclasses supply the URL. This class adds the app key, a
 * request timestamp and a signature as headers, sends no body, and sets both timeouts to 10000.
 * The timestamp is taken once, when the object is built, so every getHeaders call and every
 * signature computed from it reuses that same time.
 */
package com.pridalio.android.iap.mobill;

import com.pridalio.android.http.HttpRequest;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class MobillGetRequest implements HttpRequest {

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 10000;

    private final String appKey;
    private final Map<String, String> extraHeaders;
    /**
     * Milliseconds since the epoch at construction. Both the timestamp header and
     * RequestSigner.sign use this value.
     */
    private final long requestTime;

    MobillGetRequest(String appKey, Map<String, String> extraHeaders) {
        this.appKey = appKey;
        this.extraHeaders = extraHeaders;
        this.requestTime = System.currentTimeMillis();
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call. Extra headers are copied in first, so the fixed headers
        // below overwrite any extra header with the same name.
        Map<String, String> header = new HashMap<String, String>();
        if (extraHeaders != null) {
            header.putAll(extraHeaders);
        }
        header.put("X-NHN-TCIAP-AppKey", appKey);
        header.put("X-NHN-TCIAP-Requested", String.valueOf(requestTime));

        // The signature is recomputed on each getHeaders call. When signing fails, the header is
        // left out instead of being sent empty.
        String signature = getSignature();
        if (signature != null) {
            header.put("X-NHN-TCIAP-Signature", signature);
        }

        return header;
    }

    /**
     * Returns null, after printing the stack trace, if RequestSigner.sign throws
     * NoSuchAlgorithmException or InvalidKeyException.
     */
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
     * A log view of the URL and headers only. It computes the headers, and so the signature,
     * again, and returns null on JSONException.
     */
    public String toPrettyJson(int indentSpaces) {
        try {
            return new JSONObject()
                    .putOpt("url", getUrl())
                    .putOpt("headers", new JSONObject(getHeaders()))
                    .toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "url: " + getUrl() + "\n" + "headers: " + getHeaders();
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT;
    }
}
