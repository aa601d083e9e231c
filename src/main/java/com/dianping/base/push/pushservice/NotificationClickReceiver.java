/*
 * Handles a click broadcast that wraps the real launch intent. It strips URI-grant flags from that
 * intent and starts it only if it resolves to an exported activity. Before launching, it reports
 * click status 201 for the message JSON carried alongside.
 */
package com.dianping.base.push.pushservice;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.json.JSONObject;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    @TargetApi(11)
    public void onReceive(Context context, Intent broadcastIntent) {
        // The activity to start travels as the realIntent extra; the original message JSON travels
        // as jsonMsg.
        Intent intent = broadcastIntent.getParcelableExtra("realIntent");
        // The click is reported only when the launch goes ahead, so unresolvable or non-exported
        // targets leave no click record.
        if (intent != null && isPublicTarget(context, intent)) {
            reportClick(context, 201, broadcastIntent.getStringExtra("jsonMsg"));
            context.startActivity(intent);
        }
    }

    private boolean isPublicTarget(Context context, Intent intent) {
        // Clearing these grant flags before resolving means the forwarded intent cannot hand this
        // app's URI read or write permissions to the target.
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return false;
        }
        ActivityInfo activityInfo = info.activityInfo;
        // Non-exported activities are refused, which limits launches to activities that are
        // public.
        return activityInfo.exported;
    }

    private void reportClick(Context context, int state, String msg) {
        JSONObject eventJson = new JSONObject();
        try {
            // A null or malformed jsonMsg throws here. The event is then sent with no fields,
            // because the catch only logs.
            JSONObject msgObject = new JSONObject(msg);
            eventJson.put("groupid", msgObject.optString("groupid", ""));
            eventJson.put("pushmsgid", msgObject.optString("pushmsgid", ""));
            // The type defaults to 1 when pushchannel is absent, unlike the Huawei receiver's
            // default of 4.
            eventJson.put("type", msgObject.optInt("pushchannel", 1));
        } catch (Exception e) {
            PushLogger.error(NotificationClickReceiver.class.getSimpleName(), e.toString());
        }

        String json = PushStateJsonBuilder.buildStateJson(context, state, eventJson);

        PushLogReporter.getInstance(context).reportLog(json);
    }
}
