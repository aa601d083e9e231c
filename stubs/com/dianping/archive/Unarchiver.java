/*
 * Stand-in for the maker's archive library (com.dianping.archive): the reader under its readable
 * names. Every name means the same as one of c's short ones; beans use them all.
 */
package com.dianping.archive;

public class Unarchiver extends c {

    Unarchiver(DPObject object) {
        super(object);
    }

    // next field tag, -1 at the end of the object

    public int nextTag() throws ArchiveException {
        return i();
    }

    public int nextField() throws ArchiveException {
        return i();
    }

    public int nextFieldHash() throws ArchiveException {
        return i();
    }

    public int nextMemberHash() throws ArchiveException {
        return i();
    }

    public int readFieldKey() throws ArchiveException {
        return i();
    }

    public int readFieldHash() throws ArchiveException {
        return i();
    }

    public int readMemberKey() throws ArchiveException {
        return i();
    }

    public int readMemberHash() throws ArchiveException {
        return i();
    }

    public int readMemberId() throws ArchiveException {
        return i();
    }

    public int readMemberTag() throws ArchiveException {
        return i();
    }

    // skip the current field

    public void skipAny() throws ArchiveException {
        h();
    }

    public void skipValue() throws ArchiveException {
        h();
    }

    public void skipField() throws ArchiveException {
        h();
    }

    public void skipMember() throws ArchiveException {
        h();
    }

    // typed reads of the current field

    public boolean readBoolean() throws ArchiveException {
        return b();
    }

    public int readInt() throws ArchiveException {
        return c();
    }

    public long readLong() throws ArchiveException {
        return d();
    }

    public double readDouble() throws ArchiveException {
        return e();
    }

    public String readString() throws ArchiveException {
        return g();
    }

    public String[] readStringArray() throws ArchiveException {
        return j();
    }

    public <T> T readObject(Decoder<T> factory) throws ArchiveException {
        return a(factory);
    }

    public <T> T[] readArray(Decoder<T> factory) throws ArchiveException {
        return b(factory);
    }
}
