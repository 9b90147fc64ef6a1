/*
 * Holds the field-name constants that log records use, and marks with the ReservedField annotation
 * the ones user code must not overwrite; the annotation is read back by reflection at runtime.
 * toSafeKey is the entry point: it normalises a user key and asks isReserved. isReserved scans
 * each annotated constant in this class for a name match that ignores case, then checks that
 * constant's log-type scope. A reserved key comes back with a "reserved_" prefix, so user fields
 * cannot collide with fields the logger fills itself.
 */
package com.pridalio.android.logger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * This class contains names of the log fields which can be created by Toast.
 */
public class LogFieldNames {
    /**
     * Tag for InternalLog debug output; it has no ReservedField annotation, so the reflective scan
     * skips it.
     */
    private static final String TAG = "LogField";

    @ReservedField
    public static final String PROJECT_NAME = "projectName";
    @ReservedField
    public static final String PROJECT_VERSION = "projectVersion";
    @ReservedField
    public static final String LOG_VERSION = "logVersion";
    @ReservedField
    public static final String SINK_VERSION = "SinkVersion";
    @ReservedField
    public static final String LOG_TYPE = "logType";
    @ReservedField
    public static final String LOG_SOURCE = "logSource";
    @ReservedField
    public static final String LOG_LEVEL = "logLevel";
    @ReservedField
    public static final String BODY = "body";
    @ReservedField
    public static final String SEND_TIME = "sendTime";
    @ReservedField
    public static final String CREATE_TIME = "createTime";
    @ReservedField
    public static final String LNC_BULK_INDEX = "lncBulkIndex";
    @ReservedField
    public static final String TRANSACTION_ID = "transactionID";

    @ReservedField
    public static final String DEVICE_MODEL = "DeviceModel";
    @ReservedField
    public static final String CARRIER = "Carrier";
    @ReservedField
    public static final String COUNTRY_CODE = "CountryCode";
    @ReservedField
    public static final String PLATFORM = "Platform";
    @ReservedField
    public static final String NETWORK_TYPE = "NetworkType";

    @ReservedField
    public static final String DEVICE_ID = "DeviceID";
    @ReservedField
    public static final String SESSION_ID = "SessionID";
    @ReservedField
    public static final String LAUNCHED_ID = "launchedID";
    @ReservedField
    public static final String USER_ID = "UserID";
    @ReservedField
    public static final String SDK_VERSION = "SdkVersion";

    /*
     * Crash
     */
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String ERROR_CODE = "errorCode";
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String CRASH_META = "crashMeta";
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String SYM_RESULT = "SymResult";
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String EXCEPTION_TYPE = "ExceptionType";
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String LOCATION = "Location";

    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String CRASH_STYLE = "CrashStyle";
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String SYM_METHOD = "SymMethod";
    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String DMP_DATA = "dmpData";
    /**
     * FreeMemory and FreeDiskSpace have no ReservedField annotation, so isReserved never matches
     * them and user fields with these names pass through unchanged.
     */
    public static final String FREE_MEMORY = "FreeMemory";
    public static final String FREE_DISK_SPACE = "FreeDiskSpace";

    @ReservedField(logTypes = {"CRASH", "CRASH_FROM_INACTIVATED_STATE", "HANDLED"})
    public static final String LNC_ISSUE_ID = "lncIssueID";

    /*
     * Network insights
     */
    @ReservedField(logTypes = {"NETWORKINSIGHTS"})
    public static final String STATUS = "Status";
    @ReservedField(logTypes = {"NETWORKINSIGHTS"})
    public static final String LATENCY = "Latency";
    @ReservedField(logTypes = {"NETWORKINSIGHTS"})
    public static final String URL = "Url";
    @ReservedField(logTypes = {"NETWORKINSIGHTS"})
    public static final String NI_VERSION = "NIVersion";
    @ReservedField(logTypes = {"NETWORKINSIGHTS"})
    public static final String STATUS_MESSAGE = "StatusMessage";

    /**
     * RUNTIME retention is required because isReserved reads the annotation through
     * Field.getAnnotation, which sees only annotations kept at runtime. An empty logTypes array
     * reserves the name for every log type; a non-empty one limits the reservation to the listed
     * types, compared ignoring case.
     */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    @interface ReservedField {
        String[] logTypes() default {};
    }

    /**
     * Walks the declared fields of c, which here is this class; field.get(null) reads each
     * constant's value because all annotated fields are static. A constant whose value equals key,
     * ignoring case, returns true when it has no logTypes, or when logType matches one of its
     * listed types; otherwise the scan goes on. A null logType never matches a scoped constant.
     * Returns false when nothing matches, e.g. key "url" with any type other than NETWORKINSIGHTS.
     */
    private static boolean isReserved(Class c, String key, String logType) {
        Field[] fields = c.getDeclaredFields();
        for (Field field : fields) {
            ReservedField reservedField = field.getAnnotation(ReservedField.class);
            if (reservedField == null) {
                continue;
            }

            try {
                if (key.equalsIgnoreCase((String) field.get(null))) {
                    String[] logTypes = reservedField.logTypes();
                    if (logTypes.length == 0) {
                        return true;
                    }

                    if (logType == null) {
                        continue;
                    }

                    for (String validType : logTypes) {
                        if (validType.equalsIgnoreCase(logType)) {
                            // Only the scoped path logs this message; an unscoped match returns
                            // above without logging.
                            InternalLog.debug(TAG, "\"" + key + "\" is a reserved field.");
                            return true;
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                // An access failure only prints the stack trace, and that field counts as no
                // match.
                e.printStackTrace();
            }
        }

        return false;
    }

    /* package */ static boolean isReserved(String fieldName, String logType) {
        return isReserved(LogFieldNames.class, fieldName, logType);
    }

    /* package */ static String toSafeKey(String key, String logType) {
        // Trims the key and turns each space into an underscore before the reserved check, so the
        // check sees the final key. Example: " user id " becomes "user_id" and is kept; "Body"
        // matches BODY for any log type and becomes "reserved_Body"; "Url" stays "Url" for most
        // log types but becomes "reserved_Url" for a NETWORKINSIGHTS log.
        String safeKey = replaceSpaces(key.trim());
        return isReserved(safeKey, logType)
                ? "reserved_" + safeKey
                : safeKey;
    }

    private static String replaceSpaces(String key) {
        // Only the space character is replaced; tabs and other whitespace inside the key stay as
        // they are.
        return key.replace(' ', '_');
    }
}
