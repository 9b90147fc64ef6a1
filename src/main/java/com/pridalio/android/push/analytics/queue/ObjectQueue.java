package com.pridalio.android.push.analytics.queue;

import com.pridalio.android.push.PushLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An interface/wrapper around {@link QueueFile} for objects written through
 * {@link Serializer} with the option to peek multiple elements at once.
 *
 * @param <E> the type of elements in the queue
 */
public class ObjectQueue<E> implements Iterable<E> {
    private static final String TAG = ObjectQueue.class.getSimpleName();
    private final QueueFile fileQueue;
    private final Serializer serializer;

    /**
     * The queue file is opened during construction, and an IOException from open propagates to the
     * caller.
     */
    public ObjectQueue(QueueFile fileQueue, Serializer serializer) throws IOException {
        this.fileQueue = fileQueue;
        this.serializer = serializer;
        fileQueue.open();
    }

    public File getFile() {
        return fileQueue.getFile();
    }

    public QueueFile getFileQueue() {
        return fileQueue;
    }

    /**
     * Serialization or file errors are logged and reported as false, whereas add throws them.
     */
    public boolean offer(E element) {
        try {
            return fileQueue.offer(serializer.serialize(element));
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to enqueue", e);
        }
        return false;
    }

    /**
     * Adds the specified element to the queue.
     *
     * @param element the element to add
     * @throws IOException if the element cannot be added
     */
    public void add(E element) throws IOException {
        fileQueue.add(serializer.serialize(element));
    }

    /**
     * Returns null for null or zero-length bytes and for read or decode failures. Callers cannot
     * tell these cases apart.
     */
    public E poll() {
        E res = null;
        try {
            final byte[] bytes = fileQueue.poll();
            if (bytes != null && bytes.length > 0) {
                // Unchecked cast. A wrong element type surfaces as ClassCastException where the
                // caller uses the result.
                res = (E) serializer.deserialize(bytes);
            }
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to poll from queue file", e);
        } catch (ClassNotFoundException e) {
            PushLog.e(TAG, "Failed to convert object", e);
        }
        return res;
    }

    public void remove() throws IOException {
        fileQueue.remove();
    }

    /**
     * Same null rules as poll, without consuming the head.
     */
    public E peek() {
        E res = null;
        try {
            final byte[] bytes = fileQueue.peek();
            if (bytes != null && bytes.length > 0) {
                res = (E) serializer.deserialize(bytes);
            }
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to peek from queue file", e);
        } catch (ClassNotFoundException e) {
            PushLog.e(TAG, "Failed to convert object", e);
        }
        return res;
    }

    /**
     * Entries that are empty or fail to decode are skipped, so the list can be shorter than
     * size().
     */
    public List<E> peekAll() {
        final Iterator<byte[]> itrs = fileQueue.iterator();
        final List<E> list = new ArrayList<>();
        while (itrs.hasNext()) {
            try {
                final byte[] bytes = itrs.next();
                if (bytes != null && bytes.length > 0) {
                    list.add((E) serializer.deserialize(bytes));
                }
            } catch (IOException e) {
                PushLog.e(TAG, "Failed to peek from queue file", e);
            } catch (ClassNotFoundException e) {
                PushLog.e(TAG, "Failed to convert object", e);
            }
        }
        return list;
    }

    /**
     * Reads the head element of the queue.
     *
     * @return the head element
     * @throws IOException            if the element cannot be read
     * @throws ClassNotFoundException if the element class cannot be found
     */
    public E readHead() throws IOException, ClassNotFoundException {
        // Unlike peek, read and decode failures propagate here instead of becoming null.
        return (E) serializer.deserialize(fileQueue.peekOrThrow());
    }

    public void clear() {
        try {
            fileQueue.clear();
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to clear queue file", e);
        }
    }

    /**
     * Returns the number of elements in this queue.
     *
     * @return the number of elements in this queue
     */
    public int size() {
        return fileQueue.size();
    }

    /**
     * Returns {@code true} if this queue contains no elements.
     *
     * @return {@code true} if this queue contains no elements
     */
    public boolean isEmpty() {
        return size() == 0;
    }

    public int remainingCapacity() {
        return fileQueue.availableSpace();
    }

    public int storedBytes() {
        return fileQueue.usedBytes();
    }

    /**
     * Size the element would take in the file, which put compares with remainingCapacity. The
     * element is serialized just to measure it.
     */
    public int requiredSpace(E element) throws IOException {
        return fileQueue.encodedLength(serializer.serialize(element));
    }

    /**
     * Returns {@code true} if the specified element is present in the queue.
     *
     * @param element the element to look for
     * @return {@code true} if the specified element is present in the queue
     */
    public boolean contains(E element) {
        if (element == null) {
            return false;  // No nulls.
        }
        // Decodes the whole queue and compares with the element's equals.
        return snapshot().contains(element);
    }

    @Override
    public Iterator<E> iterator() {
        return new DecodingIterator(fileQueue.iterator());
    }

    /**
     * Returns an immutable snapshot of the contents in the queue.
     *
     * @return a snapshot of the contents in the queue
     */
    public synchronized List<E> snapshot() {
        List<E> snapshot = new ArrayList<E>();
        Iterator<E> iterator = iterator();
        for (int i = 0, size = size(); i < size; i++) {
            snapshot.add(iterator.next());
        }
        return Collections.unmodifiableList(snapshot);
    }

    /**
     * A pair of methods to marshal/unmarshal values.
     *
     * @param <T> the type of element to be serialized
     */
    public interface Serializer<T> {
        /**
         * Serialize the given object.
         *
         * @param object the object to be serialized
         * @return a byte array representing the object
         * @throws IOException if the object cannot be serialized
         */
        byte[] serialize(T object) throws IOException;

        /**
         * Deserialize the given bytes.
         *
         * @param bytes the bytes to be deserialized
         * @return the object deserialized from the given bytes
         * @throws IOException            if the object cannot be deserialized
         * @throws ClassNotFoundException if the actual object class cannot be found
         */
        T deserialize(byte[] bytes) throws IOException, ClassNotFoundException;
    }

    private final class DecodingIterator implements Iterator<E> {
        final Iterator<byte[]> byteIterator;

        DecodingIterator(Iterator<byte[]> byteIterator) {
            this.byteIterator = byteIterator;
        }

        @Override
        public boolean hasNext() {
            return byteIterator.hasNext();
        }

        /**
         * Iterator.next cannot declare checked exceptions, so decode failures are rethrown through
         * QueueFile.sneakyThrow instead of being logged as in peek.
         */
        @Override
        public E next() {
            byte[] data = byteIterator.next();
            try {
                return (E) serializer.deserialize(data);
            } catch (IOException e) {
                throw QueueFile.<Error>sneakyThrow(e);
            } catch (ClassNotFoundException e) {
                throw QueueFile.<Error>sneakyThrow(e);
            }
        }

        @Override
        public void remove() {
            // Removes straight from the file iterator.
            byteIterator.remove();
        }
    }
}
