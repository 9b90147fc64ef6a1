package com.pridalio.android.gamebase.log;

/**
 * The launching log policy: ON and OFF force debug logging, SDK follows the debug mode.
 */
public enum LogPolicy {
    ON,
    OFF,
    SDK
}
