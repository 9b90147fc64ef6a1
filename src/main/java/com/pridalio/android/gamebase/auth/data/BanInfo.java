package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Why and how long a user is banned. The gateway sends it in the errorExtras "ban" object of a
 * banned login's answer, which the exception carries as the extra "ban".
 */
public class BanInfo extends ValueObject {
    public String userId;
    public String banType;
    public long beginDate;
    public long endDate;
    public String message;
    public String csInfo;
    public String csUrl;

    /**
     * Null when the exception is not a ban (code 7) or carries no ban details.
     */
    public static BanInfo from(final GamebaseException exception) {
        // 7 is the ban code. Any other failure has no ban object to read.
        if (exception == null || exception.getCode() != 7) {
            return null;
        }
        // The ban details arrive as a JSON string under this extra, not as an object.
        String json = exception.getExtraString("ban");
        if (json == null) {
            return null;
        }
        return ValueObject.fromJson(json, BanInfo.class);
    }
}
