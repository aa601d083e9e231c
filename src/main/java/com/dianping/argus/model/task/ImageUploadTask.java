/*
 * Uploads stored screenshots one by one on the image thread. For each row, a missing file removes
 * the row, an image older than seven days loses both file and row, and anything else is sent with
 * its tag as the fingerprint. A successful upload deletes row and file; a failed one keeps both
 * for the next run and records a failure. Nothing happens while code reporting is disabled or no
 * reporter is set.
 */
package com.dianping.argus.model.task;

import com.dianping.argus.CodeArgus;
import com.dianping.argus.core.ArgusManager;
import com.dianping.argus.model.PendingBatch;
import com.dianping.argus.model.ReportUrls;
import com.dianping.argus.spider.LogDatabaseHelper;
import com.dianping.argus.spider.net.DataReporter;
import com.dianping.argus.spider.net.ReportResponse;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ImageUploadTask extends ReportTask
{

	private ArgusManager manager;

	public ImageUploadTask(ArgusManager manager) {
		this.manager = manager;
	}

	@Override
	public void run()
	{
		if (!CodeArgus.isCodeEnable())
		{
			return;
		}
		LogDatabaseHelper storage = manager.getStorage();
		DataReporter reporter = manager.getReporter();
		if (reporter != null)
		{
			PendingBatch batch = storage.queryImages();
			if (batch.hasEntries())
			{
				List<Integer> ids = batch.ids;
				// ids and entries are parallel lists, so index i pairs a row id with its image
				// data.
				for (int i = 0; i < ids.size(); i++)
				{
					JSONObject image = batch.entries.get(i);
					String path = image.optString("path");
					String tag = image.optString("tag");
					long time = image.optLong("time");

					File file = new File(path);
					if (!file.exists())
					{
						storage.deleteImage(ids.get(i));
						continue;
					}
					// screenshots older than seven days are discarded
					boolean isValid = time > (System.currentTimeMillis() - (1000L * 60 * 60 * 24 * 7));
					if (!isValid)
					{
						file.delete();
						storage.deleteImage(ids.get(i));
						continue;
					}

					Map<String, String> params = new HashMap<String, String>();
					params.put("fingerprint", tag);
					ReportResponse reponse = reporter.reportImageSync(ReportUrls.getScreenshotUrl(),
																	  path,
																	  params);
					if (reponse != null && reponse.isSuccess())
					{
						storage.deleteImage(ids.get(i));
						file.delete();
					}
					else
					{
						// The file and row stay and are retried on the next run, so each failed
						// attempt adds another failure record until the upload succeeds or the
						// image expires.
						saveFailedReport(manager.getContext(),
										 ReportUrls.getScreenshotUrl(),
										 reponse,
										 manager.getEnvironment());
					}
				}
			}
		}
	}

}
