package com.pridalio.android.push.analytics.queue;

import com.pridalio.android.push.PushLog;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A queue of byte arrays stored in a fixed-length ring buffer file.
 */
public class QueueFile implements Closeable, Iterable<byte[]> {
    private static final String TAG = QueueFile.class.getSimpleName();

    private static final int DEFAULT_FILE_LENGTH = 2048;
    /**
     * The file starts with a 16-byte header of four big-endian ints: file length, element count,
     * first element position and last element position, at the offsets below. Element data lives
     * between HEADER_LENGTH and fileLength.
     */
    private static final int HEADER_LENGTH = 16;
    private static final int OFFSET_FILE_LENGTH = 0;
    private static final int OFFSET_ELEMENT_COUNT = 4;
    private static final int OFFSET_FIRST_POSITION = 8;
    private static final int OFFSET_LAST_POSITION = 12;

    // The underlying File implementation.
    private RandomAccessFile randomAccessFile;

    // The backing file with reusable header buffer.
    private final File backingFile;
    /**
     * Also used as scratch space: readEntry, remove and writeEntry overwrite its first four bytes,
     * so a header value must be read out of it before one of those calls.
     */
    private final byte[] headerBuffer = new byte[HEADER_LENGTH];

    // When true, the eldest elements are removed to make room for a new one when the file is full.
    private final boolean overwriteOnFull;

    // Backing file local length.
    private int fileLength;

    // Number of elements.
    private int elementCount;

    // Modification count, used by iterators to detect concurrent changes.
    private int modCount = 0;

    // Pointer to first (or eldest) element.
    private Element first;

    // Pointer to last (or newest) element.
    private Element last;

    private boolean initialized = false;

    /**
     * Constructs a new instance which backed by specific file.
     *
     * @param backingFile    The file underlying.
     * @param fileLength     The expected length on the underlying file.
     * @param overwriteOnFull When true, the eldest elements are removed to make room for a new one when the file is full.
     */
    public QueueFile(final File backingFile, int fileLength, boolean overwriteOnFull) {
        this.overwriteOnFull = overwriteOnFull;
        this.backingFile = backingFile;
        this.fileLength = fileLength;

        this.first = Element.NULL;
        this.last = Element.NULL;
    }

    /**
     * Constructs a new instance which backed by specific file.
     *
     * @param backingFile The file underlying.
     */
    public QueueFile(final File backingFile) {
        this(backingFile, DEFAULT_FILE_LENGTH, true);
    }

    /**
     * Constructs a new instance which backed by specific file.
     *
     * @param backingFile     The file underlying.
     * @param overwriteOnFull When true, the eldest elements are removed to make room for a new one when the file is full.
     */
    public QueueFile(final File backingFile, boolean overwriteOnFull) {
        this(backingFile, DEFAULT_FILE_LENGTH, overwriteOnFull);
    }

