package com.pridalio.android.util;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * An ObjectOutputStream that writes no stream header, so its objects can be appended to a file
 * that already holds one and read back with a single ObjectInputStream.
 */
public class AppendingObjectOutputStream extends ObjectOutputStream {

    /**
     * Use only where a header is already written: the superclass constructor calls
     * writeStreamHeader, so no header is ever written here.
     */
    public AppendingObjectOutputStream(OutputStream out) throws IOException {
        super(out);
    }

    @Override
    protected void writeStreamHeader() throws IOException {
        // No header; reset() writes the marker that lets the reader go on from the previous data.
        reset();
    }
}
