/*
 * A value object for one crash, made only through Builder. Its setters chain, and build copies the
 * four builder fields into a new report. build checks nothing, so any field may be null. The dump
 * array is kept by reference, not copied, so writing into that array after build changes the
 * report's dump too.
 */
package com.pridalio.android.crash;

/**
 * A crash to report: its message, how it was caught and decoded, and its dump.
 */
public final class CrashReport {
    private final String message;
    private final String crashStyle;
    private final String symbolMethod;
    private final byte[] dumpData;

    /**
     * Copies the builder's fields, so later setter calls on the same builder do not change a
     * report that is already built.
     */
    private CrashReport(Builder builder) {
        message = builder.message;
        crashStyle = builder.crashStyle;
        symbolMethod = builder.symbolMethod;
        dumpData = builder.dumpData;
    }

    public String getMessage() {
        return message;
    }

    public String getCrashStyle() {
        return crashStyle;
    }

    public String getSymbolMethod() {
        return symbolMethod;
    }

    public byte[] getDumpData() {
        return dumpData;
    }

    /**
     * The builder's constructor is private, so this is the only way to start a report.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String message;
        private String crashStyle;
        private String symbolMethod;
        private byte[] dumpData;

        private Builder() {
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCrashStyle(String crashStyle) {
            this.crashStyle = crashStyle;
            return this;
        }

        public Builder setSymbolMethod(String symbolMethod) {
            this.symbolMethod = symbolMethod;
            return this;
        }

        public Builder setDumpData(byte[] dumpData) {
            this.dumpData = dumpData;
            return this;
        }

        public CrashReport build() {
            return new CrashReport(this);
        }
    }
}
