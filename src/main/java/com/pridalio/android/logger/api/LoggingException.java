package com.pridalio.android.logger.api;

/**
 * A failure to deliver logs. Codes {@link #NETWORK_ERROR} and {@link #SERVER_ERROR} mean the logs
 * can be kept and sent again later.
 */
public class LoggingException extends Exception {
    /**
     * Keep this value fixed, or serialized instances stop matching.
     */
    private static final long serialVersionUID = -2460915183407263870L;

    /** The collector could not be reached. */
    public static final int NETWORK_ERROR = 1;
    /** The collector answered with an HTTP status other than 200. */
    public static final int SERVER_ERROR = 2;
    /** The collector's answer could not be read. */
    public static final int INVALID_RESPONSE = 3;

    /**
     * Within this file, Error is the nested class, not java.lang.Error.
     */
    private final Error error;

    public LoggingException(int code, String message) {
        super(message);
        this.error = new Error(code, message);
    }

    public LoggingException(int code, Throwable cause) {
        super(cause);
        // cause must be non-null. Its toString(), class name plus message, also becomes this
        // exception's message.
        this.error = new Error(code, cause.toString());
    }

    public Error getError() {
        return error;
    }

    /**
     * The code and message of the failure.
     */
    public static final class Error {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
