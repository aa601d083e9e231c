/*
 * Uploads statistics rows in batches and defers small backlogs. Each run first drops rows older
 * than a day. It then sends every row when the count reaches the threshold, or when forced and
 * non-empty. A smaller non-empty backlog schedules the forced task after the configured interval,
 * so it still goes out after the wait. Success deletes the sent rows; failure keeps them and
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

public class StatisticsReportTask extends ReportTask
{

	private ArgusManager manager;
	private boolean force;

	public StatisticsReportTask(ArgusManager manager, boolean force) {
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
			long time = System.currentTimeMillis();
			// statistics older than one day are dropped
			storage.deleteLogsBefore("statistics", time - 1000L * 60 * 60 * 24);
			int count = storage.countLogsByLevel("statistics");

			if (count >= ReportUrls.getStatisticsThreshold() || (force && count > 0))
			{
				// Cancels any delayed forced run still queued, since this run is sending now. This
				// works because the scheduler posts a single shared forced instance, which
				// removeCallbacks matches by identity.
				manager.getUploadHandler()
						.removeCallbacks(manager.getScheduler().getForcedStatisticsTask());

				PendingBatch batch = storage.queryLogsByLevel("statistics");

				try
				{
					bodyString = URLEncoder.encode(buildPayload(batch).toString(), "utf-8");
				}
				catch (UnsupportedEncodingException e)
				{
					// ignore
					e.printStackTrace();
				}
				String post = "content=" + bodyString;

				ReportResponse reportContent = reporter.reportTextSync(ReportUrls.getStatisticsUrl(),
																	   post);

				if (reportContent != null && reportContent.isSuccess())
				{
					storage.deleteLogsByIds(batch.ids);
				}
				else
				{
					saveFailedReport(manager.getContext(),
									 ReportUrls.getStatisticsUrl(),
									 reportContent,
									 manager.getEnvironment());
				}
			}
			else if (count > 0)
			{
				// With 5 rows, a threshold of 30 and an interval of 15, the forced task runs
				// 15,000 ms later and sends all 5 rows.
				manager.getUploadHandler()
						.postDelayed(manager.getScheduler().getForcedStatisticsTask(),
									 1000 * ReportUrls.getStatisticsIntervalSeconds());
			}
		}
	}

	/**
	 * Builds {"content": [...]} without the platform and SDK fields that the log payload carries.
	 */
	private JSONObject buildPayload(PendingBatch batch)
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
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}

	private JSONArray toJsonArray(List<JSONObject> list)
	{
		JSONArray data = new JSONArray();
		for (JSONObject item : list)
		{
			data.put(item);
		}
		return data;
	}

}
