/*
 * Handled ids are a JSON array, oldest first, under handledPushIds in PushPreferences, and are
 * read again on every check. save records the id first and only then needs PushController.config,
 * which supplies the fallback url, title, icons and colour. The notification id and the
 * PendingIntent request code both come from the hash of the pushmsgid.
 */
package com.dianping.base.push.pushservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dianping.novapush.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Remembers which push messages were handled, by pushmsgid, so a message that comes again is
 * dropped (only the newest MAX_IDS ids are kept), and shows the messages that are not
 * pass-through as notifications. A tap goes through NotificationClickReceiver, which opens the
 * message's url (or the app's home url) and reports the click.
 */
public class PushMessageStore {
    private static final String TAG = PushMessageStore.class.getSimpleName();
    private static final int MAX_IDS = 100;
    private static final String KEY_IDS = "handledPushIds";
    /**
     * Channel id for API 26 and up; the compat builder takes it on every version, and older
     * systems ignore it.
     */
    private static final String CHANNEL_ID = "dppush";
    private static PushMessageStore sInstance;

    private final Context context;

    private PushMessageStore(Context context) {
        this.context = context;
    }

    public static synchronized PushMessageStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushMessageStore(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Reads and parses the whole stored list on every call; an id that was never stored gives
     * false.
     */
    public synchronized boolean isDuplicate(String pushId) {
        return handledIds().contains(pushId);
    }

    public synchronized void markHandled(String pushId) {
        ArrayList<String> ids = handledIds();
        // An empty id is never stored, and a repeated one keeps its old place rather than moving
        // to the end.
        if (TextUtils.isEmpty(pushId) || ids.contains(pushId)) {
            return;
        }
        ids.add(pushId);
        // Drops the oldest: at 100 ids a new one makes 101 and index 0 goes, so that oldest id can
        // later pass isDuplicate again.
        while (ids.size() > MAX_IDS) {
            ids.remove(0);
        }
        PushPreferences.getInstance(context).putString(KEY_IDS, new JSONArray(ids).toString());
    }

    /**
     * Marks the message handled and posts it as a notification.
     */
    public void save(JSONObject msg) {
        // Marked before the config check, so a message that can't be shown still counts as
        // handled.
        markHandled(msg.optString("pushmsgid"));
        PushConfig config = PushController.config;
        if (config == null) {
            PushLogger.error(TAG, "PushController.init not called, message not shown");
            return;
        }
        String url = msg.optString("url");
        if (TextUtils.isEmpty(url)) {
            // A missing or empty url falls back to the app's home url.
            url = config.getAppUrl();
        }
        Intent realIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        realIntent.putExtra("isFromPush", true);
        Intent clickIntent = new Intent(context, NotificationClickReceiver.class);
        // The target travels as a Parcelable extra and the message as its JSON text, for the
        // receiver to use on a tap.
        clickIntent.putExtra("realIntent", realIntent);
        clickIntent.putExtra("jsonMsg", msg.toString());
        // The same pushmsgid always gives the same id, so a repeat replaces its earlier
        // notification; messages without a pushmsgid all share one id and replace each other.
        int id = msg.optString("pushmsgid").hashCode();
        // FLAG_UPDATE_CURRENT refreshes the extras of an earlier PendingIntent with the same
        // request code, and FLAG_IMMUTABLE is required for apps targeting Android 12.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists is allowed, so this runs for every message; a
            // changed importance is not applied to an existing channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        String content = msg.optString("content");
        // optString with a fallback gives the app name only when "title" is missing; an empty
        // title stays empty.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(msg.optString("title", config.getAppName()))
                .setContentText(content)
                .setTicker(content)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), config.getLogoResId()));
        // from API 21 the small icon is the white one, tinted
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setSmallIcon(config.getWhiteIconResId())
                    .setColor(context.getResources().getColor(config.getColorResId()));
        } else {
            // Before API 21 the coloured small icon is used and the priority is set to the
            // maximum.
            builder.setSmallIcon(config.getSmallIconResId()).setPriority(NotificationCompat.PRIORITY_MAX);
        }
        manager.notify(id, builder.build());
    }

    private ArrayList<String> handledIds() {
        ArrayList<String> ids = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(PushPreferences.getInstance(context).getString(KEY_IDS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (JSONException e) {
            PushLogger.error(TAG, e.toString());
        }
        return ids;
    }
}
