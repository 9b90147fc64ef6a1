/*
 * Package-private attribute names that PushAuditLogger uses as keys in the map it writes to the
 * audit log.
 */
package com.pridalio.android.push.audit;

class AuditKeys {

    /**
     * Private constructor keeps this constants holder from being created.
     */
    private AuditKeys() {
    }

    static final String KEY_ACTION = "action";
    static final String KEY_USER_ID = "userID";
    static final String KEY_PUSH_TYPE = "pushType";

    static final String KEY_TOKEN = "token";
    static final String KEY_OLD_TOKEN = "oldToken";
    static final String KEY_REQUEST_URL = "requestUrl";
    static final String KEY_REQUEST_BODY = "requestBody";
    static final String KEY_RESPONSE_BODY = "responseBody";
    static final String KEY_THROWABLE = "throwable";
}
