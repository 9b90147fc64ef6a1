package com.pridalio.android.crash;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Dumps a throwable as its stack trace, causes included, in UTF-8.
 */
public class DefaultCrashDumper implements CrashDumper {

    @Override
    public byte[] dump(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace includes causes and suppressed exceptions; UTF-8 fixes the bytes
        // regardless of the default charset.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString().getBytes(StandardCharsets.UTF_8);
    }
}
