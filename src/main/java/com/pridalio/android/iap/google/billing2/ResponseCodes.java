/*
 * Turns Play Billing response codes into readable messages and folds unrecognized codes into one
 * sentinel value. Both methods are static and pure.
 */
package com.pridalio.android.iap.google.billing2;

import com.pridalio.android.util.TextUtil;

public class ResponseCodes {

    /**
     * A non-empty fallback always wins over the code, so `getMessage(7, "boom")` returns "boom",
     * while `getMessage(7, "")` returns the already-owned message. Codes outside -3..8 return
     * "Unknown error."
     */
    public static String getMessage(int responseCode, String fallback) {
        if (!TextUtil.isEmpty(fallback)) {
            return fallback;
        }

        switch (responseCode) {
            case 0:
                return "Success.";

            case -3:
                return "Timeout communicating with service.";

            case -2:
                return "Requested feature is not supported.";

            case -1:
                return "Store service is not connected.";

            case 1:
                return "User canceled.";

            case 2:
                return "Service is unavailable.";

            case 3:
                return "API version is not supported.";

            case 4:
                return "Requested product is unavailable.";

            case 5:
                return "Developer error.";

            case 6:
                return "Fatal error during the API action.";

            case 7:
                return "Failure to purchase since product is already owned.";

            case 8:
                return "Failure to consume since product is not owned.";
        }

        return "Unknown error.";
    }

    /**
     * Each of the twelve codes from -3 to 8 is returned unchanged; anything else becomes 9999. For
     * example, 12 or -4 both give 9999, so callers can test for one unknown value.
     */
    public static int normalizeCode(int responseCode) {
        switch (responseCode) {
            case 0:
                return 0;

            case -2:
                return -2;

            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
                return 3;

            case 4:
                return 4;

            case 5:
                return 5;

            case 6:
                return 6;

            case 7:
                return 7;

            case 8:
                return 8;

            case -1:
                return -1;

            case -3:
                return -3;
        }

        return 9999;
    }

}
