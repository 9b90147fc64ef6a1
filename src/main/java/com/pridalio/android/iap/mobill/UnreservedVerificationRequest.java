/*
 * Describes the POST that verifies a purchase with no prior reservation. The URL is built under
 * payment with the caller's payment sequence, not under verify. Because nothing was reserved, the
 * body itself carries product, price, currency, user, location, receipt and signature. The
 * constructor computes both once and the overrides return them.
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class UnreservedVerificationRequest extends MobillPostRequest {
    private static final String API_VERSION = "v2.1";

    private final URL url;
    private final String body;

    UnreservedVerificationRequest(URL baseUrl,
                                  String appId,
                                  String paymentSeq,
                                  UnreservedVerificationParams params)
            throws MalformedURLException, JSONException {
        super(appId, params.getHeaders());

        Uri purchaseUri = buildVerifyUri(baseUrl, paymentSeq);
        this.url = new URL(purchaseUri.toString());

        this.body = buildBody(params);
    }

    /**
     * Gives <base>/sdk/v2.1/payment/<paymentSeq>, with paymentSeq encoded as a single segment.
     */
    private static Uri buildVerifyUri(URL baseUrl, String paymentSeq) {
        return Uri.parse(baseUrl.toString())
                .buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("payment")
                .appendPath(paymentSeq)
                .build();
    }

    /**
     * Each field is sent only when non-null; price and currency appear here because no reservation
     * holds them on the server side.
     */
    private static String buildBody(UnreservedVerificationParams params) throws JSONException {
        return new JSONObject()
                .putOpt("userChannel", "GF")
                .putOpt("productId", params.getProductId())
                .putOpt("price", params.getPrice())
                .putOpt("currency", params.getPriceCurrencyCode())
                .putOpt("userKey", params.getUserId())
                .putOpt("location", params.getCountryCode())
                .putOpt("receipt", params.getPurchaseData())
                .putOpt("signature", params.getPurchaseSignature())
                .toString();
    }

    @Override
    public URL getUrl() {
        return url;
    }

    @Override
    public String getBody() {
        return body;
    }
}
