/*
 * Stand-in for the maker's archive library (com.dianping.archive): the short-named decodable bean,
 * which reads its fields from a reader.
 */
package com.dianping.archive;

public interface a {

    void a(c reader) throws ArchiveException;
}
