/*
 * Receives Huawei push callbacks: a new token, an incoming message and notification events. A new
 * token is forwarded only when it differs from the one stored under hwPushToken and the app's own
 * push token already exists. Each incoming message is checked for expiry and duplicates. It is
 * then either broadcast as pass-through or saved, and its delivery status is reported. Opening a
 * notification launches the URL carried in its first message.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class HWPushMessageReceiver extends PushEventReceiver {

    private static final String logTag = HWPushMessageReceiver.class.getSimpleName();

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // Empty or null tokens stop here, so nothing below sees them.
        if (TextUtils.isEmpty(token)) {
            PushLogger.info(logTag, "token is null, return");
            return;
        }
        PushLogger.info(logTag, "token received: " + token);
        String localToken = getLocalToken(context);
        // getLocalToken falls back to an empty string, so a token that was never stored never
        // matches a non-empty one here.
        if (localToken.equals(token)) {
            PushLogger.info(logTag, "token == local token");
            return;
        }

        // The token read from provider-backed preferences must already exist before the Huawei
        // token is forwarded; otherwise a bind failure with code -901 is reported.
        String deviceToken = PushController.getPushToken(context);
        if (TextUtils.isEmpty(deviceToken)) {
            PushLogger.info(logTag, "dppush token is null");

            // statsReporter stays null unless PushController.initWithStats ran, so the report is
            // skipped in that case.
            if (PushController.statsReporter != null) {
                PushController.statsReporter.report(0, "pushbind", 0, 0, -901, 0, 0, 0, null, null);
            }
            return;
        }

        try {
            // Any failure while dispatching is only logged, so a failed forward is not retried
            // from this callback.
            PushDispatcher.getInstance(context).dispatch(4, token);
        } catch (Exception e) {
            PushLogger.error(logTag, e.getStackTrace().toString());
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // 收到推送消息
        PushLogger.info(logTag, "push msg received");

        String jsonMsg;
        JSONObject msgObject = null;
        try {
            // The payload is decoded as UTF-8 JSON, and getString makes a missing pushmsgid throw.
            // That exception jumps to the catch below, so no status is reported for such a
            // message.
            jsonMsg = new String(msg, "UTF-8");
            PushLogger.info(logTag, "msg = " + jsonMsg);

            msgObject = new JSONObject(jsonMsg);
            String pushId = msgObject.getString("pushmsgid");
            long expireTime = msgObject.optLong("expired", 0);
            // The channel is stamped before reporting, so reportPushStatus reads 4 rather than its
            // own default.
            msgObject.put("pushchannel", 4);
            int push_status;
            // An expired value of 0 means no expiry. For example, expired 1000 with a server time
            // of 2000 gives status 103.
            if (expireTime == 0 || expireTime > ServerTime.getServerTime(context)) {
                if (!PushMessageStore.getInstance(context).isDuplicate(pushId)) {
                    // Pass-through messages are marked handled right away because they are
                    // broadcast instead of stored. All other messages go into the store, which
                    // later duplicate checks rely on.
                    if ( 1 == msgObject.optInt("passthrough", 0)) {
                        //透传消息
                        sendPassThrough(context, jsonMsg);
                        PushMessageStore.getInstance(context).markHandled(pushId);
                    } else {
                        PushMessageStore.getInstance(context).save(msgObject);
                    }
                    // The status codes are 101 for accepted, 102 for a duplicate pushmsgid and 103
                    // for expired.
                    push_status = 101;
                } else {
                    push_status = 102;
                }
            } else {
                push_status = 103;
            }
            reportPushStatus(context, push_status, msgObject);
        } catch (UnsupportedEncodingException e) {
            PushLogger.error(logTag, e.toString());
        } catch (Exception e) {
            PushLogger.error(logTag, e.toString());
        }

        // Always returns false, on success and on failure alike.
        return false;
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        PushLogger.info(logTag, "onEvent");

        // Only NOTIFICATION_OPENED is handled here. Every event, handled or not, still reaches
        // super.onEvent afterwards.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event)) {
            PushLogger.info(logTag, "NOTIFICATION_OPENED");

            try {
                // A missing pushMsg extra, an empty array or a non-object first element throws and
                // is caught below. In that case no activity starts.
                JSONArray pushMsgs = new JSONArray(extras.getString("pushMsg"));
                JSONObject msgObject = (JSONObject) pushMsgs.get(0);
                String url = msgObject.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    Intent extraIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK is set because the receiver's context is not an activity.
                    extraIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(extraIntent);
                }
            } catch (Exception e) {
                PushLogger.error(logTag, "onNotificationMessageClicked, enter catch");
                e.printStackTrace();
            }
        }

        super.onEvent(context, event, extras);
    }

    /**
     * 上报推送送达状态
     */
    private void reportPushStatus(Context context, int state, JSONObject msg) {
        // Missing fields default to empty strings and type defaults to 4. If a put fails, the
        // partly filled event is still sent.
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("groupid", msg.optString("groupid", ""));
            eventJson.put("pushmsgid", msg.optString("pushmsgid", ""));
            eventJson.put("type", msg.optInt("pushchannel", 4));
        } catch (Exception e) {
            PushLogger.error(logTag, e.toString());
        }

        String json = PushStateJsonBuilder.buildStateJson(context, state, eventJson);

        PushLogReporter.getInstance(context).reportLog(json);
    }

    /**
     * 透传消息
     */
    private boolean sendPassThrough(Context context, String message) {
        // Returns false and sends nothing when the message is null or empty.
        boolean flag = false;
        if (!TextUtils.isEmpty(message)) {
            Intent intent = new Intent("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE");
            // This flag lets the broadcast also reach receivers in packages that are in the
            // stopped state.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // explicit package: manifest receivers get no implicit broadcasts from Android 8 on
            intent.setPackage(context.getPackageName());
            intent.putExtra("message", message);
            context.sendBroadcast(intent);
            flag = true;
        }
        return flag;

    }

    public String getLocalToken(Context context) {
        // Reads through PushProviderPrefs, which makes a content provider query, so this call
        // costs more than a local SharedPreferences read.
        return PushProviderPrefs.getDefault(context).getString("hwPushToken", "");
    }
}
