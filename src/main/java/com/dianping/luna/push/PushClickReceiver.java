/*
 * Handles a tap on a push notification. It reads the PushMsg that PushPassThroughMsgReceiver put
 * in the broadcast under "pushmsg" and opens that message's url as a view intent. It then records
 * a tap event with the message's group id and message id. If parsing the url throws, the home
 * intent url is used instead, and an activity is started only when one resolves the intent.
 */
package com.dianping.luna.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAParams;
import com.dianping.atlas.judas.GAType;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.app.constants.EventNames;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PushClickReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect quickRedirect;
    private static final String logTag = PushClickReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // When a Robust patch redirect is installed and supports this method, the patched body
        // runs instead and the original body is skipped; the same guard opens every method in
        // these files.
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context, intent}, this, quickRedirect, false, 2741)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, intent}, this, quickRedirect, false, 2741);
            return;
        }
        PushMsg message = intent.getParcelableExtra("pushmsg");
        // The url is opened before the tap event is tracked, so a failure while starting the
        // activity would also skip the analytics call.
        openPushUrl(context, message.url);
        GAParams analyzeParams = new GAParams();
        analyzeParams.put("groupid", message.groupId);
        analyzeParams.put("pushmsgid", message.pushMsgId);
        analyzeParams.put("val_bid", EventNames.PUSH_TAP_CLICK);
        GAHelper.trackEvent(EventNames.PUSH_TAP, analyzeParams, GAType.TAP);
    }

    private void openPushUrl(Context context, String url) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context, url}, this, quickRedirect, false, 2742)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, url}, this, quickRedirect, false, 2742);
            return;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            uri = Uri.parse(new AppUrl.IntentUrlBuilder("home").toString());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A broadcast receiver's context is not an activity, so an activity started from it must
        // run in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isFromPush", true);
        intent.putExtra("source", 4);
        // With no matching activity, startActivity would throw ActivityNotFoundException; checking
        // first turns that case into a tap that does nothing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

}
