/*
 * Stand-in for the maker's archive library (com.dianping.archive): the reader as the beans that
 * take an ArchiveReader spell it. Being the lowest of the three reader types, it is the one a
 * DPObject hands to every bean.
 */
package com.dianping.archive;

public class ArchiveReader extends Unarchiver {

    ArchiveReader(DPObject object) {
        super(object);
    }

    public int nextFieldId() throws ArchiveException {
        return i();
    }
}
