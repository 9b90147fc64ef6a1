/*
 * Persists log batches as serialized files in one directory, one file per batch id named by the id
 * plus .tlog, and merges small batches into the last queued file. The constructor lists the
 * existing .tlog files into a LogFileList and wraps them in a LogFileQueue ordered by path. write
 * adds files at the tail or appends to the tail file, and trims the head. read polls files from
 * the head and turns each one into a LogBatch whose id comes from the file name. read, write and
 * remove are synchronized on the instance, so the queue is used by one of them at a time.
 */
package com.pridalio.android.logger.storage;

import com.pridalio.android.logger.LogBatch;
import com.pridalio.android.logger.LogData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.UUID;

class DirectoryLogStorage implements LogStorage {
    /**
     * Both the last file's current length and the new batch's serialized size must be under this
     * for the batch to be merged into that file.
     */
    private static final long MAX_BYTES = 20 * 1024; // 20KB
    /**
     * Once the queue holds more than this many files, write deletes the head file; for example,
     * adding a 101st file removes and deletes the first file by path.
     */
    private static final int MAX_FILE_COUNT = 100; // 100개
    private static final String FILE_EXTENSION = ".tlog";

    private final File directory;
    private final LogFileQueue files;

    DirectoryLogStorage(String path) {
        directory = new File(path);
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                System.out.println("Failed to create log storage directory.");
            }
        }
        // Setup file queue on initialization.
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // The match ignores case, so files ending in .TLOG are loaded too.
                return filename.toLowerCase().endsWith(FILE_EXTENSION);
            }
        };
        LogFileList fileList = new LogFileList(directory, filter);
        files = new LogFileQueue(fileList);
    }

    @Override
    public synchronized LogBatch read() throws Exception {
        final LogFile file = files.pollFirstFile();
        if (file != null && file.exists()) {
            // Strips only the last extension, so "x.tlog" becomes "x", which must then parse as a
            // UUID.
            final String basename = file.getName().replaceFirst("[.][^.]+$", "");
            try {
                return new LogBatch(UUID.fromString(basename), file.getLogs());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Moves on to the next queued file until one yields a batch, and returns null once the
        // queue is empty.
        return files.isEmpty() ? null : read();
    }

    @Override
    public synchronized void write(LogBatch batch) throws IOException {
        final String filePath = fileNameFor(batch.getBatchId());
        final LogFile file = new LogFile(filePath);

        // A file that already exists for this id is not rewritten; it is only queued again below.
        if (!file.exists()) {
            LogFile lastFile = files.peekLastFile();
            if (lastFile != null && lastFile.exists()
                    && lastFile.length() < MAX_BYTES
                    && serializedSize(batch) < MAX_BYTES) {
                // The merged batch gets no file of its own, so a later read reports its logs under
                // the last file's id.
                lastFile.appendLogs(batch, true);
                return;
            }

            file.appendLogs(batch, false);
        }
        files.addLastFile(file);

        if (files.size() > MAX_FILE_COUNT) {
            LogFile outDated = files.removeFirstFile();
            if (outDated.exists() && !outDated.delete()) {
                System.out.println("Failed to delete file.");
            }
        }
    }

    @Override
    public synchronized boolean remove(LogBatch batch) {
        final String filePath = fileNameFor(batch.getBatchId());
        final LogFile file = new LogFile(filePath);
        // Deletes only the disk file named by the batch id; the queue is left as it is.
        return file.delete();
    }

    @Override
    public int count() {
        // Counts every entry in the directory, not only .tlog files; a null listing counts as 0.
        final File[] files = directory.listFiles();
        return files == null ? 0 : files.length;
    }

    private String fileNameFor(UUID id) {
        return directory.getAbsolutePath() + File.separator + id.toString() + FILE_EXTENSION;
    }

    static long serializedSize(LogBatch batch) {
        // Starts at MAX_BYTES, so if serialization fails the size check in write fails and the
        // batch goes to its own file.
        long writtenSize = MAX_BYTES;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            for (final LogData log : batch) {
                oos.writeObject(log);
            }
            writtenSize = baos.toByteArray().length;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return writtenSize;
    }

}
