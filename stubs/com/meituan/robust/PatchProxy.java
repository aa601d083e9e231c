/*
 * Stand-in for the hot-fix runtime's dispatcher (com.meituan.robust). No patch is ever installed:
 * isSupport answers false, so callers never reach the dispatch methods and run their own bodies.
 */
package com.meituan.robust;

public class PatchProxy {

    public static boolean isSupport(Object[] args, Object target, ChangeQuickRedirect redirect, boolean isStatic, int methodId) {
        return false;
    }

    public static Object accessDispatch(Object[] args, Object target, ChangeQuickRedirect redirect, boolean isStatic, int methodId) {
        throw new IllegalStateException("no patch installed");
    }

    public static void accessDispatchVoid(Object[] args, Object target, ChangeQuickRedirect redirect, boolean isStatic, int methodId) {
        throw new IllegalStateException("no patch installed");
    }
}
