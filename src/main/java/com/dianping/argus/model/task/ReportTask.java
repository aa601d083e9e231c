/*
 * Base class for the upload Runnables, providing shared failure recording. saveFailedReport
 * appends one JSON record describing a failed request to the LocalStore pending logs, which
 * ArgusManager.uploadLogs later resends to the monitor URL. httpCode is left out when there was no
 * response, and a JSONException still saves whatever fields were already set.
 */
package com.dianping.argus.model.task;

import android.content.Context;
import android.os.Build;

import com.dianping.argus.spider.AppUtils;
import com.dianping.argus.spider.CommonParamsBuilder;
import com.dianping.argus.spider.LocalStore;
import com.dianping.argus.spider.net.ReportResponse;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReportTask implements Runnable
{

	protected void saveFailedReport(final Context context,
									final String url,
									final ReportResponse reportContent,
									final CommonParamsBuilder environment) {
		final JSONObject json = new JSONObject();
		try {
			if (reportContent != null) {
				json.put("httpCode", reportContent.httpCode);
			}
			json.put("url", url);
			json.put("time", System.currentTimeMillis());
			json.put("osVersion", Build.VERSION.RELEASE);
			json.put("appId", environment.getConfig().getAppId());
			json.put("os", "Android");
			json.put("appVersion", AppUtils.getVersionCode(environment.getContext()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LocalStore.savePendingLog(context, json);
	}

}
