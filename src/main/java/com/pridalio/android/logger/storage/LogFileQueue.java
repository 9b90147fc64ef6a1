/*
 * A double-ended queue of LogFile entries, backed by a LinkedList that is re-sorted by File path
 * after every insertion. The standard Deque and Queue methods delegate to the *File methods.
 * Whichever end an element is added at, it lands at its sorted position. Peeks and removals at the
 * head therefore give the lowest path, and those at the tail give the highest. DirectoryLogStorage
 * reads from the head, writes at the tail and trims the head.
 */
package com.pridalio.android.logger.storage;

import java.util.AbstractQueue;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

class LogFileQueue extends AbstractQueue<LogFile> implements Deque<LogFile> {
    /**
     * Kept in ascending File.compareTo order after each add; the same file may appear more than
     * once.
     */
    private LinkedList<LogFile> files;

    /**
     * This does not keep the element at the front, because addFirstFile re-sorts the list
     * afterwards.
     */
    @Override
    public void addFirst(LogFile logFile) {
        addFirstFile(logFile);
    }

    @Override
    public void addLast(LogFile logFile) {
        addLastFile(logFile);
    }

    @Override
    public LogFile getFirst() {
        return getFirstFile();
    }

    @Override
    public LogFile getLast() {
        return getLastFile();
    }

    @Override
    public boolean offer(LogFile logFile) {
        return offerFile(logFile);
    }

    @Override
    public boolean offerFirst(LogFile logFile) {
        return offerFirstFile(logFile);
    }

    @Override
    public boolean offerLast(LogFile logFile) {
        return offerLastFile(logFile);
    }

    @Override
    public LogFile peek() {
        return peekFile();
    }

    @Override
    public LogFile peekFirst() {
        return peekFirstFile();
    }

    @Override
    public LogFile peekLast() {
        return peekLastFile();
    }

    /**
     * AbstractQueue builds remove() and element() on poll and peek, so those also act on the head.
     */
    @Override
    public LogFile poll() {
        return pollFile();
    }

    @Override
    public LogFile pollFirst() {
        return pollFirstFile();
    }

    @Override
    public LogFile pollLast() {
        return pollLastFile();
    }

    @Override
    public LogFile pop() {
        return popFile();
    }

    @Override
    public void push(LogFile logFile) {
        pushFile(logFile);
    }

    @Override
    public LogFile removeFirst() {
        return removeFirstFile();
    }

    @Override
    public LogFile removeLast() {
        return removeLastFile();
    }

    LogFileQueue() {
        files = new LinkedList<LogFile>();
    }

    /**
     * The given files are copied and then sorted, so the order of the source collection does not
     * matter.
     */
    LogFileQueue(Collection<? extends LogFile> logFiles) {
        this.files = new LinkedList<LogFile>(logFiles);
        sortFiles();
    }

    @Override
    public Iterator<LogFile> iterator() {
        return files.iterator();
    }

    @Override
    public int size() {
        return files.size();
    }

    @Override
    public Iterator<LogFile> descendingIterator() {
        return files.descendingIterator();
    }

    public void addFirstFile(LogFile logFile) {
        files.addFirst(logFile);
        sortFiles();
    }

    public void addLastFile(LogFile logFile) {
        files.addLast(logFile);
        sortFiles();
    }

    public boolean offerFirstFile(LogFile logFile) {
        addFirstFile(logFile);
        return true;
    }

    public boolean offerLastFile(LogFile logFile) {
        addLastFile(logFile);
        return true;
    }

    /**
     * Throws NoSuchElementException on an empty queue, as LinkedList does; the poll methods return
     * null instead.
     */
    public LogFile removeFirstFile() {
        return files.removeFirst();
    }

    public LogFile removeLastFile() {
        return files.removeLast();
    }

    public LogFile pollFirstFile() {
        return files.pollFirst();
    }

    public LogFile pollLastFile() {
        return files.pollLast();
    }

    /**
     * Throws NoSuchElementException when empty; peekFirstFile returns null instead.
     */
    public LogFile getFirstFile() {
        return files.getFirst();
    }

    public LogFile getLastFile() {
        return files.getLast();
    }

    public LogFile peekFirstFile() {
        return files.peekFirst();
    }

    public LogFile peekLastFile() {
        return files.peekLast();
    }

    @Override
    public boolean removeFirstOccurrence(Object o) {
        return files.removeFirstOccurrence(o);
    }

    @Override
    public boolean removeLastOccurrence(Object o) {
        return files.removeLastOccurrence(o);
    }

    public boolean offerFile(LogFile logFile) {
        // LinkedList.offer always returns true, so the sort always runs.
        final boolean success = files.offer(logFile);
        if (success) {
            sortFiles();
        }
        return success;
    }

    public LogFile pollFile() {
        return files.poll();
    }

    public LogFile peekFile() {
        return files.peek();
    }

    /**
     * Inserts at the front and then sorts, so popFile returns the lowest path, which is not
     * necessarily the file just pushed.
     */
    public void pushFile(LogFile logFile) {
        addFirstFile(logFile);
    }

    public LogFile popFile() {
        return removeFirstFile();
    }

    private void sortFiles() {
        // Uses File's natural ordering on abstract path names; within one directory this matches
        // ordering by file name.
        Collections.sort(files);
    }
}
