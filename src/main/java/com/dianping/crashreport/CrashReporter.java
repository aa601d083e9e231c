/*
 * Keeps crash report files in the app's files directory and drives their upload. init must run
 * first, because it sets the static file handles that hasReport, readReport and deleteReport rely
 * on; before that they find no file. sendReports checks each type's switch and file, reads the
 * text, hands it to CrashUploader, and deletes the file only from the upload callback, which runs
 * on the uploader's background thread.
 */
package com.dianping.crashreport;

import android.app.Application;
import android.widget.Toast;

import com.dianping.crashreport.memory.MemoryChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CrashReporter {

	public static File crashReportFile;
	public static File jniCrashReportFile;
	public static File crashReportBackupFile;
	public static File jniCrashReportBackupFile;

	/** 应用程序对象。 */
	private static Application application;

	/** 内存检测器。 */
	private static MemoryChecker memoryChecker;
	public static final String TAG = CrashReporter.class.getSimpleName();

	/** 上一次发生内存溢出的时刻。 */
	public static long lastOutOfMemoryTime = 0;

	/**
	 * 初始化。
	 *
	 * @param app
	 *            应用程序对象。
	 * @param memoryChecker
	 *            内存检测器。
	 */
	public static void init(Application app, MemoryChecker memoryChecker) {
		application = app;
		CrashReporter.memoryChecker = memoryChecker;

		// The null checks make repeated init calls keep the existing files, and only the first
		// call runs the out-of-memory check below.
		if (crashReportFile == null) {
			crashReportFile = new File(application.getFilesDir(), "crash_report");
			crashReportBackupFile = new File(application.getFilesDir(), "crash_report.bak");

			// A marker file beside the report. Its modification time is taken as the moment memory
			// last ran out, and it is deleted so it is read only once.
			File lastOutOfMemoryFile = new File(crashReportFile.getParent(), "out_of_memory");
			if (lastOutOfMemoryFile.exists()) {
				lastOutOfMemoryTime = lastOutOfMemoryFile.lastModified();
				lastOutOfMemoryFile.delete();
			}
			// 最近 10 秒内发生过内存溢出且当前内存不足时，弹出一个 Toast
			if (lastOutOfMemoryTime + 10000 > System.currentTimeMillis() && CrashReporter.memoryChecker.isLowMemory()) {
				Toast.makeText(application, "内存不足", Toast.LENGTH_LONG).show();
			}
			lastOutOfMemoryTime = 0;

		}
		if (jniCrashReportFile == null) {
			jniCrashReportFile = new File(application.getFilesDir(), "jni_crash_report");
			jniCrashReportBackupFile = new File(application.getFilesDir(), "jni_crash_report.bak");
		}

	}

	/**
	 * 判断当前有没有崩溃日志（ANR 类型开启即视为有）。
	 */
	public static boolean hasReport(int crashType) {
		boolean hasReport = false;
		// A disabled type always gives false, even when its file exists on disk.
		if (CrashConfig.isCrashTypeEnabled(crashType)) {
			if (crashType == CrashConfig.CRASH_TYPE_CRASH) {
				if (crashReportFile != null && crashReportFile.exists()) {
					hasReport = true;
				}
			} else if (crashType == CrashConfig.CRASH_TYPE_JNI) {
				if (jniCrashReportFile != null && jniCrashReportFile.exists()) {
					hasReport = true;
				}
			} else if (crashType == CrashConfig.CRASH_TYPE_ANR) {
				hasReport = true;
			}
		}
		return hasReport;
	}

	/**
	 * 读取崩溃日志文件内容，超过 64000 字节时返回 null。
	 */
	public static String readReport(int crashType) {
		File file = null;
		String report = null;
		// Besides the two crash constants, 3 and 4 select the backup files, and any other value
		// leaves file null so null is returned.
		if (crashType == CrashConfig.CRASH_TYPE_CRASH) {
			file = crashReportFile;
		} else if (crashType == CrashConfig.CRASH_TYPE_JNI) {
			file = jniCrashReportFile;
		} else if (crashType == 3) {
			// Java Crash 备份
			file = crashReportBackupFile;
		} else if (crashType == 4) {
			// JNI Crash 备份
			file = jniCrashReportBackupFile;
		}
		if (file != null) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(file);
				// available() serves as the file size here. Larger files give null, and the bytes
				// are decoded with the platform default charset.
				if (is.available() <= 64000) {
					byte[] bytes = new byte[is.available()];
					is.read(bytes);
					report = new String(bytes);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return report;
	}

	public static boolean deleteReport(int crashType) {
		boolean result = false;
		// Only the two main report files can be deleted here; every other type returns false.
		if (crashType == CrashConfig.CRASH_TYPE_CRASH) {
			result = crashReportFile != null ? crashReportFile.delete() : false;
		} else if (crashType == CrashConfig.CRASH_TYPE_JNI) {
			result = jniCrashReportFile != null ? jniCrashReportFile.delete() : false;
		}
		return result;
	}

	/**
	 * 发送崩溃日志文件，成功发送完成之后会删除这些日志。
	 *
	 */
	public static void sendReports() {
		// Java Crash
		if (CrashConfig.isCrashTypeEnabled(CrashConfig.CRASH_TYPE_CRASH) && hasReport(CrashConfig.CRASH_TYPE_CRASH)) {
			// readReport can return null for a missing or oversized file, in which case sendReport
			// does nothing and the file stays.
			CrashUploader.sendReport(CrashConfig.CRASH_TYPE_CRASH, readReport(CrashConfig.CRASH_TYPE_CRASH),
					new CrashUploader.Callback() {
						@Override
						public void onUploaded() {
							// Runs on the upload thread and only after a 200 response, so a failed
							// upload leaves the file for the next call.
							deleteReport(CrashConfig.CRASH_TYPE_CRASH);
						}
					});
		}
		// JNI Crash
		if (CrashConfig.isCrashTypeEnabled(CrashConfig.CRASH_TYPE_JNI) && hasReport(CrashConfig.CRASH_TYPE_JNI)) {
			CrashUploader.sendReport(CrashConfig.CRASH_TYPE_JNI, readReport(CrashConfig.CRASH_TYPE_JNI),
					new CrashUploader.Callback() {
						@Override
						public void onUploaded() {
							deleteReport(CrashConfig.CRASH_TYPE_JNI);
						}
					});
		}
	}
}
