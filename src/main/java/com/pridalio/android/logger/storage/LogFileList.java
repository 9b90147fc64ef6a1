/*
 * A read-only List of the LogFile entries found in a directory at construction, sorted by file
 * name. The list is filled once and not refreshed afterwards.
 */
package com.pridalio.android.logger.storage;

import java.io.File;
import java.io.FilenameFilter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class LogFileList extends AbstractList<LogFile> {
    private final List<LogFile> files;

    LogFileList(String path) {
        this(new File(path));
    }

    /**
     * With no filter, every entry in the directory is listed, subdirectories included.
     */
    private LogFileList(File file) {
        this(file, null);
    }

    LogFileList(String path, FilenameFilter filter) {
        this(new File(path), filter);
    }

    LogFileList(File file, FilenameFilter filter) {
        files = new ArrayList<LogFile>();
        loadFiles(file, filter);
        sortByName();
    }

    @Override
    public int size() {
        return files.size();
    }

    @Override
    public LogFile get(int i) {
        return getFile(i);
    }

    public LogFile getFile(int i) {
        return files.get(i);
    }

    private void loadFiles(File directory, FilenameFilter filter) {
        // A missing, non-directory or unreadable path leaves the list empty.
        if (directory.exists() && directory.isDirectory() && directory.canRead()) {
            final File[] fileList = (filter != null ? directory.listFiles(filter) : directory.listFiles());
            for (final File file : fileList) {
                files.add(new LogFile(file));
            }
        }
    }

    private void sortByName() {
        if (isEmpty()) {
            return;
        }
        // Compares plain names with String.compareTo, so the order is case-sensitive, and UUID
        // names sort by their characters, not by creation time.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File one, File another) {
                return one.getName().compareTo(another.getName());
            }
        });
    }

}
