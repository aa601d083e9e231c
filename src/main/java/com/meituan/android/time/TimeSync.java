/*
 * Keeps a millisecond offset between the device clock and network time, which now() adds to
 * System.currentTimeMillis. init loads a cached offset from the "status" preferences and starts
 * two NtpQueryThread workers; each queries its share of NTP_SERVERS through SntpClient and posts
 * the offsets it got to offsetHandler. After both have reported, computeOffset combines the
 * values. A nonzero result is stored and passed to listeners, while zero starts BackupTimeThread,
 * which takes the offset from an HTTP timestamp instead. All state is static and shared between
 * threads, and prefs must be set by init before a handler or backup result arrives.
 */
package com.meituan.android.time;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meituan.android.time.prefs.PrefsEditorApplier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSync {

    /**
     * Stays 0 until init loads a cached value or a sync round finishes; both the handler and
     * BackupTimeThread write it.
     */
    private static long offset;
    private static long backupOffset;
    private static SharedPreferences prefs;

    public static final String[] NTP_SERVERS = new String[]{
            "hk.pool.ntp.org",
            "tw.pool.ntp.org",
            "time.asia.apple.com",
            "jp.pool.ntp.org",
            "pool.ntp.org",
            "asia.pool.ntp.org",
            "ntp.nasa.gov",
            "sg.pool.ntp.org",
            "cn.pool.ntp.org"
    };

    private static List<OffsetListener> listeners = new ArrayList<OffsetListener>();
    public static int timeoutMs = 10000;

    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that first
     * initializes TimeSync, and handleMessage runs there. It counts messages, not offsets, so a
     * thread that reached no server still counts toward the round.
     */
    private static Handler offsetHandler = new Handler() {
        private int responseCount = 0;
        List<Long> offsets = new ArrayList<Long>();

        @Override
        public void handleMessage(Message message) {
            responseCount++;
            long[] received = message.getData().getLongArray("offset");
            for (int i = 0; i < received.length; i++) {
                offsets.add(received[i]);
            }
            // Two matches the number of query threads init starts; the per-round state is reset
            // afterwards, so a later init begins a fresh round.
            if (responseCount >= 2) {
                offset = computeOffset(offsets);
                // A zero result means fewer than two offsets were collected, or the values
                // averaged to exactly 0; either case falls back to the HTTP source.
                if (0 == offset) {
                    fetchBackupOffset();
                } else {
                    PrefsEditorApplier.apply(prefs.edit().putLong("time_offset", offset));
                    notifyListeners(offset);
                }
                offsets = new ArrayList<Long>();
                responseCount = 0;
            }
        }
    };

    private static BackupTimeThread backupThread = null;

    /**
     * Returns currentMs only for a 200 response with a body; any other status yields null, and bad
     * JSON becomes an IOException. optLong gives 0 when the field is absent.
     */
    private static final ResponseHandler<Long> timeResponseHandler = new ResponseHandler<Long>() {

        public Long handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            return parseTime(response);
        }

        public Long parseTime(HttpResponse response) throws IOException {
            Long temp = null;
            if (response.getStatusLine().getStatusCode() == 200 && response.getEntity() != null) {
                String entityStr = EntityUtils.toString(response.getEntity());
                try {
                    Log.d("SNTP", "JSONObject is " + entityStr);
                    JSONObject object = new JSONObject(entityStr);
                    temp = object.optLong("currentMs");
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
            return temp;
        }
    };

    public static long now() {
        return System.currentTimeMillis() + offset;
    }

    public synchronized static void init(Context context) {
        init(context, 10000);
    }

    /**
     * timeoutMs is the socket timeout for each single SntpClient query, not for the whole round.
     */
    public synchronized static void init(Context context, int timeoutMs) {
        prefs = context.getSharedPreferences("status", Context.MODE_PRIVATE);
        if (prefs.contains("time_offset")) {
            offset = prefs.getLong("time_offset", 0);
        }
        TimeSync.timeoutMs = timeoutMs;
        for (int i = 0; i < 2; ++i) {
            new NtpQueryThread(i).start();
        }
    }

    private synchronized static void fetchBackupOffset() {
        String BACKUP_TIME_KEY = "time_offset";
        startBackupQuery(BACKUP_TIME_KEY, new DefaultHttpClient());
    }

    /**
     * Only one backup thread runs at a time, and the thread clears this field itself after a
     * successful fetch.
     */
    private synchronized static void startBackupQuery(String serverUrl, HttpClient client) {
        if (backupThread == null) {
            backupThread = new BackupTimeThread(serverUrl, client);
            backupThread.start();
        }
    }

    /**
     * Sorts the list in place. Fewer than two values give 0; two or three give the largest.
     * Otherwise values within 1000 ms of the cluster start are averaged. Example: [100, 120, 900,
     * 5000] has gaps 20, 780 and 4100, so the start is 100, the kept values are 100, 120 and 900,
     * and the result is 1120/3 = 373.
     */
    public static long computeOffset(List<Long> offsets) {
        long computeOffsets = 0;
        if (offsets.size() > 1) {
            Collections.sort(offsets);
            if (offsets.size() <= 3) {
                computeOffsets = offsets.get(offsets.size() - 1);
            } else {
                int start = findTightestCluster(offsets);
                List<Long> list = new ArrayList<Long>();
                for (long l : offsets) {
                    if (Math.abs(l - offsets.get(start)) < 1000) {
                        list.add(l);
                    }
                }
                long sum = 0;
                for (long l : list) {
                    sum += l;
                }
                if (list.size() >= 1) {
                    computeOffsets = sum / list.size();
                }
            }
        }
        return computeOffsets;
    }

    /**
     * Returns the index of the smallest gap between sorted neighbours, skipping gaps of 0 or 1; if
     * no gap qualifies it returns 0.
     */
    private static int findTightestCluster(List<Long> offsets) {
        ArrayList<Long> diffArray = new ArrayList<Long>();
        for (int i = 0; i < offsets.size() - 1; ++i) {
            diffArray.add(Math.abs(offsets.get(i) - offsets.get(i + 1)));
        }
        long min = Long.MAX_VALUE;
        int minIndex = 0;
        for (int i = 0; i < diffArray.size(); ++i) {
            if (min > diffArray.get(i) && diffArray.get(i) > 1) {
                min = diffArray.get(i);
                minIndex = i;
            }
        }
        return minIndex;
    }

    /**
     * Called both from the handler's thread and from BackupTimeThread.
     */
    public static void notifyListeners(long offset) {
        for (OffsetListener listener : listeners) {
            listener.onOffset(offset);
            listeners.remove(listener);
        }
    }

    static class NtpQueryThread extends Thread {
        private int index;

        public NtpQueryThread(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            ArrayList<Long> offsets = new ArrayList<Long>();
            SntpClient client = new SntpClient();
            // Each thread takes a block of length/2+1 servers. With 9 servers the block is 5, so
            // thread 0 queries indices 0 to 4 and thread 1 queries 5 to 8, capped by the array
            // length.
            for (int i = index * (TimeSync.NTP_SERVERS.length / 2 + 1); i < Math.min((index + 1) * (TimeSync.NTP_SERVERS.length / 2 + 1), TimeSync.NTP_SERVERS.length); ++i) {
                if (client.query(TimeSync.NTP_SERVERS[i], timeoutMs)) {
                    offsets.add(client.getOffset());
                }
            }
            Message message = offsetHandler.obtainMessage();
            Bundle bundle = new Bundle();
            long[] longs = new long[offsets.size()];
            for (int i = 0; i < longs.length; ++i) {
                longs[i] = offsets.get(i);
            }
            bundle.putLongArray("offset", longs);
            message.setData(bundle);
            message.arg1 = index;
            message.sendToTarget();
        }
    }

    static class BackupTimeThread extends Thread {

        private String serverUrl;
        HttpClient client = new DefaultHttpClient();

        public BackupTimeThread(String serverUrl, HttpClient client) {
            this.serverUrl = serverUrl;
            this.client = client;
        }

        @Override
        public void run() {
            try {
                Long time = null;
                long startTime = System.currentTimeMillis();
                // The request URL is fixed; serverUrl is used only as the preferences key, and
                // fetchBackupOffset passes "time_offset", so this result replaces the cached
                // offset.
                HttpGet request = new HttpGet("http://api.time-service.example/group/v1/timestamp/milliseconds");
                time = client.execute(request, timeResponseHandler);
                // Server time minus the local time taken before the request, so the request's
                // travel time is included. For example, a server time of 1000500 against a start
                // of 1000000 gives 500.
                long offset = time - startTime;
                TimeSync.offset = offset;
                backupOffset = offset;
                Log.d("SNTP", "backup_offset is " + offset + " startTime " + startTime);
                PrefsEditorApplier.apply(prefs.edit().putLong(serverUrl, offset));
                notifyListeners(offset);
                backupThread = null;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("SNTP", e.getMessage(), e);
            }
        }
    }
}
