/*
 * An immutable record of a registered token: every field is final and is assigned once by the
 * constructor, with no checks.
 */
package com.pridalio.android.gamebase.base.push.data;

import com.pridalio.android.gamebase.base.ValueObject;

/** The registered push token as the push server keeps it. */
public class GamebasePushTokenInfo extends ValueObject {
    public final String pushType;
    public final String token;
    public final String userId;
    public final String country;
    public final String timeZone;
    public final String activatedDateTime;
    public final String language;
    public final GamebasePushAgreement agreement;

    /**
     * Takes all values as given, so any reference field may be null. activatedDateTime stays a
     * string and is never parsed.
     */
    public GamebasePushTokenInfo(String pushType, String token, String userId, String country,
                                 String timeZone, String activatedDateTime, String language,
                                 GamebasePushAgreement agreement) {
        this.pushType = pushType;
        this.token = token;
        this.userId = userId;
        this.country = country;
        this.timeZone = timeZone;
        this.activatedDateTime = activatedDateTime;
        this.language = language;
        this.agreement = agreement;
    }
}
