/*
 * Static helpers for user alerts: they report whether the app may post notifications, open the
 * system application settings screen, keep a vibrate-on-alert switch in shared preferences, play a
 * sound and vibrate for an alert, and post one tappable notification that opens a URL. sendAlert
 * ties the others together: it asks isNotificationEnabled before handing the sound to SoundPlayer,
 * and isRockEnabled before vibrating. The switch is the "isRockEnable" key of the
 * "luna_notification_rock" preferences file, written by setRockEnabled and read by isRockEnabled.
 * Each method first offers its call to PatchProxy when changeQuickRedirect is set, and returns
 * early if the call is taken.
 */
package com.dianping.luna.app.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.dianping.luna.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationHelper {
    /**
     * When non-null, each method passes its arguments to PatchProxy; if PatchProxy.isSupport
     * accepts them, the dispatched result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 检测通知是否开启
     * 19以下版本或检测失败时默认开启
     */
    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        // Starts true and changes only when the reflective checkOpNoThrow call completes without
        // throwing.
        boolean flag = true;
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 437)) {
            return (boolean)PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 437);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                // checkOpNoThrow(int op, int uid, String pkg) and the OP_POST_NOTIFICATION field
                // are both looked up by reflection; if a lookup or the invoke throws, the empty
                // catch leaves flag unchanged.
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                int value = (int) opPostNotificationValue.get(Integer.class);
                // The op code read from the field is checked for this app's uid and package name;
                // only MODE_ALLOWED counts as enabled, so any other mode, such as MODE_IGNORED,
                // gives false.
                flag = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
            }
        }
        return flag;
    }

    /**
     * 跳转到应用设置界面
     */
    public static void openNotificationSettings(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 438)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null, changeQuickRedirect, true, 438);
            return;
        }
        // The intent carries no package data, so the system's general application settings screen
        // opens, not a page for this app alone.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
        context.startActivity(intent);
    }

    public static void setRockEnabled(Context context, boolean flag) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, flag}, null, changeQuickRedirect, true, 439)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, flag}, null, changeQuickRedirect, true, 439);
            return;
        }
        // Mode 0 is MODE_PRIVATE; apply updates the in-memory preferences at once, so
        // isRockEnabled sees the new value right away while the disk write finishes in the
        // background.
        context.getSharedPreferences("luna_notification_rock", 0).edit()
                .putBoolean("isRockEnable", flag).apply();
    }

    public static boolean isRockEnabled(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 440)) {
            return (boolean)PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 440);
        }
        // Defaults to true, so vibration stays on until setRockEnabled(context, false) has been
        // stored.
        return context.getSharedPreferences("luna_notification_rock", 0)
                .getBoolean("isRockEnable", true);
    }

    public static void sendAlert(Context context, int priority, int soundResId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, priority, soundResId}, null, changeQuickRedirect, true, 441)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, priority, soundResId}, null, changeQuickRedirect, true, 441);
            return;
        }

        // Sound depends on the notification check and vibration depends only on the stored switch;
        // the two checks are independent, so an alert can give sound, vibration, both or neither.
        if (NotificationHelper.isNotificationEnabled(context)) {
            // priority lets SoundPlayer decide whether this sound interrupts one already playing
            // or is dropped.
            SoundPlayer.play(priority, soundResId);
        }
        if (isRockEnabled(context)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates once for 500 milliseconds.
            vibrator.vibrate(500);
        }
    }

    public static void showNotification(Context context, String url, String title, String tickerText, int pushStatistics) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, url, title, tickerText, new Integer(pushStatistics)}, null, changeQuickRedirect, true, 442)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, url, title, tickerText, new Integer(pushStatistics)}, null, changeQuickRedirect, true, 442);
            return;
        }
        // The large icon is decoded from resources again on every call.
        final Bitmap picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.push_notification_logo);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setTicker(tickerText).setAutoCancel(true);
        // Before Lollipop the regular small icon is used; from Lollipop on, a white icon tinted
        // with push_bg is used, since the system draws small icons there as single-color
        // silhouettes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setLargeIcon(picture).setSmallIcon(R.drawable.push_notification_small_icon);
        } else {
            builder.setLargeIcon(picture).setSmallIcon(R.drawable.push_notification_white_icon).setColor(context.getResources().getColor(R.color.push_bg));
        }
        builder.setContentText(tickerText).setContentTitle(title);

        // PRIORITY_MAX is set only below Lollipop; on later versions the builder's default
        // priority applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            builder.setPriority(Notification.PRIORITY_MAX);

        Notification notification = builder.build();

        Uri uri = Uri.parse(url);
        // The tap target is an ACTION_VIEW intent for url, tagged with isFromPush=true and
        // source=pushStatistics so the opened screen can tell it came from this notification.
        Intent content = new Intent(Intent.ACTION_VIEW, uri);
        content.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        content.putExtra("isFromPush", true);
        content.putExtra("source", pushStatistics);

        // Request code 1 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // overwrite its extras, so only the newest url and source are delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
                content, PendingIntent.FLAG_UPDATE_CURRENT);

        // contentIntent is set on the built Notification directly, after build, instead of through
        // the builder.
        notification.contentIntent = pendingIntent;

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification id 1 is fixed: the previous notification is cancelled and replaced, so at
        // most one of these is shown at a time.
        nm.cancel(1);
        nm.notify(1, notification);
    }
}
