/*
 * Reports the device's push token to a server and stores in SharedPreferences whether that report
 * succeeded. A report starts in one of three ways: a token broadcast reaching onReceive,
 * checkPushTokenReport finding the stored flag false, or the union id listener that
 * checkPushTokenReport registers. reportPushToken sends only when a token and a union id both
 * exist and no report is in flight. It keeps the pending request in the static reportRequest until
 * a success or failure callback clears it and stores the outcome under "pushTokenReported".
 */
package com.dianping.luna.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.PushController;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holybase.util.UnionIdManager;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.util.DianpingUtilFlags;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PushTokenReceiver extends BroadcastReceiver {
    public static ChangeQuickRedirect quickRedirect;
    private static final String logTag = PushTokenReceiver.class.getSimpleName();
    /**
     * Shared by all callers in the process; non-null from the moment a request is created until
     * its callback runs.
     */
    private static MApiRequest reportRequest = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context, intent}, this, quickRedirect, false, 2734)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, intent}, this, quickRedirect, false, 2734);
            return;
        }
        // Any other action is ignored, so the token broadcast is the only trigger this receiver
        // reacts to.
        if (!"com.dianping.dpmtpush.RECEIVE_TOKEN".equals(intent.getAction())) {
            return;
        }
        DianpingUtilFlags.debug(logTag, "push token broadcast received, start to report");
        final SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            reportPushToken(context, preferences);
        }
    }

    public static void checkPushTokenReport(final Context context) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, quickRedirect, true, 2735)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null, quickRedirect, true, 2735);
            return;
        }
        final SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            // A stored true skips the immediate report, but the listener below still reports again
            // on every later union id change.
            if (!preferences.getBoolean("pushTokenReported", false)) {
                DianpingUtilFlags.debug(logTag, "push token has not reported, start to report");
                reportPushToken(context, preferences);
            }
            // Every call adds one more listener; reports triggered while an earlier request is
            // still pending are dropped by the in-flight check in reportPushToken.
            UnionIdManager.getInstance().addListener(new UnionIdManager.UnionIdListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onUnionIdChanged(String oldUnionId, String newUnionId) {
                    if (quickRedirect != null && PatchProxy.isSupport(new Object[]{oldUnionId, newUnionId}, this, quickRedirect, false, 2752)) {
                        PatchProxy.accessDispatchVoid(new Object[]{oldUnionId, newUnionId}, this, quickRedirect, false, 2752);
                        return;
                    }
                    DianpingUtilFlags.debug(logTag, "unionid changed, start to report push token");
                    reportPushToken(context, preferences);
                }
            });
        }
    }

    public static void reportPushToken(final Context context, final SharedPreferences preferences) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context, preferences}, null, quickRedirect, true, 2736)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, preferences}, null, quickRedirect, true, 2736);
            return;
        }
        String pushToken = PushController.getPushToken(context);
        // Logs only whether a token exists, masking its value.
        DianpingUtilFlags.debug(logTag, "push token:" + (TextUtils.isEmpty(pushToken) ? "" : "***"));
        // a non-null reportRequest means a report is still in flight
        if (TextUtils.isEmpty(pushToken) ||
                TextUtils.isEmpty(UnionIdManager.getInstance().getUnionId()) ||
                reportRequest != null) {
            // Every skipped report, including one dropped because another is in flight, marks the
            // token as unreported; the pending request's own callback later overwrites the flag
            // with its real outcome.
            preferences.edit().putBoolean("pushTokenReported", false).apply();
            return;
        }
        // The request is stored before exec, so a second call made before any callback sees it as
        // in flight; the token travels as the "pushtoken" parameter.
        reportRequest = MapiRequestFactory.create(Uri.parse("http://odm.service.example/orderdish/deviceinfonotify.odm").buildUpon().toString(), "pushtoken", pushToken);
        ServiceLocator.getInstance().getMapiService().exec(reportRequest, new RequestListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onRequestFailed(DataRequest dataRequest, DataResponse dataResponse) {
                handleFailure((MApiRequest) dataRequest, (MApiResponse) dataResponse);
            }

            @Override
            public void onRequestFinish(DataRequest dataRequest, DataResponse dataResponse) {
                handleSuccess((MApiRequest) dataRequest, (MApiResponse) dataResponse);
            }

            public void handleSuccess(MApiRequest dataRequest, MApiResponse dataResponse) {
                if (quickRedirect != null && PatchProxy.isSupport(new Object[]{dataRequest, dataResponse}, this, quickRedirect, false, 2745)) {
                    PatchProxy.accessDispatchVoid(new Object[]{dataRequest, dataResponse}, this, quickRedirect, false, 2745);
                    return;
                }
                // Clearing the in-flight request is what allows the next reportPushToken call to
                // send again.
                reportRequest = null;
                // apply updates the in-memory preferences immediately and writes to disk in the
                // background, so a later checkPushTokenReport call reads true right away.
                preferences.edit().putBoolean("pushTokenReported", true).apply();
                DianpingUtilFlags.debug(logTag, "token reported successfully");
            }

            public void handleFailure(MApiRequest dataRequest, MApiResponse dataResponse) {
                if (quickRedirect != null && PatchProxy.isSupport(new Object[]{dataRequest, dataResponse}, this, quickRedirect, false, 2746)) {
                    PatchProxy.accessDispatchVoid(new Object[]{dataRequest, dataResponse}, this, quickRedirect, false, 2746);
                    return;
                }
                reportRequest = null;
                // A failed report leaves the flag false, so the next checkPushTokenReport call
                // retries it.
                preferences.edit().putBoolean("pushTokenReported", false).apply();
                DianpingUtilFlags.error(logTag, dataResponse.error().toString());
            }
        });
        DianpingUtilFlags.debug(logTag, "transfertoken request sent: appname = " + context.getPackageName() + ", pushtoken = ***" + ", unionid = " + UnionIdManager.getInstance().getUnionId());
    }

    public static SharedPreferences getPreferences(Context context) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, quickRedirect, true, 2737)) {
            return (SharedPreferences) PatchProxy.accessDispatch(new Object[]{context}, null, quickRedirect, true, 2737);
        }
        // Mode 0 is MODE_PRIVATE; the preferences file is named after the app's package.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), 0);
        return preferences;
    }
}
