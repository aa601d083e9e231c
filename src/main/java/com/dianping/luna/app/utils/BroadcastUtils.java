/*
 * Sends an action broadcast that only this app's own package can receive, and registers one
 * receiver for several actions, so senders and listeners inside the app need to agree only on
 * action strings. Both methods first check the static changeQuickRedirect hook. When it is set and
 * PatchProxy.isSupport accepts the arguments, the call goes to PatchProxy and the body is skipped.
 */
package com.dianping.luna.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Broadcast helper.
 */
public class BroadcastUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void sendActionBroadcast(Context ctx, String action, Bundle bundle) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{ctx, action, bundle}, null,
                changeQuickRedirect, true, 396)) {
            PatchProxy.accessDispatchVoid(new Object[]{ctx, action, bundle},
                    null, changeQuickRedirect, true, 396);
            return;
        }
        Intent intent = new Intent();
        intent.setAction(action);

        // A null bundle sends the bare action with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // Delivery is limited to this app's own package.
        intent.setPackage(ctx.getPackageName());

        // Ordered delivery with no required permission: receivers run one at a time by priority,
        // and any of them can abort the broadcast for the rest.
        ctx.sendOrderedBroadcast(intent, null);
    }

    public static void registerReceiverForActions(Context ctx,
                                                   BroadcastReceiver receiver,
                                                   String... actions) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{ctx, receiver, actions}, null,
                changeQuickRedirect, true, 397)) {
            PatchProxy.accessDispatchVoid(new Object[]{ctx, receiver, actions},
                    null, changeQuickRedirect, true, 397);
            return;
        }
        IntentFilter filter = new IntentFilter();
        // An empty actions array leaves the filter without actions, so the receiver is registered
        // but matches no intent.
        for (String action : actions) {
            filter.addAction(action);
        }

        ctx.registerReceiver(receiver, filter);
    }
}
