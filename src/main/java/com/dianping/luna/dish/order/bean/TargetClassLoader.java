package com.dianping.luna.dish.order.bean;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

// Returns the wrapped class for its own name and delegates every other name to the default loading.
public class TargetClassLoader extends ClassLoader {
    public static ChangeQuickRedirect patchRedirect;
    private final Class targetClass;
    private final String targetName;

    public TargetClassLoader(Class clazz) {
        this.targetClass = clazz;
        // The name is taken once, so each lookup is a plain string comparison.
        this.targetName = clazz.getName();
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        // Only an exact name match returns the target. Any other name goes through the default
        // parent delegation of the no-arg ClassLoader constructor.
        return (!(patchRedirect != null && PatchProxy.isSupport(new Object[]{name}, this, patchRedirect, false, 927))) ? this.targetName.equals(name) ? this.targetClass : super.loadClass(name) : (Class<?>) PatchProxy.accessDispatch(new Object[]{name}, this, patchRedirect, false, 927);
    }
}
