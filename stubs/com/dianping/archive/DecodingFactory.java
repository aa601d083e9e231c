/*
 * Stand-in for the maker's archive library (com.dianping.archive): the bean factory the readers
 * call. Beans override one instance method and one array method under whichever name they chose,
 * so every name here answers null until overridden and the reader takes the first non-null answer.
 */
package com.dianping.archive;

public abstract class DecodingFactory<T> implements Decoder<T> {

    public Object createInstance(int type) {
        return null;
    }

    public Object newInstance(int type) {
        return null;
    }

    public Object create(int type) {
        return null;
    }

    public Object createOne(int type) {
        return null;
    }

    public Object createItem(int type) {
        return null;
    }

    public Object[] createArray(int size) {
        return null;
    }

    public Object[] newArray(int size) {
        return null;
    }

    public Object[] createItemArray(int size) {
        return null;
    }

    /**
     * The bean for a class id, or null when this factory does not make that class.
     */
    final Object instance(int type) {
        Object bean = createInstance(type);
        if (bean == null) bean = newInstance(type);
        if (bean == null) bean = create(type);
        if (bean == null) bean = createOne(type);
        if (bean == null) bean = createItem(type);
        return bean;
    }

    final Object[] array(int size) {
        Object[] array = createArray(size);
        if (array == null) array = newArray(size);
        if (array == null) array = createItemArray(size);
        return array;
    }
}
