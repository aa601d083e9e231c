/*
 * Contract for injecting into an object chosen by its class.
 */
package com.meituan.epassport.injector;

/**
 * Injects whatever object it is given, choosing the target by the object's class.
 */
public interface Injector {
    void inject(Object obj);
}