    /**
     * Prepare the underlying file for use. This method should be called before any other operations such
     * as: {@link #add(byte[])}, {@link #offer(byte[])}, {@link #remove()}, {@link #poll()} and so on.
     * Before calling this method the {@link #isOpen()} will return false.
     * And {@link #close()} and {@link #open()} are a pair of methods,
     * must be called {@link #close()} after {@link #open()} was called.
     *
     * @throws IOException          when backing file cannot be created
     */
    public void open() throws IOException {
        if (initialized) {
            return;
        }
        // The file must be longer than its 16-byte header, or there is no data region at all.
        if (fileLength <= HEADER_LENGTH) {
            throw new IOException("File length(" + fileLength + ") is too small.");
        }

        if (!backingFile.exists()) {
            File backingFileDir = this.backingFile.getParentFile();
            if (backingFileDir != null) {
                backingFileDir.mkdirs();
            }
            this.backingFile.createNewFile();
        }

        // Open in read/write mode with synchronous content updates.
        randomAccessFile = new RandomAccessFile(backingFile, "rwd");

        // 파일이 새로 생성되는 경우 fileLength 길이를 설정
        if (randomAccessFile.length() == 0) {
            // A brand-new file is sized to fileLength and given an empty header (count 0,
            // positions 0) before it is read back below.
            randomAccessFile.setLength(fileLength);
            writeHeader(fileLength, 0, 0, 0);
        }

        // Read header block.
        randomAccessFile.seek(0);
        randomAccessFile.readFully(headerBuffer);

        // 설정된 파일길이가 변경된 경우 기존 데이터를 초기화한다.
        if (fileLength != readInt(headerBuffer, OFFSET_FILE_LENGTH)) {
            PushLog.w(TAG, "File length is changed. previously stored data is cleared.");
            clear();
            // clear() has already rewritten the header with the new length and zero counts; the
            // file is then resized to match.
            randomAccessFile.setLength(fileLength);
        }

        // After clear(), headerBuffer already holds the header it just wrote, so these reads see
        // an empty queue without re-reading the file.
        elementCount = readInt(headerBuffer, OFFSET_ELEMENT_COUNT);

        // readEntry overwrites only bytes 0 to 3 of headerBuffer, so the last position at offset
        // 12 is still intact for the next line. A stored position of 0 yields Element.NULL.
        first = readEntry(readInt(headerBuffer, OFFSET_FIRST_POSITION));
        last = readEntry(readInt(headerBuffer, OFFSET_LAST_POSITION));

        initialized = true;
    }

    @Override
    public void close() throws IOException {
        if (randomAccessFile != null) {
            randomAccessFile.close();
        }
        // Counts and element pointers are kept in memory; open() reloads them from the header.
        initialized = false;
    }

