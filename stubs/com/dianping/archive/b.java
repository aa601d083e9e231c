/*
 * Stand-in for the maker's archive library (com.dianping.archive): the short-named bean factory.
 * a(type) makes an empty bean for a class id (null when the id is not its own), b(size) an array.
 */
package com.dianping.archive;

public interface b<T> extends Decoder<T> {

    Object a(int type);

    Object[] b(int size);
}
