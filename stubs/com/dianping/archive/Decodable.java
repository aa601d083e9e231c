/*
 * Stand-in for the maker's archive library (com.dianping.archive): a bean that reads itself from
 * an archive. Beans override one of these methods, whichever name they chose; the reader calls the
 * one declared lowest in the bean's class hierarchy (see DPObject), so the others stay empty.
 */
package com.dianping.archive;

public interface Decodable extends a {

    @Override
    default void a(c reader) throws ArchiveException {
    }

    default void decode(ArchiveReader reader) throws ArchiveException {
    }

    default void decode(Unarchiver reader) throws ArchiveException {
    }

    default void decodeFields(Unarchiver reader) throws ArchiveException {
    }

    default void readFields(Unarchiver reader) throws ArchiveException {
    }
}
