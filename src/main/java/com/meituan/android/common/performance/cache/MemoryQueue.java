/*
 * Backs the queue with an unbounded LinkedBlockingQueue and overrides the storage methods of the
 * base class.
 */
package com.meituan.android.common.performance.cache;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class MemoryQueue<E> extends BaseQueue<E> {

    private BlockingQueue<E> queue = new LinkedBlockingQueue<>();

    MemoryQueue(Flusher sink) {
        super(sink);
    }

    @Override
    public boolean offer(E e) {
        boolean result = queue.offer(e);
        // Flushes through the sink once the size exceeds a positive limit; for example, with a
        // limit of 10 it flushes on the eleventh element, and with the default of -1 it never
        // flushes.
        if (result && queue.size() > limit && limit > 0) {
            flush();
        }
        return result;
    }

    @Override
    public void drainTo(Collection<? super E> c) {
        queue.drainTo(c);
    }

    @Override
    public int size() {
        return queue.size();
    }

    @Override
    public void clear() {
        queue.clear();
    }
}
