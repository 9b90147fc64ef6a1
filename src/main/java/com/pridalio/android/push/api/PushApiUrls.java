package com.pridalio.android.push.api;

import android.net.Uri;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.util.TextUtil;

/**
 * Builds HTTPS URLs for the push API. Token and tag paths share the prefix
 * push/v2.3/appkeys/{appKey}.
 */
class PushApiUrls {
    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";
    /**
     * Every URL built here carries this version segment, so changing it moves token and tag
     * requests together.
     */
    private static final String API_VERSION = "v2.3";

    private PushApiUrls() {}

    /**
     * @param appKey Application key.
     * @param zone Service Zone.
     * @return Built request URL.
     */
    static String forRegister(String appKey, ServiceZone zone) {
        // A null appKey throws NullPointerException here, not IllegalArgumentException.
        if (appKey.isEmpty()) {
            throw new IllegalArgumentException("appKey MUST be not empty");
        }
        return tokensBuilder(appKey, zone)
                .build()
                .toString();
    }

    /**
     * @param appKey Application key.
     * @param zone Service Zone.
     * @return Built request URL.
     */
    static String forQuery(String appKey, String token, String pushType, ServiceZone zone) {
        // A null argument throws NullPointerException from isEmpty before the
        // IllegalArgumentException is reached.
        if (appKey.isEmpty() || token.isEmpty() || pushType.isEmpty()) {
            throw new IllegalArgumentException("appKey, token, pushType MUST be not empty");
        }
        // appendPath encodes the token as one segment, so a "/" in it can't add path levels. The
        // result ends in /tokens/{token}?pushType={pushType}.
        return tokensBuilder(appKey, zone)
                .appendPath(token)
                .appendQueryParameter("pushType", pushType)
                .build()
                .toString();
    }

    /**
     * Gives the same URL as forQuery for the same arguments.
     */
    static String forUnregister(String appKey, String token, String pushType, ServiceZone zone) {
        if (appKey.isEmpty() || token.isEmpty() || pushType.isEmpty()) {
            throw new IllegalArgumentException("appKey, token, pushType MUST be not empty");
        }
        return tokensBuilder(appKey, zone)
                .appendPath(token)
                .appendQueryParameter("pushType", pushType)
                .build()
                .toString();
    }

    /**
     * @param appKey Application key.
     * @param uid UID.
     * @param zone Service Zone.
     * @param tagIds Tag Ids query parameter, omitted when empty.
     * @return Built request URL.
     */
    static String forUserTags(String appKey, String uid, ServiceZone zone, String tagIds) {
        if (appKey.isEmpty() || uid.isEmpty()) {
            throw new IllegalArgumentException("appKey, userId MUST be not empty");
        }
        // Tag URLs share the push/v2.3/appkeys/{appKey} prefix but branch to uids/{uid}/tag-ids
        // instead of tokens.
        Uri.Builder builder = baseBuilder(zone)
                .appendPath("push")
                .appendPath(API_VERSION)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(uid)
                .appendPath("tag-ids");
        // A null or empty tagIds leaves the URL ending at /tag-ids with no query.
        if (!TextUtil.isEmpty(tagIds)) {
            builder.appendQueryParameter("tagIds", tagIds);
        }
        return builder.build().toString();
    }

    /**
     * This is the common prefix for token URLs. Callers add the token segment and query
     * themselves.
     */
    private static Uri.Builder tokensBuilder(String appKey, ServiceZone zone) {
        return baseBuilder(zone)
                .appendPath("push")
                .appendPath(API_VERSION)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("tokens");
    }

    /**
     * Only ALPHA and BETA get their own hosts. Every other zone, null included, goes to the
     * production host. The scheme is HTTPS unless the server setting names another.
     */
    private static Uri.Builder baseBuilder(ServiceZone zone) {
        // The scheme defaults to HTTPS. Only the server setting below can replace it.
        Uri.Builder builder = new Uri.Builder()
                .scheme(SCHEME_HTTPS);

        // Setting for a local push server, e.g. "http://127.0.0.1:<port>"; it wins over the zone.
        String server = System.getProperty("com.pridalio.android.push.server");
        // The property is read on every call, so setting it at runtime affects the next URL built.
        if (server != null) {
            // Only the scheme and authority are taken from the setting. Any path or query in it is
            // ignored.
            Uri uri = Uri.parse(server);
            builder.scheme(uri.getScheme()).encodedAuthority(uri.getEncodedAuthority());
        } else if (zone == ServiceZone.ALPHA) {
            builder.authority("alpha-api-push.cloud.example");
        } else if (zone == ServiceZone.BETA) {
            builder.authority("beta-api-push.cloud.example");
        } else {
            builder.authority("api-push.cloud.example");
        }

        return builder;
    }
}
