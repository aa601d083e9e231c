/*
 * Answers the memory checker's low-memory question with DeviceInfo2's debug flag, so low-memory
 * handling is on exactly when that flag is true, unless a PatchProxy patch takes the call.
 */
package com.dianping.luna.app.service;

import com.dianping.crashreport.memory.MemoryChecker;
import com.dianping.holybase.util.DeviceInfo2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FeatureSwitch implements MemoryChecker {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean isLowMemory() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 707)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 707)).booleanValue();
        }
        return DeviceInfo2.isDebug();
    }
}
