/*
 * A File subclass that reads and writes LogData objects with Java serialization and keeps in
 * memory the logs it last read or wrote. getLogs loads the file once through readLogs and then
 * serves the cache. appendLogs writes through writeLogs and then updates that same cache, so after
 * each successful write this instance's disk and memory views match.
 */
package com.pridalio.android.logger.storage;

import com.pridalio.android.logger.LogData;
import com.pridalio.android.util.AppendingObjectOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

class LogFile extends File {
    private static final long serialVersionUID = -7494523098902618793L;

    /**
     * Null means not loaded yet. It is filled by getLogs or set by appendLogs, and it does not see
     * writes made through another LogFile instance for the same path.
     */
    private List<LogData> mCachedLogs;

    LogFile(String path) {
        super(path);
    }

    /**
     * Only the absolute path is taken, so the new instance always starts with an empty cache.
     */
    LogFile(File file) {
        super(file.getAbsolutePath());
    }

    private List<LogData> readLogs() throws IOException, ClassNotFoundException {
        final List<LogData> logs = new ArrayList<LogData>();
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(this);
            bis = new BufferedInputStream(fis);
            // One ObjectInputStream reads a single stream header at the start of the file, so any
            // segment appended later must not begin with a header of its own.
            ois = new ObjectInputStream(bis);

            // Reads objects until the end of the file; the EOFException caught below is the normal
            // way out of this loop.
            while (true) {
                final LogData log = (LogData) ois.readObject();
                logs.add(log);
            }
        } catch (EOFException e) {
            // End of files stream
        } finally {
            // Each stream is closed in turn from the outermost in; a failure to close is printed
            // and does not replace the returned list.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return logs;
    }

    List<LogData> getLogs() throws IOException, ClassNotFoundException {
        if (mCachedLogs != null) {
            // Returns the same list object on each call, so callers see changes that appendLogs
            // makes later.
            return mCachedLogs;
        }
        mCachedLogs = readLogs();
        return mCachedLogs;
    }

    private void writeLogs(List<LogData> logs, boolean append) throws IOException {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            // When append is true but the file is missing, the else branch is taken, and the plain
            // stream starts a new file with a header.
            if (exists() && append) {
                fos = new FileOutputStream(this, true);
                bos = new BufferedOutputStream(fos);
                // Appending data, use AppendingObjectOutputStream.
                oos = new AppendingObjectOutputStream(bos);
            } else {
                // The false flag truncates any existing content before the logs are written.
                fos = new FileOutputStream(this, false);
                bos = new BufferedOutputStream(fos);
                oos = new ObjectOutputStream(bos);
            }
            for (LogData log : logs) {
                oos.writeObject(log);
            }
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Despite the name, append=false overwrites the file on disk, and the cache is then replaced
     * with the given logs.
     */
    void appendLogs(List<LogData> logs, boolean append) throws IOException {
        // Disk is written first; if writeLogs throws, the cache is left unchanged.
        writeLogs(logs, append);
        if (mCachedLogs == null || !append) {
            mCachedLogs = new ArrayList<LogData>();
        }
        mCachedLogs.addAll(logs);
    }

}
