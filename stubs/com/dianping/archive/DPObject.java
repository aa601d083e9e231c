/*
 * Stand-in for the maker's archive library (com.dianping.archive): an archived object, as the
 * network client hands it over and beans are decoded from it.
 *
 * An object is a class id and a list of fields, each a name, its tags and a value. Tags and class
 * ids are the 16-bit fold of String.hashCode(): tag(s) = (h ^ (h >>> 16)) & 0xFFFF. A field is
 * filed under the tag of its name with the first letter upper-cased ("statusCode" -> "StatusCode"
 * -> 141) and, when that differs, also under the tag of its name with the first letter lower-cased:
 * most beans switch on the first, a few ("isPresent" 2633, "sortTime", "count" in UnreadCount) on
 * the second, so a name may come in either case. The class id is the tag of the bean's class
 * simple name ("ODMResponse" -> 20293). Values are null, Boolean, a Number (BigDecimal), String,
 * DPObject or Object[] of these.
 *
 * Built from JSON (fromJson): an object is a JSON object whose keys are the field names and whose
 * "@class" names the class; arrays are JSON arrays. Name lookups (getInt("StatusCode"), b(...),
 * ...) hash the name as given and find the field filed under that tag.
 */
package com.dianping.archive;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DPObject implements Parcelable {

    private static final String CLASS_KEY = "@class";

    private final String className;
    private final int type;
    private final String[] names;
    private final Object[] values;
    private final int[][] tags;

    /**
     * An empty object of no class, to be filled through b().
     */
    public DPObject() {
        this(null, new String[0], new Object[0]);
    }

    /**
     * An object from its archived bytes: UTF-8 JSON text as fromJson reads it.
     */
    public DPObject(byte[] data, int offset, int length) {
        this(parseObject(new String(data, offset, length, StandardCharsets.UTF_8)));
    }

    private DPObject(DPObject other) {
        this(other.className, other.names, other.values);
    }

    private DPObject(String className, String[] names, Object[] values) {
        this.className = className;
        this.type = className == null ? 0 : tag(className);
        this.names = names;
        this.values = values;
        this.tags = new int[names.length][];
        for (int i = 0; i < names.length; i++) {
            tags[i] = tagsOf(names[i]);
        }
    }

    /**
     * 16-bit tag of a field or class name, hashed as given.
     */
    private static int tag(String name) {
        int h = name.hashCode();
        return (h ^ (h >>> 16)) & 0xFFFF;
    }

    private static int[] tagsOf(String name) {
        if (name.isEmpty()) return new int[]{tag(name)};
        String rest = name.substring(1);
        int upper = tag(Character.toUpperCase(name.charAt(0)) + rest);
        int lower = tag(Character.toLowerCase(name.charAt(0)) + rest);
        return upper == lower ? new int[]{upper} : new int[]{upper, lower};
    }

    // ---- JSON

    /**
     * Reads JSON text into what it stands for: a DPObject for an object, Object[] for an array,
     * String, BigDecimal, Boolean or null for the rest. Anything but one well-formed JSON value
     * throws.
     */
    public static Object fromJson(String json) throws ArchiveException {
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            Object node = read(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new ArchiveException("malformed content");
            }
            return node;
        } catch (IOException | IllegalStateException | NumberFormatException e) {
            throw new ArchiveException("malformed content", e);
        }
    }

    private static DPObject parseObject(String json) {
        Object node;
        try {
            node = fromJson(json);
        } catch (ArchiveException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        if (!(node instanceof DPObject)) {
            throw new IllegalArgumentException("not an archived object");
        }
        return (DPObject) node;
    }

    private static Object read(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT: {
                String className = null;
                List<String> names = new ArrayList<String>();
                List<Object> values = new ArrayList<Object>();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if (CLASS_KEY.equals(name)) {
                        if (reader.peek() == JsonToken.NULL) {
                            reader.nextNull();
                        } else {
                            className = reader.nextString();
                        }
                    } else {
                        names.add(name);
                        values.add(read(reader));
                    }
                }
                reader.endObject();
                return new DPObject(className, names.toArray(new String[0]), values.toArray());
            }
            case BEGIN_ARRAY: {
                List<Object> items = new ArrayList<Object>();
                reader.beginArray();
                while (reader.hasNext()) {
                    items.add(read(reader));
                }
                reader.endArray();
                return items.toArray();
            }
            case NUMBER:
                return new BigDecimal(reader.nextString());
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            case STRING:
                return reader.nextString();
            default:
                throw new IOException("unexpected " + reader.peek());
        }
    }

    /**
     * The object as JSON text, in the form fromJson reads.
     */
    @Override
    public String toString() {
        StringWriter out = new StringWriter();
        try {
            write(new JsonWriter(out), this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    private static void write(JsonWriter writer, Object node) throws IOException {
        if (node == null) {
            writer.nullValue();
        } else if (node instanceof DPObject) {
            DPObject object = (DPObject) node;
            writer.beginObject();
            if (object.className != null) {
                writer.name(CLASS_KEY).value(object.className);
            }
            for (int i = 0; i < object.names.length; i++) {
                writer.name(object.names[i]);
                write(writer, object.values[i]);
            }
            writer.endObject();
        } else if (node instanceof Object[]) {
            writer.beginArray();
            for (Object item : (Object[]) node) {
                write(writer, item);
            }
            writer.endArray();
        } else if (node instanceof Boolean) {
            writer.value((Boolean) node);
        } else if (node instanceof Number) {
            writer.value((Number) node);
        } else {
            writer.value(node.toString());
        }
    }

    // ---- lookups by name

    private Object find(String name) {
        int wanted = tag(name);
        for (int i = 0; i < names.length; i++) {
            for (int t : tags[i]) {
                if (t == wanted) return values[i];
            }
        }
        return null;
    }

    public int getInt(String name) {
        Object value = find(name);
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
        if (value instanceof String) {
            try {
                return new BigDecimal((String) value).intValue();
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public long getLong(String name) {
        Object value = find(name);
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof String) {
            try {
                return new BigDecimal((String) value).longValue();
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public double getDouble(String name) {
        Object value = find(name);
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public String getString(String name) {
        Object value = find(name);
        if (value instanceof BigDecimal) return ((BigDecimal) value).toPlainString();
        if (value instanceof String || value instanceof Number || value instanceof Boolean) return value.toString();
        return null;
    }

    public DPObject getObject(String name) {
        Object value = find(name);
        return value instanceof DPObject ? (DPObject) value : null;
    }

    /**
     * An array of objects; an item that is not an object reads as null.
     */
    public DPObject[] getArray(String name) {
        Object value = find(name);
        if (!(value instanceof Object[])) return null;
        Object[] items = (Object[]) value;
        DPObject[] objects = new DPObject[items.length];
        for (int i = 0; i < items.length; i++) {
            objects[i] = items[i] instanceof DPObject ? (DPObject) items[i] : null;
        }
        return objects;
    }

    /**
     * getInt under its short name.
     */
    public int b(String name) {
        return getInt(name);
    }

    /**
     * getObject under its short name.
     */
    public DPObject f(String name) {
        return getObject(name);
    }

    /**
     * A string array; items are read as getString reads them.
     */
    public String[] h(String name) {
        Object value = find(name);
        if (!(value instanceof Object[])) return null;
        Object[] items = (Object[]) value;
        String[] strings = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            Object item = items[i];
            if (item instanceof BigDecimal) {
                strings[i] = ((BigDecimal) item).toPlainString();
            } else if (item instanceof String || item instanceof Number || item instanceof Boolean) {
                strings[i] = item.toString();
            }
        }
        return strings;
    }

    // ---- decoding into beans

    /**
     * Decodes this object into the bean the factory makes for its class id; null when the factory
     * does not make that class.
     */
    public <T> T decodeToObject(Decoder<T> factory) throws ArchiveException {
        return a(factory);
    }

    /**
     * decodeToObject under another name.
     */
    public <T> T decode(Decoder<T> factory) throws ArchiveException {
        return a(factory);
    }

    @SuppressWarnings("unchecked")
    public <T> T a(Decoder<T> factory) throws ArchiveException {
        return (T) decode(this, factory);
    }

    static Object decode(DPObject object, Decoder<?> factory) throws ArchiveException {
        Object bean;
        if (factory instanceof DecodingFactory) {
            bean = ((DecodingFactory<?>) factory).instance(object.type);
        } else if (factory instanceof b) {
            bean = ((b<?>) factory).a(object.type);
        } else {
            throw new ArchiveException("no factory for " + object.className);
        }
        if (bean != null) {
            decodeInto(bean, new ArchiveReader(object));
        }
        return bean;
    }

    static Object[] newArray(Decoder<?> factory, int size) throws ArchiveException {
        Object[] array = null;
        if (factory instanceof DecodingFactory) {
            array = ((DecodingFactory<?>) factory).array(size);
        } else if (factory instanceof b) {
            array = ((b<?>) factory).b(size);
        }
        if (array == null) {
            throw new ArchiveException("factory " + factory + " makes no arrays");
        }
        return array;
    }

    /**
     * Runs the bean's decode method declared lowest in its class hierarchy: a subclass reads the
     * inherited fields itself, so its method must run instead of its parent's. The five names a
     * bean may use are a(c), decode(ArchiveReader), decode(Unarchiver), decodeFields(Unarchiver)
     * and readFields(Unarchiver).
     */
    private static void decodeInto(Object bean, ArchiveReader reader) throws ArchiveException {
        for (Class<?> k = bean.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method method : k.getDeclaredMethods()) {
                if (!isDecodeMethod(method)) continue;
                try {
                    method.setAccessible(true);
                    method.invoke(bean, reader);
                    return;
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof ArchiveException) throw (ArchiveException) cause;
                    if (cause instanceof Error) throw (Error) cause;
                    throw new ArchiveException("decoding " + k.getName() + " failed", cause);
                } catch (IllegalAccessException e) {
                    throw new ArchiveException("decoding " + k.getName() + " failed", e);
                }
            }
        }
    }

    private static final List<String> DECODE_NAMES = Arrays.asList("a", "decode", "decodeFields", "readFields");

    private static boolean isDecodeMethod(Method method) {
        if (method.isBridge() || method.isSynthetic() || Modifier.isStatic(method.getModifiers())) return false;
        if (!DECODE_NAMES.contains(method.getName())) return false;
        Class<?>[] parameters = method.getParameterTypes();
        return parameters.length == 1 && c.class.isAssignableFrom(parameters[0])
                && parameters[0].isAssignableFrom(ArchiveReader.class);
    }

    // ---- what readers walk

    int size() {
        return names.length;
    }

    String nameAt(int i) {
        return names[i];
    }

    int[] tagsAt(int i) {
        return tags[i];
    }

    Object valueAt(int i) {
        return values[i];
    }

    String className() {
        return className;
    }

    // ---- building

    /**
     * A builder holding a copy of this object's fields.
     */
    public Builder b() {
        return new Builder(this);
    }

    public static class Builder {
        private final String className;
        private final List<String> names;
        private final List<Object> values;

        Builder(DPObject origin) {
            this.className = origin.className;
            this.names = new ArrayList<String>(Arrays.asList(origin.names));
            this.values = new ArrayList<Object>(Arrays.asList(origin.values));
        }

        /**
         * Sets a string field, replacing one of the same name.
         */
        public Builder b(String name, String value) {
            int i = names.indexOf(name);
            if (i >= 0) {
                values.set(i, value);
            } else {
                names.add(name);
                values.add(value);
            }
            return this;
        }

        public DPObject a() {
            return new DPObject(className, names.toArray(new String[0]), values.toArray());
        }
    }

    // ---- Parcelable: the JSON text

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }

    public static final Parcelable.Creator<DPObject> CREATOR = new Parcelable.Creator<DPObject>() {
        @Override
        public DPObject createFromParcel(Parcel source) {
            return parseObject(source.readString());
        }

        @Override
        public DPObject[] newArray(int size) {
            return new DPObject[size];
        }
    };
}
