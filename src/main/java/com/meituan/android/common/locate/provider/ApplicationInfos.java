/*
 * Holds the host app's package name and version name in one process-wide instance, built lazily
 * from the first Context passed to getInstance.
 */
package com.meituan.android.common.locate.provider;

import android.content.Context;
import android.content.pm.PackageManager;

import com.meituan.android.common.locate.util.LogUtils;

public class ApplicationInfos {
	
	private static ApplicationInfos applicationInfos;
	
	public String platformName;
	public String platformVersion;
	
	/**
	 * A null context leaves both fields null, and a failed package lookup leaves only the version
	 * null after logging.
	 */
	private ApplicationInfos(Context context) {
		if (context != null){
			platformName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			try {
				platformVersion = pm.getPackageInfo(platformName, 0).versionName;
			} catch (Exception e) {
				LogUtils.log(getClass(), e);
			}
		}
	}

	/**
	 * Synchronized so only one instance is built; later calls ignore their context, even if the
	 * first was null.
	 */
	public static synchronized ApplicationInfos getInstance(Context context) {
		if (applicationInfos == null) {
			applicationInfos = new ApplicationInfos(context);
		}
		return applicationInfos;
	}
}
