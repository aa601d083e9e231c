package com.dianping.apache.http.message;

import com.dianping.apache.http.NameValuePair;

import java.io.Serializable;

/**
 * A name/value pair.
 */
public class BasicNameValuePair
    implements NameValuePair, Serializable, Cloneable {

    private static final long serialVersionUID = -6437800749411518984L;

    /**
     * Seed and multiplier for hashCode(); changing either changes every pair's hash.
     */
    public final static int HASH_SEED = 17;
    public final static int HASH_OFFSET = 37;
    
    
    /** The name. */
    private final String name;

    /** The value. */
    private final String value;


    /**
     * Default clone of Object.clone
     */
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy is enough because both fields are final Strings.
        return super.clone();
    }

    /**
     * Default constructor taking a name and a value.
     * The value may be null.
     * 
     * @param name The name.
     * @param value The value.
     */
    public BasicNameValuePair(final String name, final String value) {
        super();
        // Only the name is required; a null value is allowed and handled by toString, equals and
        // hashCode.
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the name.
     *
     * @return String name The name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the value.
     *
     * @return String value The current value.
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Get a string representation of this pair.
     * @return A string representation.
     */
    public String toString() {
        // A pair without a value prints as the bare name, with no "=".
        if (this.value == null) {
            return this.name;
        }
        // Exact capacity for name, '=' and value, so the builder never grows.
        final int len = this.name.length() + 1 + this.value.length();
        final StringBuilder buffer = new StringBuilder(len);
        buffer.append(this.name);
        buffer.append("=");
        buffer.append(this.value);
        return buffer.toString();
    }

    public boolean equals(final Object object) {
        if (this == object) return true;
        if (object instanceof NameValuePair) {
            final BasicNameValuePair that = (BasicNameValuePair) object;
            return this.name.equals(that.name)
                && equals(this.value, that.value);
        } else {
            return false;
        }
    }

    /**
     * For name "a" (hash 97) and a null value: 17*37+97 = 726, then 726*37+0 = 26862. Int overflow
     * wraps silently.
     */
    public int hashCode() {
        int hash = HASH_SEED;
        hash = hashCode(hash, this.name);
        hash = hashCode(hash, this.value);
        return hash;
    }
    
    /**
     * Null-safe comparison: two nulls are equal, and null never equals a non-null value.
     */
    public boolean equals(final Object object1, final Object object2) {
        return object1 == null ? object2 == null : object1.equals(object2);
    }

    private int hashCode(int seed, int hashcode) {
        return seed * HASH_OFFSET + hashcode;
    }
    
    private int hashCode(int seed, final Object object) {
        return hashCode(seed, object != null ? object.hashCode() : 0);
    }
    
}
