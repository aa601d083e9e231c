/*
 * Supplies a default Queue2 whose storage operations do nothing: offer rejects every element, size
 * is zero, the iterator is empty, and drainTo and clear have no effect. It keeps the descriptive
 * fields behind plain setters and forwards both flush calls to the Flusher given at construction.
 * Subclasses such as MemoryQueue override the storage methods and read limit to decide when to
 * flush.
 */
package com.meituan.android.common.performance.cache;

import java.util.Collection;
import java.util.Iterator;

abstract class BaseQueue<E> implements Queue2<E> {

    protected String name;
    /**
     * Maximum size before a subclass flushes; the default of -1 means no limit, because
     * MemoryQueue only flushes when limit is positive.
     */
    protected int limit = -1;
    protected int count = 0;
    protected boolean enabled;
    protected boolean active;
    protected boolean paused;
    protected String group;
    protected String type;

    /**
     * Receives the flush calls; it may be null, in which case both flush methods do nothing.
     */
    protected Flusher sink;

    public BaseQueue(Flusher sink) {
        this.sink = sink;
    }

    @Override
    public void flush() {
        if (sink != null) {
            sink.flush();
        }
    }

    @Override
    public void flush(boolean fromTimer) {
        if (sink != null) {
            sink.flush(fromTimer);
        }
    }

    @Override
    public boolean offer(E e) {
        return false;
    }

    @Override
    public void drainTo(Collection<? super E> c) {
    }

    @Override
    public Iterator<E> iterator() {
        final Iterator<E> iterator = new Iterator<E>() {
            @Override
            public boolean hasNext() {
                return false;
            }

            @Override
            public E next() {
                return null;
            }

            @Override
            public void remove() {

            }
        };
        return iterator;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public void clear() {
    }

    @Override
    public void setName(String name) {
        // A null or blank name is ignored and the previous name is kept; setGroup and setType
        // below follow the same rule.
        if (name == null || name.trim().length() == 0)
            return;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setCount(int count) {
        // A negative count is ignored and the old value stays.
        if (count < 0)
            return;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setGroup(String group) {
        if (group == null || group.trim().length() == 0)
            return;
        this.group = group;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public void setType(String type) {
        if (type == null || type.trim().length() == 0)
            return;
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }
}