    /**
     * Adds the newest element to this queue.
     *
     * @param element the binary data.
     * @return true when the element was added into the queue; false when it could not be written.
     */
    public boolean offer(final byte[] element) {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }
        // Unlike add(), an IO failure is logged and reported as false; null or empty data still
        // throws from append().
        try {
            append(element);
            return true;
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to offer", e);
        }
        return false;
    }

    /**
     * Adds an element into the {@link com.pridalio.android.push.analytics.queue.QueueFile}.
     *
     * @param element the binary data.
     * @throws IOException               When the file is full and overwriteOnFull is set to false, or an IO error occurred when writing to file.
     * @throws IllegalArgumentException When data parameter is empty.
     * @throws NullPointerException         When data parameter is null.
     */
    public void add(final byte[] element) throws IOException {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }
        append(element);
    }

    /**
     * Removes and returns the eldest element of this queue.
     *
     * @return the eldest element from queue, or null if the queue is empty.
     */
    public synchronized byte[] poll() {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }
        byte[] element = null;
        try {
            // Both calls run under this object's lock, so no other synchronized operation can
            // change the head between reading and removing it. Returns null when the queue is
            // empty or the read fails.
            element = peek();
            if (element != null) {
                remove();
            }
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to poll", e);
        }
        return element;
    }

    /**
     * Removes the eldest element from this queue.
     *
     * @throws IOException when writing to the file fails.
     */
    public synchronized void remove() throws IOException {
        if (isEmpty()) {
            return;
        }
        // Removing the only element resets the header to zero positions instead of advancing, so
        // the next append starts again at HEADER_LENGTH.
        if (--elementCount == 0) {
            clear();
            return;
        }

        // The next element starts right after the current head's 4-byte length and its data,
        // wrapped into the data region.
        int firstPosition = wrapPosition(first.position + Element.HEADER_SIZE + first.length);
        writeHeader(fileLength, elementCount, firstPosition, this.last.position);

        modCount++;

        // writeHeader has just filled headerBuffer, so the new head's length is read into it only
        // afterwards.
        ringRead(headerBuffer, firstPosition, 0, 4);
        int length = readInt(headerBuffer, 0);
        first = new Element(firstPosition, length);
    }

    /**
     * Returns the eldest element from this queue.
     *
     * @return the eldest element from the queue, or null if this queue is empty.
     */
    public byte[] peek() {
        try {
            // An empty queue surfaces here as IndexOutOfBoundsException and becomes null, the same
            // as an IO failure.
            return readElement(0);
        } catch (IOException e) {
            PushLog.e(TAG, "Failed to peek", e);
        } catch (IndexOutOfBoundsException e) {
            PushLog.e(TAG, "Failed to peek", e);
        }
        return null;
    }

    /**
     * Returns the eldest element from this queue.
     *
     * @return the eldest element from the queue.
     * @throws IOException           when an error occurs while reading the file.
     * @throws IndexOutOfBoundsException when this queue is empty.
     */
    public byte[] peekOrThrow() throws IOException {
        // Same read as peek(), but an empty queue or IO failure reaches the caller.
        return readElement(0);
    }

    /**
     * Clears this stream, become empty state.
     */
    public void clear() throws IOException {
        // Checks the file handle rather than isOpen(), because open() calls clear() before it
        // marks the queue as initialized.
        if (randomAccessFile == null) {
            throw new IllegalStateException("File not opened.");
        }
        // Positions of 0 mark "no element": readEntry maps them to Element.NULL on the next
        // open().
        writeHeader(fileLength, 0, 0, 0);
        elementCount = 0;
        first = Element.NULL;
        last = Element.NULL;
        modCount++;
    }

    /**
     * Returns the backing file that this queue use.
     *
     * @return backing file
     */
    public File getFile() {
        return this.backingFile;
    }

    /**
     * Returns true when options {@link #overwriteOnFull} was set true.
     */
    public boolean isOverwriteOnFull() {
        return overwriteOnFull;
    }

    /**
     * Returns true when file is open.
     *
     * @return true when file is open
     */
    public boolean isOpen() {
        return this.initialized;
    }

    /**
     * The number of elements in this queue, 0 for no element.
     *
     * @return number of elements in this stream
     */
    public synchronized int size() {
        return elementCount;
    }

    /**
     * Returns true while no element in this stream.
     *
     * @return true while no element in this stream.
     */
    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Return iterator that iterates over this queue.
     *
     * @return iterator.
     */
    @Override
    public Iterator<byte[]> iterator() {
        return new QueueIterator();
    }

    /**
     * Returns available size in this queue.
     *
     * @return available bytes of backed storage
     */
    public int availableSpace() {
        return fileLength - usedBytes();
    }

    /**
     * Returns used size in this queue, including the file header.
     */
    public synchronized int usedBytes() {
        // An empty queue still occupies the 16-byte file header.
        if (elementCount == 0) return HEADER_LENGTH;

        // Example with fileLength 2048: first at 16, last at 30 holding 10 bytes gives 14 + 4 + 10
        // + 16 = 44. When wrapped, the bytes from 0 to the end of last already include the header:
        // first at 2000, last at 100 holding 10 bytes gives 114 + 48 = 162.
        if (last.position >= first.position) {
            // (0/*Header*/)---------------FirstPo--------LastPo-(fileLength)
            return (last.position - first.position)
                    + Element.HEADER_SIZE + last.length /*last element*/ + HEADER_LENGTH;
        } else {
            // (0/*Header*/)---------LastPo-------------FirstPo-(fileLength)
            return last.position
                    + Element.HEADER_SIZE + last.length /*last element*/
                    + (fileLength - first.position);
        }
    }

    /**
     * Returns the number of used bytes required to store the {@code data}.
     *
     * @param data to determine capacity for
     * @return the encoded length
     */
    protected int encodedLength(byte[] data) {
        // Each element is stored as a 4-byte big-endian length followed by its bytes; 10 bytes of
        // data use 14.
        return Element.HEADER_SIZE + data.length;
    }

    /**
     * Append an element to the end of the file and update pointers.
     *
     * @param data data to add.
     * @throws IOException               When the file is full and overwriteOnFull is set to false, or an IO error occurred when writing to file.
     * @throws IllegalArgumentException When data parameter is empty.
     * @throws NullPointerException         When data parameter is null.
     */
    private synchronized void append(final byte[] data) throws IOException {
        if (data == null) throw new NullPointerException("Data cannot be null.");
        final int dataLen = data.length;
        if (dataLen <= 0) throw new IllegalArgumentException("Data length is zero.");

        final boolean empty = isEmpty();
        // The new element goes right after the newest one, or at the start of the data region when
        // the queue is empty.
        final int position = empty ? HEADER_LENGTH : wrapPosition(this.last.position + Element.HEADER_SIZE + this.last.length);
        int availableSpace = availableSpace();
        int newUsedSize = encodedLength(data);
        if (newUsedSize > availableSpace) {
            if (overwriteOnFull) {
                // an element larger than the whole file can never fit.
                if (newUsedSize > fileLength - HEADER_LENGTH) {
                    throw new IOException("File overflow.");
                }
                // overwrite old elements to fit a new one.
                while (newUsedSize > availableSpace) {
                    // Ends at the latest when the queue is empty: availableSpace is then
                    // fileLength - HEADER_LENGTH, which the check above guarantees is enough.
                    remove();
                    availableSpace = availableSpace();
                }
            } else {
                // Nothing is removed in this case, so the queue is left unchanged.
                throw new IOException("File overflow.");
            }
        }

        Element newLast = new Element(position, dataLen);
        // Element bytes are written before the header, so the stored header never points at an
        // element not yet written; "rwd" mode makes each write synchronous.
        writeEntry(newLast, data);

        // Update next and last position; the queue may have been emptied while making room.
        if (isEmpty()) this.first = newLast;
        this.last = newLast;

        modCount++;
        elementCount++;
        writeHeader(fileLength, elementCount, this.first.position, this.last.position);
    }

    /**
     * Reads the element at the given 0-based position in this queue.
     *
     * @param entryIndex Specify entry from eldest element.
     * @return Read element.
     * @throws IOException               When an IO failure occured.
     * @throws IndexOutOfBoundsException If this queue is empty or the index is out of range.
     */
    private synchronized byte[] readElement(int entryIndex) throws IOException {
        if (!isOpen()) {
            throw new IllegalStateException("File not opened.");
        }
        if (isEmpty()) throw new IndexOutOfBoundsException();
        // Both an empty queue and an out-of-range index throw IndexOutOfBoundsException, which
        // peek() turns into null.
        if (entryIndex < 0 || entryIndex >= elementCount) throw new IndexOutOfBoundsException();

        // Elements are found by walking length prefixes from the head, so index n costs n + 1
        // header reads.
        Element entry = entryAt(entryIndex);

        byte[] data = new byte[entry.length];
        ringRead(data, entry.position + Element.HEADER_SIZE, 0, entry.length);
        return data;
    }

    /**
     * Find element by ordered index.
     *
     * @param entryIndex 0-based index counted from the eldest element
     * @return an element in there by 0-based index.
     * @throws IndexOutOfBoundsException If the element index is out of range.
     * @throws IOException               When an IO failure occured.
     */
    private Element entryAt(int entryIndex) throws IOException {
        if (entryIndex < 0 || entryIndex >= elementCount) throw new IndexOutOfBoundsException();

        int position = first.position;

        int count = 0;
        Element entry = Element.NULL;
        // Runs entryIndex + 1 times; index 0 reads only the head.
        while (count++ <= entryIndex) {
            entry = readEntry(position);
            position = wrapPosition(entry.position + Element.HEADER_SIZE + entry.length);
        }
        return entry;
    }

    /**
     * Wraps the postion if it exceeds the end of the file.
     *
     * @param position position in the file, possibly past its end
     * @return wrapping position value
     */
    private int wrapPosition(int position) {
        // Handles one wrap past the end and skips the file header: with fileLength 2048, position
        // 2050 becomes 16 + 2 = 18.
        return position < fileLength ? position : HEADER_LENGTH + position - fileLength;
    }

    /**
     * Writes header.
     *
     * @param fileLength   Size of internal file.
     * @param elementCount Number of elements in this queue.
     * @param firstPosition   Position of the head element of this queue.
     * @param lastPosition    Position of the last element of this queue.
     */
    private synchronized void writeHeader(int fileLength, int elementCount, int firstPosition, int lastPosition) throws IOException {
        writeInt(headerBuffer, OFFSET_FILE_LENGTH, fileLength);
        writeInt(headerBuffer, OFFSET_ELEMENT_COUNT, elementCount);
        writeInt(headerBuffer, OFFSET_FIRST_POSITION, firstPosition);
        writeInt(headerBuffer, OFFSET_LAST_POSITION, lastPosition);

        randomAccessFile.seek(0);
        randomAccessFile.write(headerBuffer, 0, HEADER_LENGTH);
    }

    /**
     * Reads the element header stored at the given file position.
     *
     * @param position position of the element in the file
     * @return Element value at position, or {@link Element#NULL} when position is not positive.
     */
    private synchronized Element readEntry(int position) throws IOException {
        // A position of 0 is what clear() stores for an empty queue.
        if (position <= 0) return Element.NULL;
        ringRead(headerBuffer, position, 0, Element.HEADER_SIZE);
        int length = readInt(headerBuffer, 0);
        return new Element(position, length);
    }

    /**
     * Writes the given element's length and data into the file.
     *
     * @param element position and length of the element
     * @param data    element data
     * @throws IOException while wrting error.
     */
    private synchronized void writeEntry(Element element, byte[] data) throws IOException {
        // Write length and data.
        writeInt(headerBuffer, 0, element.length);

        // Only the 4-byte length goes to the file here; ringWrite splits it across the end of the
        // file if needed.
        ringWrite(headerBuffer, element.position, 0, 4);

        // Write data.
        ringWrite(data, element.position + Element.HEADER_SIZE, 0, element.length);
    }

    /**
     * Writes {@code count} bytes of buffer, starting at {@code offset}, to the file at {@code position},
     * using ring write.
     *
     * @param buffer   data
     * @param position start of the file
     * @param offset   offset to start reading buffer
     * @param count    number of bytes to write
     * @throws IOException when writing errors
     */
    private void ringWrite(final byte[] buffer, int position, int offset, int count) throws IOException {
        position = wrapPosition(position);
        // Example with fileLength 2048: writing 14 bytes at 2040 puts 8 bytes at 2040 and the
        // remaining 6 at 16, right after the file header.
        if (position + count <= fileLength) {
            randomAccessFile.seek(position);
            randomAccessFile.write(buffer, offset, count);
        } else {
            // The write overlaps the EOF.
            // # of bytes to write before the EOF.
            int beforeEof = fileLength - position;
            randomAccessFile.seek(position);
            randomAccessFile.write(buffer, offset, beforeEof);
            // Continues after the file header, never over it.
            randomAccessFile.seek(HEADER_LENGTH);
            randomAccessFile.write(buffer, offset + beforeEof, count - beforeEof);
        }
    }

    /**
     * Reads count bytes from the file at position into buffer at offset, using ring read.
     *
     * @param buffer   target buffer
     * @param position start position
     * @param offset   offset to read
     * @param count    number of bytes to read.
     */
    private void ringRead(byte[] buffer, int position, int offset, int count) throws IOException {
        // Mirrors ringWrite so an element split across the end of the file reads back in order.
        position = wrapPosition(position);
        if (position + count <= fileLength) {
            randomAccessFile.seek(position);
            randomAccessFile.readFully(buffer, offset, count);
        } else {
            // The read overlaps the EOF.
            // # of bytes to read before the EOF.
            int beforeEOF = fileLength - position;
            randomAccessFile.seek(position);
            randomAccessFile.readFully(buffer, offset, beforeEOF);
            randomAccessFile.seek(HEADER_LENGTH);
            randomAccessFile.readFully(buffer, offset + beforeEOF, count - beforeEOF);
        }
    }

    /**
     * Big-endian, matching readInt; both the file header and element length prefixes use this
     * layout.
     */
    private void writeInt(final byte[] buffer, final int offset, final int value) {
        buffer[offset] = (byte) (value >> 24);
        buffer[offset + 1] = (byte) (value >> 16);
        buffer[offset + 2] = (byte) (value >> 8);
        buffer[offset + 3] = (byte) value;
    }

    private int readInt(final byte[] buffer, final int offset) {
        // Masks with 0xFF so each byte is treated as unsigned before shifting.
        return ((buffer[offset] & 0xFF) << 24)
                + ((buffer[offset + 1] & 0xFF) << 16)
                + ((buffer[offset + 2] & 0xFF) << 8)
                + (buffer[offset + 3] & 0xFF);
    }

    /**
     * Returns QueueFile's iterator.
     */
    private final class QueueIterator implements Iterator<byte[]> {
        /**
         * Snapshot of modCount; an add, remove or clear made other than through this iterator
         * makes the next call throw ConcurrentModificationException.
         */
        int expectedModCount = modCount;

        /**
         * Captured when the iterator is created; on an empty queue this is position 0.
         */
        private int nextPosition = first.position;

        /**
         * Number of elements returned so far, reduced again by remove().
         */
        int count = 0;

        @Override
        public boolean hasNext() {
            if (!isOpen()) {
                throw new IllegalStateException("File not opened.");
            }
            checkForComodification();
            return count != elementCount;
        }

        /**
         * Returns the next element of this queue, starting from the eldest.
         *
         * @return the byte array that returned.
         * @throws NoSuchElementException    if no element remains.
         */
        @Override
        public byte[] next() {
            if (!isOpen()) {
                throw new IllegalStateException("File not opened.");
            }

            checkForComodification();
            if (isEmpty()) throw new NoSuchElementException();
            if (count >= elementCount) throw new NoSuchElementException();
            try {
                Element entry = readEntry(nextPosition);
                byte[] buffer = new byte[entry.length];

                // The data follows the 4-byte length; both positions wrap so an element straddling
                // the end of the file is read whole.
                nextPosition = wrapPosition(entry.position + Element.HEADER_SIZE);
                ringRead(buffer, nextPosition, 0, entry.length);

                nextPosition = wrapPosition(entry.position + Element.HEADER_SIZE + entry.length);
                count++;
                return buffer;
            } catch (IOException e) {
                // Iterator methods cannot declare IOException, so it is rethrown unchecked with
                // its original type.
                throw sneakyThrow(e);
            }
        }

        /**
         * Removes the head element from this queue.
         *
         * @throws NoSuchElementException        If this queue is empty.
         * @throws UnsupportedOperationException If removed from other than head.
         */
        @Override
        public void remove() {
            checkForComodification();
            if (isEmpty()) throw new NoSuchElementException();
            // Only the element returned by the first next() can be removed, since the queue can
            // only drop its head.
            if (count != 1) {
                throw new UnsupportedOperationException("Removal is only permitted from the head.");
            }
            try {
                QueueFile.this.remove();
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
            // Resyncs with the removal just made; count returns to 0 because the remaining
            // elements shift up, and nextPosition already points at the new head.
            expectedModCount = modCount;
            count--;
        }

        private void checkForComodification() {
            if (modCount != expectedModCount) throw new ConcurrentModificationException();
        }
    }

    /**
     * A pointer to an element.
     */
    private static class Element {

        static final int HEADER_SIZE = 4;
        /**
         * Position 0 marks the absence of an element; element data always starts after the 16-byte
         * header.
         */
        static final Element NULL = new Element(0, 0);

        /**
         * Position in the file for this element.
         */
        private final int position;

        /**
         * The length of the data.
         */
        private final int length;

        /**
         * Constructs a new element.
         *
         * @param position within the file for this element
         * @param length   length of the data of this element
         */
        public Element(int position, int length) {
            this.position = position;
            this.length = length;
        }
    }

    /**
     * The cast is unchecked and erased at runtime, so the original Throwable is thrown as-is
     * without wrapping.
     */
    static <T extends Throwable> T sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }
}
