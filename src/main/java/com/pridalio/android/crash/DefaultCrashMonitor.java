/*
 * Connects an uncaught-exception hook to crash reporting. start registers a callback with the
 * handler, and each throwable it receives becomes a report with style android-java and symbol
 * method proguard, filled with the dumper's bytes and passed to the reporter. Whether a crash is
 * in progress is read from the handler's flag.
 */
package com.pridalio.android.crash;

public class DefaultCrashMonitor implements CrashMonitor {
    private final UncaughtHandler uncaughtHandler;
    private final CrashDumper dumper;
    private final CrashReporter reporter;

    public DefaultCrashMonitor(UncaughtHandler uncaughtHandler,
                               CrashDumper dumper,
                               CrashReporter reporter) {
        this.uncaughtHandler = uncaughtHandler;
        this.dumper = dumper;
        this.reporter = reporter;
    }

    @Override
    public void start() {
        final UncaughtHandler.Callback callback = new UncaughtHandler.Callback() {
            @Override
            public void handle(Throwable throwable) {
                onUncaught(throwable);
            }
        };
        uncaughtHandler.registerCallback(callback);
    }

    @Override
    public boolean isHandlingCrash() {
        return uncaughtHandler.isHandling();
    }

    /**
     * Runs inside the handler's callback, so the handler waits for reporter.send to return before
     * it passes the throwable on.
     */
    private void onUncaught(Throwable cause) {
        CrashReport report = CrashReport.builder()
            .setMessage(cause.toString())
            .setCrashStyle("android-java")
            .setSymbolMethod("proguard")
            .setDumpData(dumper.dump(cause))
            .build();
        reporter.send(report);
    }

    /**
     * Uses a DefaultUncaughtHandler, which takes over the process-wide default uncaught-exception
     * handler once start registers its callback.
     */
    public static DefaultCrashMonitor create(CrashDumper dumper, CrashReporter reporter) {
        return new DefaultCrashMonitor(new DefaultUncaughtHandler(), dumper, reporter);
    }
}
