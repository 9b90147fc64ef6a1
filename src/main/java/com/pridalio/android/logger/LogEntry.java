/*
 * Holds one log record as two maps: entryFields for the fixed fields, keyed by the same strings
 * LogData uses, and an optional userFields map. Entries are made through Builder, which starts
 * from defaults and ignores null or empty inputs. Its build() validates them and calls the
 * constructor that stamps the creation time. The copy constructor and the package-private
 * getFields let other code in the package copy or read the fixed fields. toString renders both
 * maps as indented JSON.
 */
package com.pridalio.android.logger;

import com.pridalio.android.util.Json;
import com.pridalio.android.util.Validate;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEntry {

    /**
     * Stores the level as its name string, not as a LogLevel, so getLogLevel has to resolve it
     * again.
     */
    private final Map<String, Object> entryFields;

    private Map<String, Object> userFields;

    /**
     * logLevel must be non-null because its name() is read at once; Builder guarantees this.
     */
    protected LogEntry(String logType,
                       LogLevel logLevel,
                       String logMessage,
                       String transactionId,
                       Map<String, Object> userFields) {
        entryFields = new HashMap<>();
        entryFields.put("logType", logType);
        entryFields.put("logLevel", logLevel.name());
        entryFields.put("body", logMessage);
        // Wall-clock milliseconds taken when build() runs, not when the builder was created.
        entryFields.put("createTime", System.currentTimeMillis());
        entryFields.put("transactionID", transactionId);

        // Copied, so the builder's map and this entry's map stay separate.
        this.userFields = (userFields != null) ? new HashMap<>(userFields) : null;
    }

    /**
     * Shallow copy: the maps are new, but the values inside them are shared with the source entry.
     */
    protected LogEntry(LogEntry entry) {
        entryFields = new HashMap<>(entry.entryFields);
        if (entry.userFields != null) {
            userFields = new HashMap<>(entry.userFields);
        }
    }

    public String getLogType() {
        return (String) entryFields.get("logType");
    }

    /**
     * Resolves the stored name on each call; if setField replaced "logLevel" with an unknown name,
     * this throws IllegalArgumentException.
     */
    public LogLevel getLogLevel() {
        return LogLevel.valueOf((String) entryFields.get("logLevel"));
    }

    public String getLogMessage() {
        return (String) entryFields.get("body");
    }

    public long getCreateTime() {
        return (Long) entryFields.get("createTime");
    }

    public String getTransactionId() {
        return (String) entryFields.get("transactionID");
    }

    protected void setField(String key, Object value) {
        entryFields.put(key, value);
    }

    protected Object getField(String key) {
        return  entryFields.get(key);
    }

    /**
     * Returns the live map, so changes made by callers alter this entry.
     */
    Map<String, Object> getFields() {
        return entryFields;
    }

    public Object getUserField(String key) {
        return ((userFields != null) && (key != null)) ?
                userFields.get(key) :
                null;
    }

    /**
     * Returns the live map, or null when no user field was ever set.
     */
    public Map<String, Object> getUserFields() {
        return userFields;
    }

    /**
     * A null key or value is ignored, and the map is created only on the first accepted field.
     */
    public void setUserField(String key, Object value) {
        if ((key != null) && (value != null)) {
            if (userFields == null) {
                userFields = new HashMap<>();
            }
            userFields.put(key, value);
        }
    }

    /**
     * A null or empty map is ignored; keys already present are overwritten by the incoming values.
     */
    public void setUserFields(Map<String, Object> fields) {
        if ((fields != null) && !fields.isEmpty()) {
            if (userFields == null) {
                userFields = new HashMap<>();
            }
            userFields.putAll(fields);
        }
    }

    @Override
    public String toString() {
        try {
            // When userFields is null, putOpt leaves the "userFields" key out of the JSON
            // entirely.
            JSONObject jsonUserFields = (userFields != null) ? new Json(userFields).toJsonObject() : null;
            return new JSONObject(entryFields).putOpt("userFields", jsonUserFields).toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when JSON building fails, and falls back to Object's default string.
        return super.toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String logType;
        private LogLevel logLevel;
        private String logMessage;
        private Map<String, Object> userFields;
        private String transactionId;

        /**
         * Defaults: NORMAL type, NONE level, empty message and a fresh random UUID, so a bare
         * newBuilder().build() yields a valid entry.
         */
        private Builder() {
            logType = LogType.NORMAL;
            logLevel = LogLevel.NONE;
            logMessage = "";
            userFields = null;
            transactionId = UUID.randomUUID().toString();
        }

        public Builder setLogType(String logType) {
            if ((logType != null) && !logType.isEmpty()) {
                this.logType = logType;
            }
            return this;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            if (logLevel != null) {
                this.logLevel = logLevel;
            }
            return this;
        }

        public Builder setLogMessage(String logMessage) {
            if (logMessage != null) {
                this.logMessage = logMessage;
            }
            return this;
        }

        public Builder setUserField(String key, Object value) {
            if ((key != null) && (value != null)) {
                if (userFields == null) {
                    userFields = new HashMap<>();
                }
                userFields.put(key, value);
            }
            return this;
        }

        public Builder setUserFields(Map<String, Object> fields) {
            if ((fields != null) && !fields.isEmpty()) {
                if (userFields == null) {
                    userFields = new HashMap<>();
                }
                userFields.putAll(fields);
            }
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            if ((transactionId != null) && !transactionId.isEmpty()) {
                this.transactionId = transactionId;
            }
            return this;
        }

        /**
         * The setters never store null or empty values over these defaults, so these checks hold
         * for any builder reached through newBuilder().
         */
        public LogEntry build() {
            Validate.notNullOrEmpty(logType, "Log type cannot be null or empty.");
            Validate.notNull(logLevel, "Log level cannot be null.");
            Validate.notNull(logMessage, "Log message cannot be null.");
            Validate.notNullOrEmpty(transactionId, "Log transaction id cannot be null or empty.");

            return new LogEntry(logType, logLevel, logMessage, transactionId, userFields);
        }
    }
}
