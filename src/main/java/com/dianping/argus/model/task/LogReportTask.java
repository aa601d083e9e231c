/*
 * Sends stored info logs and then error logs to the report URL, one request per level. A level
 * with more than 100 rows is deleted without sending. Otherwise info is sent once it reaches the
 * threshold, or when forced and non-empty, and error is sent whenever any rows exist. Success
 * deletes the sent ids and passes any returned config to the listener; failure keeps the rows and
 * records a failure.
 */
package com.dianping.argus.model.task;

import com.dianping.argus.CodeArgus;
import com.dianping.argus.core.ArgusManager;
import com.dianping.argus.model.PendingBatch;
import com.dianping.argus.model.ReportUrls;
import com.dianping.argus.spider.LogDatabaseHelper;
import com.dianping.argus.spider.net.DataReporter;
import com.dianping.argus.spider.net.ReportResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogReportTask extends ReportTask
{

	private ArgusManager manager;
	/**
	 * Only the info level looks at this flag; it lets a single info row be sent.
	 */
	private boolean force;

	public LogReportTask(ArgusManager manager, boolean force) {
		this.manager = manager;
		this.force = force;
	}

	@Override
	public void run()
	{
		if (!CodeArgus.isCodeEnable())
		{
			return;
		}
		DataReporter reporter = manager.getReporter();
		if (reporter != null)
		{
			String bodyString = "";
			LogDatabaseHelper storage = manager.getStorage();
			int count = storage.countLogsByLevel("info");

			// With 101 info rows all are dropped unsent; with exactly 100 they are sent.
			if (count > 100)
			{
				storage.deleteLogsByLevel("info");
			}
			else if (count >= ReportUrls.getInfoThreshold() || (force && count > 0))
			{
				PendingBatch batch = storage.queryLogsByLevel("info");

				try
				{
					// If encoding throws, bodyString stays empty and the request posts just
					// "content=".
					bodyString = URLEncoder.encode(applyConfig(batch).toString(), "utf-8");
				}
				catch (UnsupportedEncodingException e)
				{
					// ignore
					e.printStackTrace();
				}
				String post = "content=" + bodyString;

				ReportResponse reportContent = reporter.reportTextSync(ReportUrls.getReportUrl(),
																	   post);
				if (reportContent != null && reportContent.isSuccess())
				{
					// Only this batch's ids are deleted, so rows stored by the database thread
					// during the request stay for the next run.
					storage.deleteLogsByIds(batch.ids);
					handleResponse(reportContent);
				}
				else
				{
					saveFailedReport(manager.getContext(),
									 ReportUrls.getReportUrl(),
									 reportContent,
									 manager.getEnvironment());
				}
			}

			// The error level is checked on every run, whatever happened to the info level.
			count = storage.countLogsByLevel("error");
			if (count > 100)
			{
				storage.deleteLogsByLevel("error");
			}
			else if (count > 0)
			{
				PendingBatch batch = storage.queryLogsByLevel("error");
				// Reset because the info branch may have filled it.
				bodyString = "";
				try
				{
					bodyString = URLEncoder.encode(applyConfig(batch).toString(), "utf-8");
				}
				catch (UnsupportedEncodingException e)
				{
					// ignore
					e.printStackTrace();
				}
				String post = "content=" + bodyString;
				ReportResponse reportContent = reporter.reportTextSync(ReportUrls.getReportUrl(),
																	   post);
				if (reportContent != null && reportContent.isSuccess())
				{
					storage.deleteLogsByIds(batch.ids);
					handleResponse(reportContent);
				}
				else
				{
					saveFailedReport(manager.getContext(),
									 ReportUrls.getReportUrl(),
									 reportContent,
									 manager.getEnvironment());
				}
			}
		}
	}

	/**
	 * Builds {"content": [...], "platform": "Android", "sdkVersion": 201}. A null batch gives an
	 * empty content array.
	 */
	private JSONObject applyConfig(PendingBatch batch)
	{
		JSONObject json = new JSONObject();
		try
		{
			if (batch != null)
			{
				json.put("content", toJsonArray(batch.entries));
			}
			else
			{
				json.put("content", new JSONArray());
			}
			json.put("platform", "Android");
			json.put("sdkVersion", 201);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}

	private JSONArray toJsonArray(List<JSONObject> list)
	{
		JSONArray array = new JSONArray();
		for (JSONObject item : list)
		{
			array.put(item);
		}
		return array;
	}

	/**
	 * Acts only when a listener is set and the response JSON holds a "config" object.
	 */
	private void handleResponse(ReportResponse reportContent)
	{
		if (manager.getConfigListener() != null)
		{
			if (reportContent != null && reportContent.isSuccess())
			{
				JSONObject json = reportContent.getJson();
				if (json != null)
				{
					JSONObject config = json.optJSONObject("config");
					if (config != null)
					{
						manager.getConfigListener().configChanged(config);
					}
				}
			}
		}
	}

}
