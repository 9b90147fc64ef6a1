package com.pridalio.android.gamebase.base;

/**
 * An internal failure of a Gamebase module (a module that cannot be created or set up).
 */
public class GamebaseInternalException extends Exception {
    /**
     * Carries only a message and a cause, with no domain or error code.
     */
    public GamebaseInternalException(String message) {
        super(message);
    }

    public GamebaseInternalException(String message, Throwable cause) {
        super(message, cause);
    }
}
