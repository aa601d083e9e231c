/*
 * Buffers log records and screenshot paths in a local database and drives their upload on
 * background threads. writeLog posts each insert to the database thread, and every finished insert
 * queues the scheduler's log and statistics tasks on the upload thread and its image task on the
 * image thread. start2 queues the forced variants instead and also resends stored failure records
 * on a separate plain thread. A counter of pending inserts caps the database backlog. The single
 * instance keeps the environment from the first getInstance call, and a reporter must be set
 * before anything is uploaded, because every upload path returns early without one.
 */
package com.dianping.argus.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.argus.CodeArgus;
import com.dianping.argus.model.ConfigListener;
import com.dianping.argus.model.PendingBatch;
import com.dianping.argus.model.ReportUrls;
import com.dianping.argus.model.task.ImageUploadTask;
import com.dianping.argus.model.task.LogReportTask;
import com.dianping.argus.model.task.StatisticsReportTask;
import com.dianping.argus.spider.AppUtils;
import com.dianping.argus.spider.CommonParamsBuilder;
import com.dianping.argus.spider.LocalStore;
import com.dianping.argus.spider.LogDatabaseHelper;
import com.dianping.argus.spider.net.DataReporter;
import com.dianping.argus.spider.net.ReportResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArgusManager {

	protected Context context;

	/**
	 * Shared by all callers; getInstance fills it once and then always returns it.
	 */
	private static ArgusManager instance;

	private CommonParamsBuilder environment;

	protected LogDatabaseHelper storage;

	/**
	 * Number of inserts posted to dbHandler that have not finished yet. It is raised before
	 * posting and lowered in the Runnable's finally block.
	 */
	protected AtomicInteger logCount = new AtomicInteger(0);

	protected final int maxLogCount = 10000;

	protected DataReporter reporter;

	protected ConfigListener configListener;

	/**
	 * Each HandlerThread runs the Runnables posted to its Handler one at a time, in posting order.
	 */
	protected HandlerThread uploadThread;

	protected Handler uploadHandler;

	protected HandlerThread dbThread;

	protected Handler dbHandler;

	protected HandlerThread imageThread;

	protected Handler imageHandler;

	protected TaskScheduler scheduler;

	private void initUploadThread() {
		uploadThread = new HandlerThread("argus_upload_thread", Process.THREAD_PRIORITY_BACKGROUND);
		uploadThread.start();
		uploadHandler = new Handler(uploadThread.getLooper());
	}

	private void initDbThread() {
		dbThread = new HandlerThread("argus_db_thread", Process.THREAD_PRIORITY_BACKGROUND);
		dbThread.start();
		dbHandler = new Handler(dbThread.getLooper());
	}

	private void initImageThread() {
		imageThread = new HandlerThread("argus_image_thread", Process.THREAD_PRIORITY_BACKGROUND);
		imageThread.start();
		imageHandler = new Handler(imageThread.getLooper());
	}

	public LogDatabaseHelper getStorage() {
		return storage;
	}

	/**
	 * The threads start before TaskScheduler is built. The tasks reach the handlers, storage and
	 * reporter through this manager only when they run.
	 */
	private ArgusManager(final CommonParamsBuilder environment) {
		this.environment = environment;
		this.context = environment.getContext();
		this.storage = new LogDatabaseHelper(context);
		initImageThread();
		initUploadThread();
		initDbThread();
		this.scheduler = new TaskScheduler(this);
	}

	/**
	 * The environment is used only on the first call; later calls return the existing instance
	 * whatever they pass.
	 */
	public static ArgusManager getInstance(final CommonParamsBuilder environment) {
		if (instance == null) {
			instance = new ArgusManager(environment);
		}
		return instance;
	}

	/**
	 * 记录日志，不带截图
	 */
	public void log(final String type, final String currentPageId, final String logLevel, final JSONObject content) {
		// An empty imagePath means no image row is written and the log's image tag stays empty.
		writeLog(type, currentPageId, logLevel, "", content);
	}

	/**
	 * 记录日志，可带截图路径
	 */
	public void writeLog(final String type, final String currentPageId, final String logLevel, final String imagePath,
			final JSONObject content) {
		// Once more than 10000 inserts are pending, new records are dropped without any error
		// being reported.
		if (logCount.get() > 10000) {
			return;
		}
		if (CodeArgus.isDebug()) {
			Log.i("DatabaseLogger", "##Log meesage count : " + logCount.get());
		}
		// The counter rises on the caller's thread before posting, so the cap already sees this
		// record while it waits in the queue.
		logCount.incrementAndGet();
		dbHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					String imageTag = "";
					if (!TextUtils.isEmpty(imagePath)) {
						// The tag is a random UUID followed by the current millisecond time. It
						// links this log row to its image row, and ImageUploadTask sends it as the
						// fingerprint.
						imageTag = UUID.randomUUID().toString() + System.currentTimeMillis();
						storage.insertImage(imagePath, imageTag, System.currentTimeMillis());
					}
					storage.insertLog(type, System.currentTimeMillis(), currentPageId, logLevel, imageTag,
							content.toString());
					// Every stored record queues a non-forced pass. The tasks themselves decide by
					// their thresholds whether anything is sent.
					scheduleTasks(false);
				} catch (Exception e) {
					// A failed insert loses the record; nothing retries it.
					Log.e("DatabaseLogger", e.getMessage());
				} finally {
					// In finally so failed inserts also release their slot; otherwise the count
					// would climb until the cap blocked all logging.
					logCount.decrementAndGet();
				}
			}
		});
	}

	/**
	 * The forced tasks send any non-empty backlog regardless of thresholds. uploadLogs then
	 * resends the stored failure records.
	 */
	public void start2() {
		scheduleTasks(true);
		uploadLogs();
	}

	/**
	 * Log and statistics tasks share the upload thread, so they run one after the other. Images
	 * use their own thread, so a slow image upload does not hold up text reports.
	 */
	private void scheduleTasks(boolean once) {
		if (once) {
			uploadHandler.post(scheduler.getForcedLogTask());
			uploadHandler.post(scheduler.getForcedStatisticsTask());
		} else {
			uploadHandler.post(scheduler.getLogTask());
			uploadHandler.post(scheduler.getStatisticsTask());
		}
		imageHandler.post(scheduler.getImageTask());
	}

	private void uploadLogs() {
		// A new thread is started on each call instead of using uploadThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (reporter == null)
					return;
				// These are the failure records written by saveFailedReport and by this method.
				JSONArray jarrayContent = LocalStore.loadPendingLogs(context);
				if (jarrayContent != null && jarrayContent.length() > 0) {
					String content = jarrayContent.toString();
					try {
						content = URLEncoder.encode(content, "utf-8");
					} catch (UnsupportedEncodingException e) {
						// ignore
						e.printStackTrace();
					}
					// The body is content= followed by the URL-encoded JSON array. If encoding
					// throws, the raw JSON text is sent instead.
					String post = "content=" + content;
					ReportResponse reportContent = reporter.reportTextSync(ReportUrls.getMonitorUrl(), post);
					// On failure, a new record describing this monitor request is added and the
					// old ones stay. On success, the whole pending store is cleared.
					if (reportContent == null || !reportContent.isSuccess()) {
						JSONObject json = new JSONObject();
						try {
							// httpCode is left out when no response came back at all.
							if (reportContent != null) {
								json.put("httpCode", reportContent.httpCode);
							}
							json.put("url", ReportUrls.getMonitorUrl());
							json.put("time", System.currentTimeMillis());
							json.put("osVersion", Build.VERSION.RELEASE);
							json.put("appId", environment.getConfig().getAppId());
							json.put("os", "Android");
							json.put("appVersion", AppUtils.getVersionCode(context));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LocalStore.savePendingLog(context, json);
					} else {
						LocalStore.clearPendingLogs(context);
					}
				}

			}
		}).start();
	}

	public void setReporter(DataReporter reporter) {
		this.reporter = reporter;
	}

	public DataReporter getReporter() {
		return this.reporter;
	}

	public void setConfigListener(ConfigListener configListener) {
		this.configListener = configListener;
	}

	public ConfigListener getConfigListener() {
		return this.configListener;
	}

	public Handler getUploadHandler() {
		return uploadHandler;
	}

	public Context getContext() {
		return context;
	}

	public CommonParamsBuilder getEnvironment() {
		return environment;
	}

	public TaskScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Screenshot files are deleted before clearAll because their paths exist only in the image
	 * table. This runs on the caller's thread, not dbHandler.
	 */
	public void clearCache() {
		PendingBatch images = storage.queryImages();
		for (JSONObject image : images.entries) {
			String path = image.optString("path");
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}
		}
		storage.clearAll();
	}

	/**
	 * Holds a single instance of each task, so the same Runnable object is posted every time.
	 * StatisticsReportTask relies on that to cancel a delayed run by identity.
	 */
	public class TaskScheduler {

		private LogReportTask logTask;

		private LogReportTask forcedLogTask;

		private ImageUploadTask imageTask;

		private StatisticsReportTask statisticsTask;

		private StatisticsReportTask forcedStatisticsTask;

		public TaskScheduler(ArgusManager manager) {
			this.logTask = new LogReportTask(manager, false);
			this.forcedLogTask = new LogReportTask(manager, true);
			this.imageTask = new ImageUploadTask(manager);
			this.statisticsTask = new StatisticsReportTask(manager, false);
			this.forcedStatisticsTask = new StatisticsReportTask(manager, true);
		}

		public LogReportTask getForcedLogTask() {
			return forcedLogTask;
		}

		public StatisticsReportTask getForcedStatisticsTask() {
			return forcedStatisticsTask;
		}

		public ImageUploadTask getImageTask() {
			return imageTask;
		}

		public LogReportTask getLogTask() {
			return logTask;
		}

		public StatisticsReportTask getStatisticsTask() {
			return statisticsTask;
		}
	}

}
