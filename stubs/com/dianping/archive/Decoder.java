/*
 * Stand-in for the maker's archive library (com.dianping.archive): the common type of every bean
 * factory (DecodingFactory and its other spellings, and the short b), so that requests and readers
 * can take any of them.
 */
package com.dianping.archive;

public interface Decoder<T> {
}
