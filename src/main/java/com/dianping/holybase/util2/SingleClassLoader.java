/*
 * A class loader that returns one given Class for its exact name and passes every other name to
 * the default ClassLoader lookup.
 */
package com.dianping.holybase.util2;

public class SingleClassLoader extends ClassLoader {
    private final Class targetClass;
    private final String targetName;

    public SingleClassLoader(Class<?> clazz) {
        targetClass = clazz;
        targetName = clazz.getName();
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        if (targetName.equals(name))
            return targetClass;

        return super.loadClass(name);
    }
}
