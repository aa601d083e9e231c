/*
 * Describes a flushable, iterable queue that also carries descriptive labels, a count and three
 * state flags, with methods to add, drain, measure and empty it.
 */
package com.meituan.android.common.performance.cache;

import java.util.Collection;

public interface Queue2<E> extends Flusher, Iterable<E> {
    void setName(String name);

    String getName();

    void setCount(int count);

    int getCount();

    void setGroup(String group);

    String getGroup();

    void setType(String type);

    String getType();

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void setActive(boolean active);

    boolean isActive();

    void setPaused(boolean paused);

    boolean isPaused();

    boolean offer(E e);

    void drainTo(Collection<? super E> c);

    int size();

    void clear();
}
