/*
 * Runs file downloads one at a time on a single background thread, keyed by the hash code of each
 * request's URL, and records each download's state in a SharedPreferences file named after that
 * ID. enqueue registers the request in the in-memory task map, writes pending status, stores the
 * URL-to-ID mapping and submits a DownloadTask. The task streams the HTTP body to the destination,
 * updating byte count, total size and status as it goes. query and getLocalUri read back those
 * same per-ID preference files, so they still work after a task has finished and left the map.
 * remove2 flags a request as cancelled, which the running loop checks between reads, and clears
 * its stored state and file; progress and results are shown in a custom-layout notification and
 * announced by broadcasts.
 */
package com.dianping.atlas.appupdate.checksum.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dianping.atlas.appupdate.R;
import com.dianping.atlas.appupdate.UpdateSettings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files in the background. Provides ways to get the download status and retrieve the downloaded file.
 * <p>
 * To use this class, create a {@link DownloadRequest} with the details of the download, and pass it to
 * {@link #enqueue(DownloadRequest)} to get a long ID for the download.
 * <p>
 * Requests with no Title should not be notified.
 * <p>
 */
public class DownloadManager extends BaseDownloadManager {

    private static final String TAG = DownloadManager.class.getSimpleName();
    /**
     * Column order must match the row array built in query.
     */
    private static final String[] COLUMNS = new String[]{"_id", "title", "description", "uri", "media_type",
            "total_size", "local_uri", "local_filename", "status"};
    /**
     * Queued or running requests by ID; entries leave on completion, cancellation or removal, so a
     * later enqueue of the same URL starts afresh.
     */
    ConcurrentHashMap<Integer, DownloadRequest> tasks = new ConcurrentHashMap<Integer, DownloadRequest>();
    protected Context context;
    NotificationManager manager;
    /**
     * Shared by all tasks: each enqueue overwrites it, so the latest request's visibility setting
     * governs notifications for every running download.
     */
    private transient boolean notifyEnabled;
    /**
     * Maps each URL to its download ID; a present entry lets enqueue look for an earlier finished
     * download of that URL.
     */
    private SharedPreferences idPrefs;
    private ExecutorService executor;
    private LocalBroadcastManager broadcastManager;

    public DownloadManager(Context context) {
        this.context = context.getApplicationContext();
        idPrefs = this.context.getSharedPreferences("downloadidlist", Context.MODE_APPEND);
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A single thread means submitted tasks run strictly in enqueue order, one at a time.
        executor = Executors.newSingleThreadExecutor();
        broadcastManager = LocalBroadcastManager.getInstance(this.context);
    }

    @Override
    public long enqueue(DownloadRequest request) {
        if (request == null) {
            Log.e(TAG, "request is null");
            return -1;
        }
        String url = request.getUri().toString();
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "request's url is null");
            return -1;
        }
        // The ID is derived from the URL text, so the same URL always gets the same ID, and
        // enqueueing it again while in progress returns that ID instead of starting a second
        // download.
        int downloadId = url.hashCode();
        if (tasks.containsKey(downloadId)) {
            return downloadId;
        }
        // The download is skipped only when the URL was seen before, its status reads successful
        // and the file still exists; otherwise it runs again under the same ID.
        if (idPrefs.getInt(url, -1) != -1) {
            Uri localUri = getLocalUri(downloadId);
            if (localUri != null) {
                if (new File(localUri.getPath()).exists()) {
                    Toast.makeText(context, request.getTitle() + "已下载完成", Toast.LENGTH_SHORT).show();
                    return downloadId;
                }
            }
        }
        // Visibility 0 enables notifications; any other value turns them off for all tasks from
        // this point on.
        setNotifyEnabled(request.getNotificationVisibility() == 0);
        Notification notification = null;
        // Untitled requests get no notification, so the task also skips progress and completion
        // updates for them.
        if (!TextUtils.isEmpty(request.getTitle())) {
            notification = buildNotification(request);
            if (getNotifyEnabled()) {
                manager.notify(downloadId, notification);
            }
        }
        // add to queue
        tasks.put(downloadId, request);
        // setupPrefs receives the per-ID preferences file that query and getLocalUri later read by
        // the same ID.
        SharedPreferences prefs = request.setupPrefs(context.getSharedPreferences(downloadId + "", Context.MODE_APPEND));
        // status 1: pending
        prefs.edit().putInt("status", 1).putInt("_id", downloadId).apply();
        idPrefs.edit().putInt(url, downloadId).apply();
        // The task gets this same prefs instance and notification object and updates them in place
        // as it runs.
        executor.submit(new DownloadTask(request, downloadId, notification, prefs));
        return downloadId;
    }

    @Override
    public int remove2(long... ids) {
        int count = 0;
        for (long id : ids) {
            if (removeById((int) id)) {
                count++;
            }
        }
        return count;
    }

    private boolean removeById(int downloadId) {
        boolean removed = false;
        DownloadRequest request = tasks.get(downloadId);
        if (request != null) {
            // Setting the flag before removing from the map lets a task still queued, or between
            // reads, notice it and stop; removing it from the map alone would not halt the task.
            request.cancelled = true;
            removed = true;
            manager.cancel(downloadId);
            idPrefs.edit().remove(request.getUri().toString()).apply();
            // Clearing the per-ID file makes a later query report default values, including status
            // 16.
            context.getSharedPreferences(downloadId + "", Context.MODE_APPEND).edit().clear().apply();
            tasks.remove(downloadId);
            deleteFile(request.getDestination());
        }
        return removed;
    }

    @Override
    public Cursor query(DownloadQuery query) {
        // Each ID becomes one row, even an ID never enqueued, which comes back with _id -1 and
        // status 16.
        long[] ids = query.getIds();// only support query ids
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (long id : ids) {
            SharedPreferences prefs = context.getSharedPreferences(id + "", Context.MODE_APPEND);
            cursor.addRow(new Object[]{prefs.getInt("_id", -1), prefs.getString("title", ""),
                    prefs.getString("description", ""), prefs.getString("uri", ""), prefs.getString("media_type", ""),
                    prefs.getLong("total_size", -1), prefs.getString("local_uri", ""),
                    prefs.getString("local_filename", ""), prefs.getInt("status", 16)});
        }
        return cursor;
    }

    /**
     * Returns false rather than throwing when the path is missing or the delete fails.
     */
    private boolean deleteFile(Uri local) {
        boolean ok = false;
        try {
            ok = new File(local.getPath()).delete();
        } catch (Exception e) {
        }
        return ok;
    }

    @Override
    public Uri getLocalUri(long downloadId) {
        SharedPreferences prefs = context.getSharedPreferences(downloadId + "", Context.MODE_APPEND);
        // A missing status defaults to 16, so unknown or removed IDs yield null.
        int status = prefs.getInt("status", 16);
        if (status == 8) {
            // success
            return Uri.parse(prefs.getString("local_uri", ""));
        } else {
            return null;
        }
    }

    @Override
    public boolean getNotifyEnabled() {
        return notifyEnabled;
    }


    @Override
    public void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
    }

    private class DownloadTask implements Runnable {
        private int downloadId;
        private SharedPreferences prefs;
        private DownloadRequest request;
        private Notification notification;

        public DownloadTask(DownloadRequest request, int downloadId, Notification notification,
                            SharedPreferences prefs) {
            this.downloadId = downloadId;
            this.prefs = prefs;
            this.request = request;
            this.notification = notification;
        }

        /**
         * An empty URL returns before any status is written; a request cancelled while still
         * waiting in the queue is marked 16 and announced as cancelled without opening a
         * connection.
         */
        @Override
        public void run() {
            Uri uri = request.getUri();
            if (TextUtils.isEmpty(uri.toString())) {
                Log.e("DownloadTask", "empty url");
                return;
            }
            if (request.cancelled) {
                prefs.edit().putInt("status", 16).apply();
                notifyCancelled(downloadId);
                return;
            }
            // status 2: running
            prefs.edit().putInt("status", 2).apply();
            Uri dest = request.getDestination();
            try {
                String filename = null;
                Uri filesDir = Uri.fromFile(context.getFilesDir());
                // Destinations under the app's private files directory are written through
                // openFileOutput with a relative name; for example, files dir /data/data/p/files
                // and destination /data/data/p/files/u.apk give "/u.apk", trimmed to "u.apk".
                // Other paths are opened directly.
                if (dest.getPath().startsWith(filesDir.getPath())) {
                    filename = dest.getPath().replace(filesDir.getPath(), "");
                }
                OutputStream out;
                if (filename != null) {
                    if (filename.startsWith("/") && filename.length() >= 2) {
                        filename = filename.substring(1);
                    }
                    out = context.openFileOutput(filename, Context.MODE_WORLD_READABLE);
                } else {
                    out = new FileOutputStream(dest.getPath());
                }
                downloadToStream(uri.toString(), out);
            } catch (FileNotFoundException e) {
                tasks.remove(downloadId);
                manager.cancel(downloadId);
                // status 16: failed
                prefs.edit().putInt("status", 16).apply();
                notifyFailed(downloadId);
                Log.e("DownloadTask", "Error in download - " + e);
            }
        }

        /**
         * Returns true on success and false on cancellation or any exception; run ignores the
         * result, because status, notification and broadcasts are all handled in here.
         */
        public boolean downloadToStream(String url, OutputStream out) {
            disableKeepAliveOnOldApis();
            URL u;
            HttpURLConnection conn = null;
            long start = System.currentTimeMillis();
            BufferedInputStream in = null;
            int totalLength;
            BufferedOutputStream outstream = null;
            try {
                u = new URL(url);
                conn = (HttpURLConnection) u.openConnection();
                in = new BufferedInputStream(conn.getInputStream(), 100 * 1024);
                outstream = new BufferedOutputStream(out, 100 * 1024);
                int responseCode = conn.getResponseCode();
                totalLength = conn.getContentLength();
                Log.d("DownloadTask", "downloadUrlToStream responseCode=" + responseCode + " totalLength=" + totalLength);
                // The server-reported length is stored as total_size; getContentLength gives -1
                // when the length is unknown.
                prefs.edit().putLong("total_size", totalLength).apply();
                byte[] data = new byte[100 * 1024];
                int bytesRead = 0;
                int bytesSoFar = 0;
                int totalDownloaded = 0;
                // Cancellation is seen only after a read returns, so a stalled read delays it, and
                // the chunk just read is dropped unwritten.
                while ((bytesSoFar = in.read(data, 0, data.length)) != -1) {
                    if (request.cancelled) { // check cancelled
                        break;
                    }
                    outstream.write(data, 0, bytesSoFar);
                    totalDownloaded += bytesSoFar;
                    bytesRead += bytesSoFar;
                    prefs.edit().putLong("bytes_so_far", totalDownloaded).apply();
                    // bytesRead counts bytes since the last notification update, so the
                    // notification refreshes about once per 100 KB rather than on every read; for
                    // example, reads of 60 KB and 50 KB reach 110 KB, trigger one update and reset
                    // the count to zero.
                    if (bytesRead > 100 * 1024) {
                        bytesRead = 0;
                        if (notification != null) {
                            // The percentage uses long arithmetic to avoid int overflow on the
                            // multiply: 5,000,000 of 20,000,000 bytes gives 25.
                            notification.contentView.setTextViewText(android.R.id.text1, "正在下载... "
                                    + totalDownloaded * 100L / totalLength + "%");
                            if (getNotifyEnabled()) {
                                manager.notify(downloadId, notification);
                            }
                        }
                    }
                }

                // Removing the task before writing the final status lets the same URL be enqueued
                // again as soon as the loop ends.
                tasks.remove(downloadId);
                if (request.cancelled) {
                    manager.cancel(downloadId);
                    prefs.edit().putInt("status", 16).apply();
                    notifyCancelled(downloadId);
                    return false;
                }
                // status 8: successful
                prefs.edit().putInt("status", 8).apply();
                if (notification != null) {
                    notification.contentView.setTextViewText(android.R.id.text1, "下载完成");
                    // Auto-cancel lets a tap dismiss the finished notification, which was built as
                    // ongoing.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    if (getNotifyEnabled()) {
                        manager.notify(downloadId, notification);
                    }
                }
                notifyComplete(downloadId);
            } catch (Exception e) {
                // Any exception here, such as a malformed URL, a connection failure or a write
                // error, clears the notification and marks the download failed.
                manager.cancel(downloadId);
                // status 16: failed
                prefs.edit().putInt("status", 16).apply();
                notifyFailed(downloadId);
                Log.e("DownloadTask", "Error in download - " + e);
                e.printStackTrace();
                return false;
            } finally {
                // Closing the buffered output also closes the stream passed in from run, since the
                // wrapper closes the stream it wraps.
                if (conn != null) {
                    conn.disconnect();
                }
                try {
                    if (outstream != null) {
                        outstream.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e1) {

                }
            }
            return true;
        }

        private void disableKeepAliveOnOldApis() {
            // The property is process-wide, so on those old versions it turns off connection reuse
            // for every HTTP connection in the app, not just this one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                System.setProperty("http.keepAlive", "false");
            }
        }

    }

    /**
     * Builds an ongoing notification from the custom layout showing the title and a start text,
     * with the retry button hidden and the icon chosen by API level 21. If the request carries a
     * notification intent, a tap starts it as a service.
     */
    private Notification buildNotification(DownloadRequest request) {
        CharSequence title = request.getTitle();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_update);
        remoteViews.setTextViewText(android.R.id.title, title);
        remoteViews.setTextViewText(android.R.id.text1, "开始下载");
        remoteViews.setViewVisibility(R.id.button_retry, View.GONE);
        if (Build.VERSION.SDK_INT >= 21) {
            remoteViews.setImageViewResource(android.R.id.icon, UpdateSettings.notificationIcon);
        } else {
            remoteViews.setImageViewResource(android.R.id.icon, UpdateSettings.legacyNotificationIcon);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setSmallIcon(UpdateSettings.notificationIcon);
        } else {
            builder.setSmallIcon(UpdateSettings.legacyNotificationIcon);
        }
        builder.setTicker(title).setContent(remoteViews).setOngoing(true);
        if (request.getNotificationIntent() != null) {
            builder.setContentIntent(PendingIntent.getService(context, 0, request.getNotificationIntent(),
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        Notification res = builder.build();
        // On API 10 and lower the custom view is also assigned directly to contentView, which the
        // download task then edits in place to show progress.
        if (Build.VERSION.SDK_INT <= 10) {
            res.contentView = remoteViews;
        }
        return res;
    }

    // --------------------------------------------- broadcast ----------------------------------------
    void notifyComplete(long ds) {
        // These use context.sendBroadcast rather than the local broadcast manager, so any receiver
        // registered for the action gets them; extra_download_id carries the ID returned by
        // enqueue.
        context.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_COMPLETE").putExtra("extra_download_id", ds));
    }

    void notifyCancelled(long ds) {
        context.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_CANCELLED").putExtra("extra_download_id", ds));
    }

    void notifyFailed(long ds) {
        context.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_FAILED").putExtra("extra_download_id", ds));
    }
}
