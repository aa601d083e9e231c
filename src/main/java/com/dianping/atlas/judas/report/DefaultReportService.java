/*
 * Uploads an LxBlock of JSON events. ReportPayloadBuilder.buildEventJson rewrites each item, and
 * the results are collected into one array. That array is wrapped with the shared header from
 * buildCommonParams and an msid taken from the first event, then gzipped and posted through
 * FormPoster. If one item fails, the failure is logged through CodeArgus when that class is
 * present and the item is skipped; any other failure makes report return false. In debug mode
 * items are flagged and printed, and with GAHelper.alwaysReport each event is also posted on its
 * own to a mock endpoint.
 */
package com.dianping.atlas.judas.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.argus.CodeArgus;
import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.api.Converter;
import com.dianping.atlas.judas.api.ReportOptions;
import com.dianping.atlas.judas.api.ReportService;
import com.dianping.atlas.judas.cache.LxBlock;
import com.dianping.bee.BeeManager;
import com.dianping.bee.http.ByteUtils;
import com.dianping.bee.http.FormPoster;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultReportService implements ReportService<LxBlock>
{

	/**
	 * Used only to build the common header through buildCommonParams.
	 */
	private Context				context;

	/**
	 * Source of the user and device identifiers for the header, and of the union id header sent
	 * with mock posts.
	 */
	private ReportInfo reportInfo;

    /**
     * Set once in the constructor by probing for CodeArgus; when false, logError only prints a
     * warning in debug mode.
     */
    private boolean argusEnabled;

	public DefaultReportService(Context context, ReportInfo reportInfo)
	{
		// 检查下Bee是否存在
		try
		{
            // Fails fast at construction when the Bee networking classes are absent, since report
            // posts through BeeManager and FormPoster.
            Class.forName("com.dianping.bee.Bee");

		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException("DefaultReportService must be used with Bee");
		}

		this.context = context;
        this.reportInfo = reportInfo;

        try
        {
            // Reflection probe so CodeArgus is called only when it is on the classpath; its
            // absence is not an error.
            Class.forName("com.dianping.argus.CodeArgus");
            argusEnabled = true;
        }
        catch (ClassNotFoundException e)
        {
            argusEnabled = false;
        }
	}

	@Override
	public boolean report(LxBlock block)
	{
		// Null or empty blocks are rejected before any JSON is built, returning false without
		// touching the network.
		if (block == null || !block.hasItems())
		{
			return false;
		}

		try {
			JSONArray items = new JSONArray();
			// Each item is consumed in place: the debug flag is added and buildEventJson removes
			// the fields it maps, so reporting the same block a second time sends stripped items.
			for (JSONObject item : block.items)
            {
                JSONObject event = null;
                try {

                    // The debug flag is not a recognised field, so buildEventJson always leaves it
                    // in val_val.custom rather than in val_lab.
                    if (GAHelper.isDebug())
                    {
                        // debug模式下在json中添加一个标志位
                        item.put("debug", 1);
                    }

                    // Returns null when the item has no event_type; a non-numeric timestamp or seq
                    // throws here, goes to logError and skips only this item.
                    event = ReportPayloadBuilder.buildEventJson(item);
                } catch (Exception e) {
                    logError(e, item.toString());
                }

                // Only built events count; if none survive, nothing is posted and false is
                // returned.
                if (event != null)
                {
                    items.put(event);

                    if (GAHelper.isDebug()) // debug模式下将JSON数据打印到控制台
                    {
                        Log.i("Atlas_Judas", event.toString());
                    }
                    // 上传一份到mock服务
                    if (GAHelper.alwaysReport)
                    {
                        // This mock post sits outside the per-item try, so an exception from it
                        // reaches the outer catch and ends the whole report with false; each event
                        // goes as its own request with a fresh header.
                        JSONObject test_json = new JSONObject();
                        JSONObject ga = ReportPayloadBuilder.buildCommonParams(context, reportInfo);
                        test_json.put("ga", ga);
                        test_json.put("essential", event);

                        FormPoster.post(BeeManager.getBeeLine("default").newBee()
                                .setDestUrl("http://appmock.example/mobile-watch-auto-ga.js")
                                .addHeader("MKOriginHost", "appmock.example")
                                .addHeader("MKScheme", "http")
                                .addHeader("MKTunnelType", "http")
                                .addHeader("MKUnionId", reportInfo.getUniondId())
                                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                                .setInfo(test_json.toString().getBytes("UTF-8")));
                    }
                }
            }

            if (items.length() > 0) {

                String sessionID = "";
                // buildEventJson moves atlas_judas_session_id into val_val.custom.session_id, so
                // for example a first item with atlas_judas_session_id s1 gives msid s1, and that
                // one value covers every event in the block.
                JSONObject firstItem = (JSONObject)items.get(0);

                // 取第一个Item的sessionID
                if (firstItem != null && firstItem.has("val_val")) {
                    JSONObject val_val = (JSONObject)(firstItem.opt("val_val"));
                    JSONObject custom = (JSONObject)val_val.opt("custom");
                    if (custom != null) {
                        sessionID = (String)custom.opt("session_id");
                    }
                }

                // 如果拼装的items不空
                JSONObject payload = ReportPayloadBuilder.buildCommonParams(context, reportInfo);
                // Without a session id the msid key is left out rather than sent empty.
                if (!TextUtils.isEmpty(sessionID)) {
                    payload.put("msid", sessionID);
                }
                payload.put("evs", items);

                // The server receives a one-element array holding the header with its evs list.
                JSONArray array = new JSONArray();
                array.put(payload);

                // The body is gzipped to match the Content-Encoding header, and report returns
                // FormPoster's isSuccess result directly.
                return FormPoster.post(BeeManager.getBeeLine("default").newBee()
                        .setDestUrl("http://report.example/")
                        .addHeader("Content-Type", "application/json;charset=UTF-8")
                        .addHeader("Content-Encoding", "gzip")
                        .setInfo(ByteUtils.gzipString(array.toString())))
                        .isSuccess();

            }
		} catch (Exception e) {
            // Any exception from header building, mock posting, compression or the post itself is
            // logged with the whole block and reported as failure.
            logError(e, block.toString());
        }

        return false;
	}

	@Override
	public Converter<LxBlock> getConverter()
	{
		return null;
	}

	@Override
	public ReportOptions getOptions()
	{
		return null;
	}

    /**
     * 如果argusEnabled, 则上报出错信息
     */
    private void logError(final Exception e, final String content) {

        // Without CodeArgus the error is dropped; only debug mode prints a warning.
        if (!argusEnabled) {
            if (GAHelper.isDebug())
            {
                Log.w("DefaultReportService", "Argus is not support");
            }
            return;
        }

        // 将stack trace打印成json
        JSONObject content_info = new JSONObject();
        try
        {
            // The record carries the exception, up to ten stack frames and the content that
            // failed.
            content_info.put("exception", e);
            content_info.put("info", stackTraceToJson(e));
            content_info.put("content", content);
        } catch (Exception e1)
        {
            // If building the record fails, the JSON error message is sent first and the partly
            // filled record is still sent below.
            CodeArgus.e("com.dianping.atlas.base.BaseApplication_reportSync", e1.getMessage());
        }

        CodeArgus.e("com.dianping.atlas.base.BaseApplication_reportSync", content_info.toString());

    }

    /**
     * 将StackTraceElement 转成 JSONArray, 最多10条
     */
    private JSONArray stackTraceToJson(final Exception e) {
        // Returns null for a null exception; otherwise it holds at most the first ten frames as
        // strings, so a 25-frame trace yields 10 entries.
        JSONArray json = null;
        if (e != null) {
            json = new JSONArray();
            int count = 0;
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            for (StackTraceElement element : stackTraceElements)
            {
                json.put(element.toString());

                count++;

                if (count >= 10) {
                    break;
                }
            }

        }

        return json;
    }
}
