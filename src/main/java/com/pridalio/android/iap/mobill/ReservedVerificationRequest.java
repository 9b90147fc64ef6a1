/*
 * Describes the POST that verifies a purchase made against an earlier reservation. The payment
 * sequence chosen by the caller becomes the last path segment under verify. The body repeats it
 * alongside the product ID, the store receipt and its signature. URL and body are fixed in the
 * constructor and returned as is.
 */
package com.pridalio.android.iap.mobill;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ReservedVerificationRequest extends MobillPostRequest {
    private static final String API_VERSION = "v2.1";

    private final URL url;
    private final String body;

    ReservedVerificationRequest(URL baseUrl,
                                String appId,
                                String paymentSeq,
                                ReservedVerificationParams params)
            throws MalformedURLException, JSONException {
        super(appId, params.getHeaders());

        // A path-encoded paymentSeq makes the URL <base>/sdk/v2.1/verify/<paymentSeq>; a
        // conversion failure throws MalformedURLException.
        Uri purchaseUri = buildVerifyUri(baseUrl, paymentSeq);
        this.url = new URL(purchaseUri.toString());

        this.body = buildBody(params);
    }

    private static Uri buildVerifyUri(URL baseUrl, String paymentSeq) {
        return Uri.parse(baseUrl.toString())
                .buildUpon()
                .appendPath("sdk")
                .appendPath(API_VERSION)
                .appendPath("verify")
                .appendPath(paymentSeq)
                .build();
    }

    /**
     * Unlike the unreserved variant, no user, price, currency or location is sent; null values are
     * omitted by putOpt.
     */
    private static String buildBody(ReservedVerificationParams params) throws JSONException {
        return new JSONObject()
                .putOpt("userChannel", "GF")
                .putOpt("productId", params.getProductId())
                .putOpt("paymentSeq", params.getPaymentSequence())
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
