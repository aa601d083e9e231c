/*
 * Stand-in for the maker's archive library (com.dianping.archive): the reader beans decode from,
 * under its short names. It walks one already parsed DPObject: i() moves to the next field and
 * answers its tag (-1 at the end), the typed reads convert that field's value, h() skips it. As the
 * tree is parsed already, a value read or skipped or left alone costs nothing and nothing can get
 * out of step. Unarchiver and ArchiveReader carry the readable names.
 */
package com.dianping.archive;

import java.math.BigDecimal;

public class c {

    private final DPObject object;
    private int field;
    private int tag;
    private Object value;

    c(DPObject object) {
        this.object = object;
        this.field = 0;
        this.tag = 0;
    }

    /**
     * Next field tag, -1 after the last field. A field filed under two tags (see DPObject) is
     * answered once for each.
     */
    public int i() throws ArchiveException {
        while (field < object.size()) {
            int[] tags = object.tagsAt(field);
            if (tag < tags.length) {
                value = object.valueAt(field);
                return tags[tag++];
            }
            field++;
            tag = 0;
        }
        value = null;
        return -1;
    }

    /**
     * Skips the current field.
     */
    public void h() throws ArchiveException {
        value = null;
    }

    public boolean b() throws ArchiveException {
        Object v = value;
        if (v == null) return false;
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).doubleValue() != 0;
        if (v instanceof String) return "true".equalsIgnoreCase((String) v) || "1".equals(v);
        throw mismatch("boolean");
    }

    public int c() throws ArchiveException {
        Object v = value;
        if (v instanceof String) {
            try {
                return (int) Double.parseDouble((String) v);
            } catch (NumberFormatException e) {
                throw mismatch("int");
            }
        }
        return number(v, "int").intValue();
    }

    public long d() throws ArchiveException {
        Object v = value;
        if (v instanceof String) {
            try {
                return Long.parseLong((String) v);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble((String) v);
                } catch (NumberFormatException e2) {
                    throw mismatch("long");
                }
            }
        }
        return number(v, "long").longValue();
    }

    public double e() throws ArchiveException {
        Object v = value;
        if (v instanceof String) {
            try {
                return Double.parseDouble((String) v);
            } catch (NumberFormatException e) {
                throw mismatch("double");
            }
        }
        return number(v, "double").doubleValue();
    }

    /**
     * The same as d(): beans read long fields under both names.
     */
    public long f() throws ArchiveException {
        return d();
    }

    public String g() throws ArchiveException {
        Object v = value;
        if (v == null || v instanceof String) return (String) v;
        if (v instanceof BigDecimal) return ((BigDecimal) v).toPlainString();
        if (v instanceof Number || v instanceof Boolean) return v.toString();
        throw mismatch("string");
    }

    public String[] j() throws ArchiveException {
        Object v = value;
        if (v == null) return null;
        if (!(v instanceof Object[])) throw mismatch("string array");
        Object[] items = (Object[]) v;
        String[] strings = new String[items.length];
        for (int k = 0; k < items.length; k++) {
            Object item = items[k];
            if (item instanceof DPObject || item instanceof Object[]) throw mismatch("string array");
            strings[k] = item instanceof BigDecimal ? ((BigDecimal) item).toPlainString()
                    : item == null ? null : item.toString();
        }
        return strings;
    }

    /**
     * A nested object made by the factory from its class id, or null when the value is null or the
     * factory does not make that class.
     */
    @SuppressWarnings("unchecked")
    public <T> T a(Decoder<T> factory) throws ArchiveException {
        Object v = value;
        if (v == null) return null;
        if (!(v instanceof DPObject)) throw mismatch("object");
        return (T) DPObject.decode((DPObject) v, factory);
    }

    /**
     * An array of nested objects, the array made by the factory. Null stays null.
     */
    @SuppressWarnings("unchecked")
    public <T> T[] b(Decoder<T> factory) throws ArchiveException {
        Object v = value;
        if (v == null) return null;
        if (!(v instanceof Object[])) throw mismatch("array");
        Object[] items = (Object[]) v;
        Object[] beans = DPObject.newArray(factory, items.length);
        for (int k = 0; k < items.length; k++) {
            Object item = items[k];
            if (item == null) continue;
            if (!(item instanceof DPObject)) throw mismatch("array of objects");
            beans[k] = DPObject.decode((DPObject) item, factory);
        }
        return (T[]) beans;
    }

    private Number number(Object v, String wanted) throws ArchiveException {
        if (v == null) return 0;
        if (v instanceof Number) return (Number) v;
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        throw mismatch(wanted);
    }

    private ArchiveException mismatch(String wanted) {
        String name = field < object.size() ? object.nameAt(field) : "?";
        return new ArchiveException("field " + name + " of " + object.className() + " is not a " + wanted);
    }
}
