/*
 * Tracks which string keys are selected, in one static list shared by every caller in the process.
 * select adds a key only when it is absent, so each key appears at most once; deselect removes it
 * and isSelected tests membership. Each method can be routed through PatchProxy when patchRedirect
 * is set.
 */
package com.dianping.luna.dish.order.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.LinkedList;

public class SelectedKeys {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Static, so selections outlive any SelectedKeys instance; contains and remove scan the list
     * linearly.
     */
    private static LinkedList<String> selectedKeys = new LinkedList();

    public SelectedKeys() {
    }

    public static boolean isSelected(String key) {
        return patchRedirect != null && PatchProxy.isSupport(new Object[]{key}, (Object)null, patchRedirect, true, 1515) ? ((Boolean)PatchProxy.accessDispatch(new Object[]{key}, (Object)null, patchRedirect, true, 1515)).booleanValue() : selectedKeys.contains(key);
    }

    public static void select(String key) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{key}, (Object)null, patchRedirect, true, 1516)) {
            PatchProxy.accessDispatchVoid(new Object[]{key}, (Object)null, patchRedirect, true, 1516);
        } else {
            // Selecting "A" twice leaves a single "A", so one deselect clears it fully.
            if (!isSelected(key)) {
                selectedKeys.add(key);
            }

        }
    }

    public static void deselect(String key) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{key}, (Object)null, patchRedirect, true, 1517)) {
            PatchProxy.accessDispatchVoid(new Object[]{key}, (Object)null, patchRedirect, true, 1517);
        } else {
            // Removes the first match; an absent key leaves the list unchanged.
            selectedKeys.remove(key);
        }
    }
}
