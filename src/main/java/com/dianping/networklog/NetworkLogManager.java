/*
 * Buffers log lines and upload requests in one queue that a single writer thread drains. Each log
 * entry is appended as a JSON line to a per-day file in logDir, and each upload request is handed
 * to a new upload thread. Files are named by the epoch milliseconds of the local day start. On the
 * first write of a new day, expired files are deleted and earlier plain files are gzipped. The
 * upload thread hashes the day's gzip file and posts it, either directly or after a kick request,
 * depending on uploadType. Every use of dateFormat synchronizes on it, because it is shared across
 * threads.
 */
package com.dianping.networklog;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

import com.meituan.android.time.TimeSync;

public class NetworkLogManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile NetworkLogManager instance = null;
    private static String TAG = "NetworkLogCenter";
    /**
     * Shared between any producer thread calling writeLog or enqueueSendTasks and the single
     * writer thread that polls it.
     */
    private ConcurrentLinkedQueue<QueueItem> taskQueue = new ConcurrentLinkedQueue<>();
    private LogWriterThread writerThread;
    /**
     * SimpleDateFormat is not thread-safe, so parseTime and getTodayStartMillis lock on this
     * object; it parses and formats in the default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private int appVersion;
    private String logDir;
    private Context context;
    private String osName;
    private String deviceModel;
    /**
     * Shared by calculateMd5 and postData; each borrowed buffer is returned in a finally block.
     */
    private static final ByteArrayPool bufferPool = new ByteArrayPool(1024);
    private PushMessageReceiver pushReceiver = new PushMessageReceiver();
    private NetworkInfoProvider networkProvider;

    private NetworkLogManager() {
    }

    public static NetworkLogManager getInstance() {
        if (instance == null) {
            synchronized (NetworkLogManager.class) {
                if (instance == null) {
                    instance = new NetworkLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * building the head of a log file
     */
    private String buildLogHeader(String unionId) {
        // Stays empty if building the JSON throws; writeEntry then writes just a newline as the
        // header line.
        String header = "";
        try {
            JSONObject headObj;
            JSONObject cJson = new JSONObject();
            cJson.put("model", deviceModel);
            cJson.put("os", osName);
            cJson.put("version", appVersion);
            cJson.put("unionid", unionId);
            headObj = new JSONObject();
            // The header uses key "f" as a fixed "1", while log lines use "f" for the log type, so
            // a header line is told apart by its nested "c" object.
            headObj.put("f", "1");
            headObj.put("c", cJson);
            header = headObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return header;
    }

    /**
     * enquene to write log
     */
    void writeLog(String content, int logType) {
        // Without a log directory or content there is nothing to write, so the call is dropped
        // silently.
        if (TextUtils.isEmpty(logDir) || TextUtils.isEmpty(content)) {
            return;
        }
        QueueItem item = new QueueItem();
        item.type = TaskType.WRITE;

        LogEntry entry = new LogEntry();

        String threadName = Thread.currentThread().getName();
        long threadId = Thread.currentThread().getId();
        // myLooper() is null on a thread without a Looper, so such threads are recorded as not
        // main.
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        entry.content = content;
        entry.timestamp = TimeSync.now();
        entry.type = logType;
        entry.isMainThread = isMainThread;
        entry.threadId = threadId;
        entry.threadName = threadName;
        item.entry = entry;

        // WRITE items are dropped, with no error, once the queue holds maxQueueSize items; SEND
        // items below are not limited this way.
        if (taskQueue.size() < LogConfig.maxQueueSize) {
            taskQueue.add(item);
            // wakeUp only notifies when the writer is idle; the item is already queued, so a busy
            // writer picks it up on its next poll.
            if (null != writerThread) {
                writerThread.wakeUp();
            }
        }
    }

    /**
     * see if the log file exists
     *
     * @param path the name of the log file inside the log directory
     * @return is the log file exists
     */
    private boolean isLogFileExisting(String path) {
        boolean isExist = false;
        if (!TextUtils.isEmpty(logDir)) {
            File logFile = new File(logDir + File.separator + path);
            if (logFile != null && logFile.exists() && logFile.isFile()) {
                isExist = true;
            }
        }
        return isExist;
    }

    /**
     * enquene to send send the log file to the remote
     *
     * @param filePaths the dates (yyyy-MM-dd) of the log files
     * @param unionId user's unionid
     * @param isRealTime stored on the task
     * @param sizeSpecified the maximum size of the log file when not on wifi
     * @param taskType the upload type
     */
    void enqueueSendTasks(final String[] filePaths, final String unionId, final boolean isRealTime, final int sizeSpecified, final int taskType) {
        if (TextUtils.isEmpty(logDir) || TextUtils.isEmpty(unionId)) {
            return;
        }
        if (filePaths == null || filePaths.length == 0) {
            return;
        }
        // Each date string becomes its own SEND item; an unparsable string gives 0 from parseTime
        // and is skipped, so bad entries don't stop the rest.
        for (String fileName : filePaths) {
            long fileDate = parseTime(fileName);
            if (fileDate <= 0) {
                continue;
            }
            QueueItem item = new QueueItem();
            UploadTask uploadTask = new UploadTask();
            uploadTask.unionId = unionId;
            // The day-start millis as a string matches the names writeEntry gives log files, so
            // "yyyy-MM-dd" input maps to the "<millis>" file and its "<millis>.gzip".
            uploadTask.fileName = "" + fileDate;
            // taskId is set to unionId, which is checked non-empty above, so UploadTask.isValid's
            // taskId-or-unionId test passes.
            uploadTask.taskId = unionId;
            uploadTask.uploadType = taskType;
            uploadTask.sizeLimit = sizeSpecified;
            uploadTask.forceSend = isRealTime;
            uploadTask.fileDate = fileName;

            item.type = TaskType.SEND;
            item.task = uploadTask;

            taskQueue.add(item);
            if (null != writerThread) {
                writerThread.wakeUp();
            }
        }
    }

    /**
     * parse the fileName to the fileDate
     */
    public long parseTime(String fileName) {
        // Returns 0 when the text doesn't parse; callers treat any value <= 0 as invalid.
        long fileTime = 0;
        try {
            synchronized (dateFormat) {
                fileTime = dateFormat.parse(fileName).getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fileTime;
    }

    /**
     * compress the log file to the file with the suffix of gzip
     */
    private void compressLogFile(String filePath, boolean deleteAfterCompressed) {
        if (TextUtils.isEmpty(logDir))
            return;
        if (TextUtils.isEmpty(filePath))
            return;
        // filePath is a bare file name inside logDir, e.g. "<millis>", and the gzip goes beside it
        // as "<millis>.gzip".
        String logPath = logDir + File.separator + filePath;
        File logF = new File(logPath);
        if (!logF.exists() || !logF.isFile()) {
            return;
        }
        String gzipPath = logDir + File.separator + filePath + ".gzip";

        if(isLogFileExisting(gzipPath) && deleteAfterCompressed){
            logF.delete();
            return;
        }

        // The plain file is removed only when compression succeeded and deletion was asked for;
        // with false, as before an upload, both files remain.
        boolean isCompressSucess = GzipUtil.compress(logPath, gzipPath);
        if (isCompressSucess && deleteAfterCompressed) {
            logF.delete();
        }
    }

    /**
     * get the time of today start
     */
    public long getTodayStartMillis() {
        // Formatting the current time to a day string and parsing it back cuts off the time of
        // day, e.g. 15:30 local becomes 00:00 of the same day in millis. Returns 0 if either step
        // throws.
        long millis = TimeSync.now();
        long todayTime = 0;
        try {
            synchronized (dateFormat) {
                String todayStr = dateFormat.format(new Date(millis));
                todayTime = dateFormat.parse(todayStr).getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return todayTime;
    }

    /**
     * send the log file to the remote
     */
    private void sendLogToNet(UploadTask task) {
        Log.d(TAG, "doSendLog2Net");

        // Runs on the writer thread; invalid tasks are dropped here, after QueueItem.isValid
        // already checked them once.
        if (TextUtils.isEmpty(logDir) || (task == null) || !task.isValid()) {
            return;
        }

        // The plain day file is gzipped first, without deleting it, so the upload carries every
        // line written so far and logging into that file can go on.
        if (isLogFileExisting(task.fileName)) {
            compressLogFile(task.fileName, false);
        }

        // The network work runs on its own thread, so a slow upload never blocks the writer from
        // draining the queue.
        UploadThread uploadThread = new UploadThread(task);
        uploadThread.start();
    }

    private enum TaskType {WRITE, SEND}

    /**
     * True only when READ_EXTERNAL_STORAGE is granted (0 is PERMISSION_GRANTED), external storage
     * is mounted, and more than 50 MiB is free there; any exception gives false. writeEntry checks
     * this before every line.
     */
    private boolean hasEnoughStorage() {
        boolean hasEnoughStorage = false;
        Context ctx = LogConfig.getContext();
        try {
            if (ctx != null) {
                int checkReadExternalStorage = ContextCompat.checkSelfPermission(ctx, "android.permission.READ_EXTERNAL_STORAGE");
                if (checkReadExternalStorage == 0 && "mounted".equals(Environment.getExternalStorageState())) {
                    File sdcard = Environment.getExternalStorageDirectory();
                    if (sdcard != null) {
                        StatFs statFs = new StatFs(sdcard.getPath());
                        long blockSize = statFs.getBlockSize();
                        long blocks = statFs.getAvailableBlocks();
                        // Both factors are long, so the product can't overflow int on large
                        // volumes.
                        long size = blocks * blockSize;
                        if (size > 50 * 1024 * 1024) {
                            hasEnoughStorage = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasEnoughStorage;
    }

    /**
     * the log entry
     */
    @SuppressWarnings("unused")
    private class LogEntry {
        private boolean isMainThread;
        private long threadId;
        private String threadName;
        private String json = "";
        private String content;
        private long timestamp;
        private int type;

        private void toJson() {
            // json is built once and reused; if building fails it stays empty and writeEntry skips
            // the entry.
            if (!TextUtils.isEmpty(json))
                return;
            try {
                JSONObject logObj = new JSONObject();
                logObj.put("c", content);
                logObj.put("f", type);
                logObj.put("d", timestamp);
                logObj.put("n", threadName);
                logObj.put("i", threadId);
                logObj.put("m", isMainThread);

                json = logObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private boolean hasContent() {
            return !TextUtils.isEmpty(content);
        }
    }

    /**
     * the upload task
     */
    @SuppressWarnings("unused")
    private class UploadTask {
        private String unionId;
        private String fileName;
        private String fileDate;
        private String taskId;
        private int sizeLimit;
        private int uploadType;
        private boolean forceSend;
        private String md5;
        private boolean isWifi;
        private long fileSize;
        private boolean uploaded;
        private int responseCode;

        /**
         * A task needs a file name and a date, plus either a task id or a union id.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(fileName)
                    && !TextUtils.isEmpty(fileDate)
                    && (!TextUtils.isEmpty(taskId) || !TextUtils.isEmpty(unionId));
        }
    }

    /**
     * the item in the write thread
     */
    @SuppressWarnings("unused")
    private class QueueItem {
        private TaskType type;
        private UploadTask task;
        private LogEntry entry;

        private boolean isValid() {
            // && binds tighter than ||, so this reads as a valid SEND with a valid task, or a
            // WRITE with a non-empty entry.
            return null != type && (type == TaskType.SEND && null != task && task.isValid() || type == TaskType.WRITE && null != entry && entry.hasContent());
        }
    }

    /**
     * log writer thread, which will continuously write the log into the file
     */
    private class LogWriterThread extends Thread {
        private final Object lock = new Object();
        /**
         * True while the thread holds the lock and is working; set to false just before it waits,
         * so wakeUp takes the lock only when a notify is needed.
         */
        private volatile boolean waiting;
        private boolean running = true;
        private long lastCleanupTime;

        private FileWriter writer;
        private File logDirectory;

        /**
         * Because run keeps the lock from clearing waiting until wait() releases it, a producer
         * that sees false blocks on the lock until the writer is really waiting. The notify
         * therefore can't be lost between the empty check and the wait.
         */
        private void wakeUp() {
            if (waiting) {
                return;
            }
            synchronized (lock) {
                lock.notify();
            }
        }

        @Override
        public void run() {
            super.run();
            while (running) {
                synchronized (lock) {
                    waiting = true;
                    try {
                        QueueItem item = taskQueue.poll();
                        if (item == null) {
                            waiting = false;
                            // Checked again after the empty poll so an item added in the meantime
                            // is handled without sleeping.
                            if (taskQueue.isEmpty()) {
                                lock.wait();
                            }
                            waiting = true;
                        } else {
                            processItem(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On an InterruptedIOException this loop ends and a new writer thread is
                        // started and stored in writerThread; items still queued are drained by
                        // the new thread.
                        if (e instanceof InterruptedIOException) {
                            running = false;
                            waiting = false;
                            writerThread = new LogWriterThread();
                            writerThread.start();
                        }
                    }
                }
            }
        }

        private void processItem(QueueItem item) {
            if (item == null || !item.isValid()) {
                return;
            }
            if (item.type == TaskType.WRITE) {
                writeEntry(item.entry);
            } else if (item.type == TaskType.SEND) {
                sendLogToNet(item.task);
            }
        }

        private void writeEntry(LogEntry entry) {
            // The directory handle is made lazily on the first write, so it is null if logDir was
            // empty at that time.
            if (logDirectory == null
                    && !TextUtils.isEmpty(logDir)) {
                logDirectory = new File(logDir);
            }

            entry.toJson();
            if (TextUtils.isEmpty(entry.json)) {
                return;
            }
            String json = entry.json;
            // lastCleanupTime starts at 0, so the first write on this thread and the first write
            // of each new day run the cleanup.
            long todayMillis = getTodayStartMillis();
            if (lastCleanupTime != todayMillis) {
                // Files whose leading number is at or below this cutoff are deleted, whether plain
                // or gzipped.
                long minInvalidTime = todayMillis - LogConfig.keepMillis;
                //clear useless logs
                File logLibraryDirectory = new File(logDir);
                if (logLibraryDirectory.isDirectory()) {
                    String[] logFileNames = logLibraryDirectory.list();
                    if (logFileNames != null) {
                        for (String fileName : logFileNames) {
                            try {
                                if (TextUtils.isEmpty(fileName))
                                    continue;
                                // Names split on the dot: a plain day file "<millis>" gives one
                                // part, "<millis>.gzip" gives two. A non-numeric first part throws
                                // in new Long and is skipped by the empty catch.
                                String[] fileNames = fileName.split("\\.");
                                if (fileNames == null)
                                    continue;
                                Long logDateMillis = new Long(fileNames[0]);
                                if (logDateMillis.longValue() <= minInvalidTime) {
                                    File f = new File(logDir + File.separator + fileName);
                                    f.delete();
                                } else if (fileNames.length == 1 && logDateMillis != todayMillis) {
                                    compressLogFile(fileName, true);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                // After the cleanup, lastCleanupTime equals today's start, which is also the name
                // of today's file below.
                lastCleanupTime = todayMillis;
                try {
                    // The old writer still points at the previous day's file, so it is closed and
                    // a new one opened for today.
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                writer = null;
            }
            try {
                // If the directory was removed outside this code, the writer is closed first and
                // the directory made again before the file is reopened.
                if (logDirectory != null && !logDirectory.isDirectory()) {
                    if (writer != null) {
                        writer.close();
                        writer = null;
                    }
                    logDirectory.mkdirs();
                }

                boolean isFileCreate = false;
                File logCacheFile = new File(logDir + File.separator + lastCleanupTime);
                // Effectively true when the file is missing, either a new day or deleted outside
                // this code; the stale writer is dropped so the new file is the one appended to.
                if (!logCacheFile.exists() && !logCacheFile.isFile()) {
                    isFileCreate = true;
                    logCacheFile.createNewFile();
                    if (writer != null) {
                        writer.close();
                        writer = null;
                    }
                }
                if (writer == null) {
                    // Opened in append mode, so reopening an existing day file keeps its earlier
                    // lines.
                    writer = new FileWriter(logCacheFile, true);
                }
                // The header goes only into a file this call created and that is still empty, so
                // it is always the first line.
                if (isFileCreate && (logCacheFile.length() == 0)) {
                    String header = buildLogHeader("");
                    writer.write(header + "\n");
                }
                // The entry is dropped once the file passes maxFileSize or storage is low. The
                // header above is written even then, so the file may hold only a header.
                if ((!logCacheFile.isFile() || (logCacheFile.length() <= LogConfig.maxFileSize)) && hasEnoughStorage()) {
                    if (writer != null) {
                        writer.write(json + "\n");
                        writer.flush();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                // On any write failure the writer is closed and nulled, so the next entry reopens
                // the file rather than reusing a broken stream.
                if (writer != null) {
                    try {
                        writer.close();
                        writer = null;
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * upload thread, as being used tp uploading log file
     */
    private class UploadThread extends Thread {
        private UploadTask task;
        private String filePath;

        public UploadThread(UploadTask task) {
            this.task = task;
            if (!TextUtils.isEmpty(logDir)) {
                // filePath stays null when logDir is empty; run returns on that case before using
                // it.
                filePath = logDir + File.separator + task.fileName + ".gzip";
            }
        }

        /**
         * Stores the digest in task.md5 as lowercase hex and returns true only if the file exists
         * and is fully read. BigInteger drops leading zero digits, so a digest starting 0x0a gives
         * a string starting "a".
         */
        public boolean calculateMd5(String path) {
            FileInputStream fileInputStream = null;
            byte[] buffer = bufferPool.getBuffer(1024);

            try {
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    fileInputStream = new FileInputStream(file);
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    int length = -1;
                    while ((length = fileInputStream.read(buffer)) != -1) {
                        messageDigest.update(buffer, 0, length);
                    }
                    BigInteger bigInteger = new BigInteger(1, messageDigest.digest());
                    task.md5 = bigInteger.toString(16);
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                bufferPool.returnBuffer(buffer);
                try {
                    if (fileInputStream != null)
                        fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        private boolean isWifiConnected() {
            boolean isWifiCon = false;
            if (context != null) {
                // Wi-Fi is decided by comparing the provider's network type name to "wifi",
                // ignoring case; with no context it counts as not Wi-Fi.
                isWifiCon = "wifi".equalsIgnoreCase(networkProvider.getNetworkTypeName());
            }
            return isWifiCon;
        }

        private boolean sendKickRequest() {
            boolean kicked = false;

            // Reported in whole kilobytes, rounded down, e.g. 1536 bytes gives 1.
            int fileSizeKB = (int) (task.fileSize / 1024);
            StringBuilder paramBuilder = new StringBuilder("");
            paramBuilder.append("taskId=").append(task.taskId)
                    .append("&fileSize=").append(fileSizeKB)
                    .append("&upload=").append(task.uploaded)
                    .append("&isWifi=").append(task.isWifi)
                    .append("&clienttype=").append("android")
                    .append("&kickCode=").append(task.responseCode);

            InputStream kickIns;
            Map<String, String> headers;
            byte[] kickResponse;
            // The form body is encoded with the platform default charset; the values are sent
            // without URL encoding.
            kickIns = new ByteArrayInputStream(paramBuilder.toString().getBytes());
            headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            kickResponse = postData("https://log.example/logger/kick.json", kickIns, headers);

            // Success means a 200 reply whose JSON has "success": true; a null reply, a non-200
            // status, or bad JSON all give false.
            if (kickResponse != null) {
                String responses = null;
                try {
                    responses = new String(kickResponse);
                    if (!TextUtils.isEmpty(responses)
                            && new JSONObject(responses).optBoolean("success", false)) {
                        kicked = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return kicked;
        }

        /**
         * Direct upload for uploadType 1; success means the reply JSON has "status" equal to
         * "success". The file stream is closed by postData.
         */
        private boolean uploadLogFile() {
            boolean isSucess = false;
            try {
                InputStream fin = new FileInputStream(filePath);
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "binary/octet-stream");
                headers.put("unionid", task.unionId);
                headers.put("filedate", task.fileDate);
                headers.put("clienttype", "android");
                headers.put("md5", task.md5);
                headers.put("version", "1");
                byte[] uploadResp = postData("https://push.example/sharkpush/sdklog/uploadlog", fin, headers);
                if (uploadResp != null) {
                    String ret = new String(uploadResp);
                    if (!TextUtils.isEmpty(ret)) {
                        JSONObject retJson = new JSONObject(ret);
                        String status = retJson.optString("status");
                        if ("success".equals(status)) {
                            isSucess = true;
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return isSucess;
        }

        /**
         * Upload after a kick for uploadType 2; it sends taskId and treats a boolean "success"
         * field as the result.
         */
        private boolean uploadFile() {
            boolean isSucess = false;
            try {
                InputStream fin = new FileInputStream(filePath);
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "binary/octet-stream");
                headers.put("unionid", task.unionId);
                headers.put("filedate", task.fileDate);
                headers.put("clienttype", "android");
                headers.put("taskId", task.taskId);
                headers.put("md5", task.md5);
                headers.put("loganVersion", "1");
                byte[] uploadResp = postData("https://log.example/logger/upload.file", fin, headers);
                if (uploadResp != null) {
                    String ret = new String(uploadResp);
                    if (!TextUtils.isEmpty(ret)) {
                        JSONObject retJson = new JSONObject(ret);
                        boolean status = retJson.optBoolean("success", false);
                        if (status) {
                            isSucess = true;
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return isSucess;
        }

        /**
         * Streams uin into a POST body and returns the response body only on HTTP 200; any
         * exception or other status gives null. uin is always closed here, so callers pass
         * ownership of the stream. Connect and read each time out after 15 seconds.
         */
        private byte[] postData(String url, InputStream uin, Map<String, String> headers) {
            HttpURLConnection httpConn = null;
            InputStream in = null;
            OutputStream out = null;
            byte[] response = null;
            byte[] buffer = bufferPool.getBuffer(1024);

            try {
                URL uploadUrl = new URL(url);
                httpConn = (HttpURLConnection) uploadUrl.openConnection();
                for (Map.Entry<String, String> entity : headers.entrySet()) {
                    httpConn.addRequestProperty(entity.getKey(), entity.getValue());
                }
                httpConn.setReadTimeout(15000);
                httpConn.setConnectTimeout(15000);
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                httpConn.setRequestMethod("POST");
                out = httpConn.getOutputStream();

                int l;
                while ((l = uin.read(buffer)) != -1) {
                    out.write(buffer, 0, l);
                }
                out.flush();

                int code = httpConn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    in = httpConn.getInputStream();
                    while ((l = in.read(buffer)) != -1) {
                        bout.write(buffer, 0, l);
                    }
                    response = bout.toByteArray();
                }
            } catch (Exception e) {
                // any failure yields a null response
            } finally {
                bufferPool.returnBuffer(buffer);
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (uin != null) {
                    try {
                        uin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }
            return response;
        }

        @Override
        public void run() {
            super.run();

            if (task == null) {
                return;
            }
            if (TextUtils.isEmpty("" + task.fileName))
                return;
            if (TextUtils.isEmpty(logDir))
                return;
            // filePath is the gzip made by sendLogToNet before this thread started; if it is
            // missing, a type 2 task still reports a kick with uploaded false and code 401, so
            // that outcome is sent to the kick endpoint.
            File logFile = new File(filePath);
            if(!logFile.exists() || !logFile.isFile()){
                if(task.uploadType == 2){
                    task.uploaded = false;
                    task.isWifi = isWifiConnected();
                    task.responseCode = 401;
                    sendKickRequest();
                }
                return;
            }
            // No upload happens without a hash, since both upload methods send it as the md5
            // header.
            if (!calculateMd5(filePath) || TextUtils.isEmpty(task.md5)) {
                return;
            }

            if (task.uploadType == 1) {
                uploadLogFile();
            } else if (task.uploadType == 2) {
                //先发sendKick
                task.isWifi = isWifiConnected();
                // fileSize is in bytes, and sizeLimit is compared to it directly.
                task.fileSize = logFile.length();
                // Off Wi-Fi, a file larger than sizeLimit is reported with code 406 and not
                // uploaded; e.g. sizeLimit 102400 with a 200000-byte file gives 406. Otherwise,
                // and always on Wi-Fi, the code is 200 and the upload follows.
                if (!task.isWifi) {
                    if (task.sizeLimit < task.fileSize) {
                        task.responseCode = 406;
                        task.uploaded = false;
                    } else {
                        task.responseCode = 200;
                        task.uploaded = true;
                    }
                } else {
                    task.responseCode = 200;
                    task.uploaded = true;
                }

                sendKickRequest();
                // The kick goes first in every case; the file is sent only when the kick decision
                // above allowed it, whatever the kick reply was.
                if (task.uploaded) {
                    uploadFile();
                }
            }

            // Only today's gzip is deleted after the attempt, whatever the result; gzips of
            // earlier days stay until writeEntry's cleanup expires them.
            if (task.fileName.equals("" + getTodayStartMillis())) {
                logFile.delete();
            }
        }
    }
}
