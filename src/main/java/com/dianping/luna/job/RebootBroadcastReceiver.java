/*
 * Restarts the background services when the device finishes booting or when the app broadcasts its
 * own start action, by calling ServiceStarter.startBackgroundServices.
 */
package com.dianping.luna.job;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RebootBroadcastReceiver extends BroadcastReceiver {

    public static ChangeQuickRedirect patchRedirect;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context, intent}, this, patchRedirect, false, 2757)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, intent}, this, patchRedirect, false, 2757);
            return;
        }
        // Any other action is ignored; both accepted actions lead to the same start call, and that
        // call does nothing without a stored account token.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
                || intent.getAction().equals("com.dianping.luna.action.START_BIZ_SERVICE")) {
            ServiceStarter.startBackgroundServices(context);
        }
    }
}
