/*
 * Stand-in for the hot-fix runtime's patch hook (com.meituan.robust). No patch is ever installed,
 * so this stays an empty marker type and every guarded method runs its own body.
 */
package com.meituan.robust;

public interface ChangeQuickRedirect {
}
