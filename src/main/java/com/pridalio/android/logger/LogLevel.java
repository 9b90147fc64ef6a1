package com.pridalio.android.logger;

import com.pridalio.android.util.Validate;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class LogLevel {

    /**
     * Declared before the constants so it exists when their constructors register them.
     */
    private static final ConcurrentMap<String, LogLevel> LEVELS = new ConcurrentHashMap<>();

    /**
     * Priority rises with severity, and NONE ranks highest, above FATAL.
     */
    public static final LogLevel DEBUG = new LogLevel("DEBUG", 0);
    public static final LogLevel INFO = new LogLevel("INFO", 1);
    public static final LogLevel WARN = new LogLevel("WARN", 2);
    public static final LogLevel ERROR = new LogLevel("ERROR", 3);
    public static final LogLevel FATAL = new LogLevel("FATAL", 4);
    public static final LogLevel NONE = new LogLevel("NONE", 5);

    private final String levelName;
    private final int levelPriority;

    private LogLevel(String name, int priority) {
        Validate.notNullOrEmpty(name, "Name cannot be null or empty.");
        if (priority < 0) {
            throw new IllegalArgumentException("Priority must not be less than zero.");
        }
        this.levelName = name;
        this.levelPriority = priority;
        // Registration happens last, after validation. A duplicate name throws during class
        // initialization.
        if (LEVELS.putIfAbsent(name, this) != null) {
            throw new IllegalStateException("Level " + name + " has already benn defined.");
        }
    }

    public String name() {
        return levelName;
    }

    public int priority() {
        return levelPriority;
    }

    /**
     * Strict comparison, so a level is neither less nor more than itself.
     */
    public boolean isLessPriorityThan(LogLevel other) {
        return this.levelPriority < other.levelPriority;
    }

    public boolean isMorePriorityThan(LogLevel other) {
        return this.levelPriority > other.levelPriority;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        if (this == obj) return true;

        LogLevel that = (LogLevel) obj;
        return (this.levelName.equals(that.levelName)) &&
               (this.levelPriority == that.levelPriority);
    }

    @Override
    public int hashCode() {
        // Uses only the name. Equal levels always share a name, so this stays consistent with
        // equals.
        return levelName.hashCode();
    }

    @Override
    public String toString() {
        return levelName;
    }

    /**
     * Gets all log levels.
     *
     * @return an array of the defined log levels.
     */
    public static LogLevel[] values() {
        // The order comes from ConcurrentHashMap and is not defined, so do not rely on it
        // following priority.
        Collection<LogLevel> levels = LEVELS.values();
        return levels.toArray(new LogLevel[levels.size()]);
    }

    /**
     * Looks up a log level by name, ignoring case.
     *
     * @param name Name of the log level.
     * @param defaultLevel the level to return if no level has this name.
     * @return the log level corresponding to {@code name}, otherwise {@code defaultLevel}.
     */
    public static LogLevel toLevel(String name, LogLevel defaultLevel) {
        // Names are registered in upper case. A null name throws NullPointerException.
        LogLevel level = LEVELS.get(name.toUpperCase());

        return (level != null) ? level : defaultLevel;
    }

    /**
     * Creates a log level from a name.
     *
     * @param name the log level name
     * @return a log level
     * @throws IllegalArgumentException if name is not a valid log level name
     */
    public static LogLevel valueOf(String name) {
        LogLevel level = LEVELS.get(name.toUpperCase());

        if (level == null) {
            throw new IllegalArgumentException("Unknown level constant [" + name + "].");
        }
        return level;
    }
}
