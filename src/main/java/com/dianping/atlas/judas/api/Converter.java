/*
 * Turns a cached LxBlock into the report payload type T.
 */
package com.dianping.atlas.judas.api;

import com.dianping.atlas.judas.cache.LxBlock;

public interface Converter<T> {

    public T convert(LxBlock block);
}
