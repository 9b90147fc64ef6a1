/*
 * A raw HashMap of log record fields in which every write goes through convertValue. Stored values
 * are therefore numbers, strings, nested maps under keys starting with '_', or the string form of
 * anything else. Typed getters and setters wrap fixed keys. Level and version are stored by name
 * and turned back into objects on read through LogLevel.valueOf and ApiVersion.valueOf.
 */
package com.pridalio.android.logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LogData extends HashMap {

    static final String KEY_PROJECT_NAME = "projectName";
    static final String KEY_PROJECT_VERSION = "projectVersion";
    static final String KEY_LOG_VERSION = "logVersion";
    static final String KEY_LOG_TYPE = "logType";
    static final String KEY_LOG_SOURCE_NAME = "logSource";
    static final String KEY_LOG_SOURCE_LEVEL = "logLevel";
    static final String KEY_BODY = "body";
    static final String KEY_SEND_TIME = "sendTime";
    static final String KEY_CREATE_TIME = "createTime";
    static final String KEY_BULK_INDEX = "lncBulkIndex";
    static final String KEY_TRANSACTION_ID = "transactionID";

    private static final long serialVersionUID = 3963398127709171985L;

    @Override
    public Object put(Object key, Object value) {
        // Routes the generic put through conversion; a key that is not a String fails here with
        // ClassCastException.
        return putValue((String) key, value);
    }

    public LogData() {
        super();
    }

    public LogData(Map source) {
        super(source);
    }

    public String getProjectName() {
        return (String) super.get(KEY_PROJECT_NAME);
    }

    public void setProjectName(String value) {
        putValue(KEY_PROJECT_NAME, value);
    }

    public String getProjectVersion() {
        return (String) super.get(KEY_PROJECT_VERSION);
    }

    public void setProjectVersion(String value) {
        putValue(KEY_PROJECT_VERSION, value);
    }

    public String getLogType() {
        return (String) super.get(KEY_LOG_TYPE);
    }

    public void setLogType(String value) {
        putValue(KEY_LOG_TYPE, value);
    }

    /**
     * A missing or empty value gives null, while an unregistered name makes ApiVersion.valueOf
     * throw.
     */
    public ApiVersion getLogVersion() {
        String value = (String) super.get(KEY_LOG_VERSION);

        if ((value != null) && !value.isEmpty()) {
            return ApiVersion.valueOf(value);
        }
        return null;
    }

    /**
     * Stores only the name, so getLogVersion rebuilds the object through the registry; a null
     * argument throws NullPointerException.
     */
    public void setLogVersion(ApiVersion value) {
        putValue(KEY_LOG_VERSION, value.name());
    }

    public LogLevel getLogLevel() {
        String value = (String) super.get(KEY_LOG_SOURCE_LEVEL);

        if ((value != null) && !value.isEmpty()) {
            return LogLevel.valueOf(value);
        }
        return null;
    }

    public void setLogLevel(LogLevel value) {
        putValue(KEY_LOG_SOURCE_LEVEL, value.name());
    }

    public String getLogSource() {
        return (String) super.get(KEY_LOG_SOURCE_NAME);
    }

    public void setLogSource(String value) {
        putValue(KEY_LOG_SOURCE_NAME, value);
    }

    public String getBody() {
        return (String) super.get(KEY_BODY);
    }

    public void setBody(String value) {
        putValue(KEY_BODY, value);
    }

    /**
     * Returns 0 when no creation time is set; the stored value must be a Long for the cast to
     * succeed.
     */
    public long getCreateTime() {
        Long time = (Long) super.get(KEY_CREATE_TIME);

        if (time == null) {
            return 0;
        }
        return time;
    }

    public void setCreateTime(long value) {
        putValue(KEY_CREATE_TIME, value);
    }

    /**
     * Accepts any Number, so an Integer 5 stored by other code still reads back as 5L; a missing
     * or non-numeric value gives 0.
     */
    public long getSendTime() {
        Object time = super.get(KEY_SEND_TIME);

        if (time instanceof Number) {
            return ((Number) time).longValue();
        }
        return 0;
    }

    /**
     * Package-private, so only code in this package stamps the send time.
     */
    void setSendTime(long value) {
        putValue(KEY_SEND_TIME, value);
    }

    public String getTransactionId() {
        return (String) super.get(KEY_TRANSACTION_ID);
    }

    public void setTransactionId(String value) {
        putValue(KEY_TRANSACTION_ID, value);
    }

    /**
     * Unlike the inherited putAll, each entry is converted individually; the loop variable's
     * String type casts every key, so non-String keys throw.
     */
    @Override
    public void putAll(Map entries) {
        Set<String> keys = entries.keySet();

        for (String key : keys) {
            putValue(key, entries.get(key));
        }
    }

    /**
     * Returns the value previously stored under the key, or null.
     */
    public Object putValue(String key, Object value) {
        return super.put(key, convertValue(key, value));
    }

    // Numbers and strings are kept, maps under keys starting with '_' are converted recursively,
    // everything else is stored as its string form.
    private Object convertValue(String key, Object value) {
        if (value == null) {
            return null;
        }
        // Objects that are not Serializable skip both checks below and are stored as their
        // toString().
        if (value instanceof Serializable) {
            if ((value instanceof Number) || (value instanceof String)) {
                return value;
            }
            if (value instanceof Map) {
                // For example, a map {"a":1,"b":obj} under "_extra" becomes
                // {"a":1,"b":obj.toString()}, but the same map under "extra" is stored as its
                // string form.
                if ((key != null) && (key.length() > 0) && (key.charAt(0) == '_')) {
                    Map result = new HashMap();
                    Map source = (Map) value;
                    Set keys = source.keySet();

                    for (Object k : keys) {
                        // Nested entries with non-String keys are dropped, and each value is
                        // converted using its own key, so deeper maps are kept only under '_'
                        // keys.
                        if (k instanceof String) {
                            String sk = (String) k;
                            Object sv = convertValue(sk, source.get(k));

                            // Nested entries whose value converts to null are left out rather than
                            // stored.
                            if (sv != null) {
                                result.put(sk, sv);
                            }
                        }
                    }
                    return result;
                }
            }
        }
        return value.toString();
    }
}
