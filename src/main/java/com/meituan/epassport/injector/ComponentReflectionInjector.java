/*
 * Indexes the component's public one-argument inject methods by parameter type once, in the
 * constructor. inject then walks the target's class chain from its runtime class upward and calls
 * the first method whose parameter type matches exactly. At most one method runs per target.
 */
package com.meituan.epassport.injector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls the component's inject(X) overload that matches the runtime class of the object, or of
 * its nearest superclass that has one. Objects with no matching overload are left alone.
 */
public class ComponentReflectionInjector<T> implements Injector {

    private final T component;
    private final Map<Class<?>, Method> methods = new HashMap<>();

    public ComponentReflectionInjector(Class<T> componentClass, T component) {
        this.component = component;
        for (Method method : componentClass.getMethods()) {
            // Keyed by the exact parameter type, so an inject whose parameter is an interface is
            // never matched by the class walk.
            if (method.getName().equals("inject") && method.getParameterTypes().length == 1) {
                methods.put(method.getParameterTypes()[0], method);
            }
        }
    }

    @Override
    public void inject(Object target) {
        // Example: for a B that extends A, with only inject(A) present, B misses and A is used;
        // Object itself is never looked up.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Method method = methods.get(c);
            if (method != null) {
                try {
                    method.invoke(component, target);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    // The method's own exception comes through as the cause, not wrapped twice.
                    throw new RuntimeException(e.getCause());
                }
                // Stops after the first match, so a superclass's overload never runs as well.
                return;
            }
        }
    }
}
