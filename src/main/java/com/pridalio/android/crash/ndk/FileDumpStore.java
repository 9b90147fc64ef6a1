/*
 * Reads dump files fully into memory and deletes them. readDump opens the file, copies it through
 * a 1 KB buffer into a byte array, and closes the stream on both success and failure. Any I/O
 * failure, including a missing file, yields null instead of an exception.
 */
package com.pridalio.android.crash.ndk;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class FileDumpStore implements DumpFileStore {
    @Override
    public byte[] readDump(File file) {
        byte[] bytes;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            bytes = readStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
        return bytes;
    }

    @Override
    public boolean deleteDump(File file) {
        // Returns false without trying to delete when the file is already gone.
        return file.exists() && file.delete();
    }

    private static byte[] readStream(InputStream is) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        while (true) {
            // read gives the number of bytes filled, at most 1024, or -1 at end of stream; a
            // 2500-byte file may read as 1024, 1024, 452, then -1, and only len bytes are written
            // each time.
            int len = is.read(buffer);
            if (len == -1) {
                return os.toByteArray();
            }
            os.write(buffer, 0, len);
        }
    }

    /**
     * Close errors are ignored because by then the bytes have been read or the read has already
     * failed.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // continue
            }
        }
    }
}
