/*
 * Stand-in for the maker's archive library (com.dianping.archive): another spelling of the bean
 * factory, read the same way as DecodingFactory.
 */
package com.dianping.archive;

public abstract class DecodableFactory<T> extends DecodingFactory<T> {
}
