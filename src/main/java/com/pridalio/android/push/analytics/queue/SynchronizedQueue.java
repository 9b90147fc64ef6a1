/*
 * Wraps the file-backed object queue so each overridden read and write runs under one
 * ReentrantLock, and adds the blocking calls put, take and peekBlocking. Writers signal notEmpty
 * after adding, and anything that frees space (poll, remove, clear, iterator remove) signals
 * notFull, which wakes at most one waiting thread. Blocking callers wait on a Condition, which
 * releases the lock while waiting, and recheck their test in a loop, so an extra or early signal
 * only costs one more check. Because the lock is reentrant, a locked method may call other locked
 * overrides from inside.
 */
package com.pridalio.android.push.analytics.queue;

import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A queue that is synchronized on its mutable methods.
 *
 * @param <E> the type of elements held in this collection
 */
public class SynchronizedQueue<E> extends ObjectQueue<E> {
    private static final String TAG = SynchronizedQueue.class.getSimpleName();
    /**
     * Guards all access to the file queue; both conditions below belong to it, so await and signal
     * are only legal while it is held.
     */
    private final ReentrantLock lock;
    private final Condition notFull;
    private final Condition notEmpty;

    public SynchronizedQueue(QueueFile fileQueue, Serializer serializer) throws IOException {
        super(fileQueue, serializer);
        this.lock = new ReentrantLock();
        this.notFull = lock.newCondition();
        this.notEmpty = lock.newCondition();
    }

    /**
     * Caller must hold the lock. notEmpty is signalled even when the offer fails; a woken waiter
     * rechecks the size and waits again.
     */
    private boolean offerLocked(E e) {
        boolean result = super.offer(e);
        notEmpty.signal();
        return result;
    }

    /**
     * Caller must hold the lock. Polling frees space, so one thread blocked in put is woken to
     * recheck the remaining capacity.
     */
    private E pollLocked() {
        E result = super.poll();
        notFull.signal();
        return result;
    }

    @Override
    public boolean offer(E e) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return offerLocked(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void add(E element) throws IOException {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            super.add(element);
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Blocks until the file has room for the whole encoded entry: requiredSpace is the serialized
     * event's encoded length, compared with remainingCapacity, which re-enters the lock already
     * held. For example, with 100 bytes left and a 140-byte entry, the thread waits until a poll
     * or remove frees space. An IOException from serializing in requiredSpace is logged and the
     * element is not stored; an interrupt before or during the wait is thrown to the caller.
     */
    public void put(E e) throws InterruptedException {
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            int requiredSpace = requiredSpace(e);
            while (remainingCapacity() < requiredSpace) {
                notFull.await();
            }
            offerLocked(e);
        } catch (IOException e1) {
            Log.e(TAG, "Failed to put", e1);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E poll() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return pollLocked();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void remove() throws IOException {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            super.remove();
            notFull.signal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Waits for a non-empty queue and removes the head. Returns null if the head bytes are empty
     * or cannot be decoded, because poll logs those errors instead of throwing them.
     */
    public E take() throws InterruptedException {
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            while (super.size() == 0) {
                notEmpty.await();
            }
            return pollLocked();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E peek() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.peek();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<E> peekAll() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.peekAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Like take, but leaves the head in place so the caller removes it only after handling it; the
     * sender loop relies on this to retry a failed head.
     */
    public E peekBlocking() throws InterruptedException {
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            while (super.size() == 0) {
                notEmpty.await();
            }
            return super.peek();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public E readHead() throws IOException, ClassNotFoundException {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.readHead();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clear() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            super.clear();
            notFull.signal();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.size();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int remainingCapacity() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.remainingCapacity();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int storedBytes() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return super.storedBytes();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Wraps the decoding iterator so next and remove take the lock; hasNext reads the underlying
     * iterator without it.
     */
    @Override
    public Iterator<E> iterator() {
        return new SynchronizedIterator(super.iterator());
    }

    private final class SynchronizedIterator implements Iterator<E> {
        final Iterator<E> delegate;

        SynchronizedIterator(Iterator<E> delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean hasNext() {
            return delegate.hasNext();
        }

        @Override
        public E next() {
            final ReentrantLock lock = SynchronizedQueue.this.lock;
            lock.lock();
            try {
                return delegate.next();
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void remove() {
            final ReentrantLock lock = SynchronizedQueue.this.lock;
            lock.lock();
            try {
                delegate.remove();
                // Removing through the iterator frees space, so one blocked put is woken.
                notFull.signal();
            } finally {
                lock.unlock();
            }
        }
    }
}
