/*
 * Holds process-wide push settings in static fields and decides which vendor push channel to turn
 * on. init or initWithStats must run first, because config and the log level are set there.
 * Credentials come from setXmCredentials or setHwAppId and must be set before applyPushConfig.
 * applyPushConfig then enables Xiaomi components on MIUI, Huawei components on Huawei ROMs, or
 * disables both, and only does so in the main process. It ends by starting the push service.
 */
package com.dianping.base.push.pushservice;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.base.push.pushservice.dp.DPPushService;
import com.dianping.stats.StatsReporter;
import com.huawei.android.pushagent.PushBootReceiver;
import com.huawei.android.pushagent.PushEventReceiver;
import com.huawei.android.pushagent.PushService;
import com.huawei.android.pushagent.api.PushManager;
import com.xiaomi.mipush.sdk.MessageHandleService;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageHandler;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;
import com.xiaomi.push.service.receivers.PingReceiver;

import java.util.List;

public class PushController {
    public static String packageName;
    public static String appId;
    /**
     * Set only by initWithStats, and null until then.
     */
    public static StatsReporter statsReporter;
    /**
     * Null until init runs, so setConfigFlag and isConfigEnabled throw NullPointerException before
     * that.
     */
    public static PushConfig config;
    /**
     * Empty credentials disable the matching vendor branch in applyPushConfig.
     */
    private static String xmAppId = "";
    private static String xmAppKey = "";
    private static String hwAppId = "";
    public static boolean initialized = false;

    public static void init(Context context, PushConfig pushConfig, String appKey) {
        packageName = context.getApplicationContext().getPackageName();
        appId = appKey;
        config = pushConfig;

        // Debug mode logs at VERBOSE. Otherwise the level is raised to the largest int.
        if (config.isDebugMode()) {
            PushLogger.level = Log.VERBOSE;
        } else {
            PushLogger.level = Integer.MAX_VALUE;
        }
        // Re-enables the network-change receiver on every init, in case it was disabled at the
        // component level.
        enablePhoneReceiver(context);
    }

    public static void initWithStats(Context context, PushConfig pushConfig, String appKey, int pushType) {
        PushController.init(context, pushConfig, appKey);

        // Runs after init, so the reporter is built once the package name and config are in place.
        PushController.statsReporter = new LocalTokenHolder(context, pushType);

    }

    /**
     * The first argument is stored as xmAppId and the second as xmAppKey, and both are required
     * for the Xiaomi branch.
     */
    public static void setXmCredentials(String node, String appid) {
        xmAppId = node;
        xmAppKey = appid;
    }

    public static void setHwAppId(String hwToken) {
        hwAppId = hwToken;
    }

    public static void applyPushConfig(Context context) {
        // Component toggling, the stop check and job scheduling run only in the main process. The
        // service start at the end runs in every process.
        if (isMainProcess(context)) {
            // Xiaomi wins when both sets of credentials exist, because its check comes first and
            // only one branch runs.
            if (!TextUtils.isEmpty(xmAppId) && !TextUtils.isEmpty(xmAppKey) && DeviceRomUtils.isMiui()) {
                //mi push
                PushServiceUtils.enableService(context, XMPushService.class);
                PushServiceUtils.enableService(context, PushMessageHandler.class);
                PushServiceUtils.enableService(context, MessageHandleService.class);
                PushServiceUtils.enableReceiver(context, NetworkStatusReceiver.class);
                PushServiceUtils.enableReceiver(context, PingReceiver.class);

                MiPushClient.registerPush(context, xmAppId, xmAppKey);
            } else if (!TextUtils.isEmpty(hwAppId) && DeviceRomUtils.isHuawei()) {
                //enable hw push
                PushServiceUtils.enableService(context, PushService.class);
                PushServiceUtils.enableReceiver(context, HWPushMessageReceiver.class);
                PushServiceUtils.enableReceiver(context, PushEventReceiver.class);
                PushServiceUtils.enableReceiver(context, PushBootReceiver.class);

                // The token arrives later through HWPushMessageReceiver.onToken, which is enabled
                // just above.
                PushManager.requestToken(context);
                PushManager.enableFeature(context, PushManager.PushFeature.LOCATION_BASED_MESSAGE, false);
            } else {
                //disable all push
                PushServiceUtils.disableService(context, XMPushService.class);
                PushServiceUtils.disableService(context, PushMessageHandler.class);
                PushServiceUtils.disableService(context, MessageHandleService.class);
                PushServiceUtils.disableReceiver(context, NetworkStatusReceiver.class);
                PushServiceUtils.disableReceiver(context, PingReceiver.class);

                PushServiceUtils.disableService(context, PushService.class);
                PushServiceUtils.disableReceiver(context, HWPushMessageReceiver.class);
                PushServiceUtils.disableReceiver(context, PushEventReceiver.class);
                PushServiceUtils.disableReceiver(context, PushBootReceiver.class);
            }

            if (PushServiceUtils.shouldStopPush(context)) {
                PushController.stopPushService(context);
            }
            // JobScheduler exists from API 21, so older devices get no periodic wake-up.
            if (Build.VERSION.SDK_INT >= 21) {
                PushWakeUpJob.scheduleWakeUp(context);
            }
        }

        // Runs after a possible stop above, with the package name as the start reason.
        PushController.startPushService(context, context.getApplicationContext().getPackageName());
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list makes this return false, which skips all main-process work in
        // applyPushConfig.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

        if (processes != null) {
            String mainName = context.getPackageName();
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Both the pid and the process name must match. A secondary process such as
                // pkg:remote has a different name and fails this check.
                if (process.pid == pid && mainName.equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;

    }

    public static void startPushService(Context context, String action) {
        DPPushService.start(context, action);
    }

    public static void stopPushService(Context context) {
        DPPushService.stop(context);
    }

    private static void enablePhoneReceiver(Context context) {
        final PackageManager pm = context.getPackageManager();
        ComponentName component = new ComponentName(context, PhoneStatusReceiver.class);
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static String getPushToken(Context context) {
        // Returns an empty string when nothing is stored or the provider gives no row.
        return PushProviderPrefs.getDefault(context).getString("pushToken", "");
    }


    public static void setConfigFlag(Context ctx, boolean flag) {
        config.setEnabled(ctx, flag);
    }

    public static boolean isConfigEnabled(Context ctx) {
        return config.isEnabled(ctx);
    }
}
