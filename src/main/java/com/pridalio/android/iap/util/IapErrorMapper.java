package com.pridalio.android.iap.util;

public class IapErrorMapper {

    /**
     * Map the error code
     * @param code the result code to map
     * @return the mapped IAP error code, 6 for unknown codes
     */
    public static int mapErrorCode(int code) {
        // Several codes share a result: 9 and 1100 give 5, and 1106 and 1119 give 103. Any
        // unlisted code, negatives included, gives 6.
        switch (code) {
            case 0:
                return 0;
            case 1:
                return 102;
            case 8:
                return 101;
            case 9:
            case 1100:
                return 5;
            case 1103:
                return 106;
            case 1106:
            case 1119:
                return 103;
            case 5024:
                return 104;
            case 5025:
                return 105;
            default:
                return 6;
        }
    }
}
