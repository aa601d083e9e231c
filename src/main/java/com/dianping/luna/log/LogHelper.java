/*
 * Tracks each order's print steps in SQLite and reports orders whose steps stopped short.
 * insertLog writes a row holding the first step, updateLog appends later steps and stores the
 * expected next one, and reportPendingLogs scans all rows: finished rows are deleted, and stalled
 * ones become FailedOrderLog entries in the shared pendingLogs list, which is uploaded as JSON.
 * Stalled rows are removed only after the server response lists their order ids, so a failed
 * upload leaves them for the next report. Database errors in insertLog, updateLog and deleteLog
 * are caught and only logged; reportPendingLogs does not catch them.
 */
package com.dianping.luna.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.a_2;
import com.dianping.dataservice.mapi.c;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.luna.app.LunaApplication;
import com.dianping.luna.app.mvp.handler.DPHandlerConverter;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.dish.main.model.ApiUrls;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogHelper {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * Maps each step key to the text used in failure messages; every value nextActionFor can
     * return has an entry except end, error and unknown, which fall back to the unknown-step
     * message.
     */
    public static final HashMap<String, String> printLogMessages =
            new HashMap<String, String>(){
                {
                    put("detail_manual_print_req", "详情页手动打印请求");
                    put("detail_manual_print_req_success", "详情页手动打印请求成功");
                    put("detail_manual_print_req_fail", "详情页手动打印请求失败");
                    put("list_manual_print_req", "列表页手动打印请求");
                    put("list_manual_print_req_success", "列表页手动打印请求成功");
                    put("list_manual_print_req_fail", "列表页手动打印请求失败");
                    put("auto_print_order", "订单自动打印");
                    put("auto_print_reserve", "备餐提醒自动打印");
                    put("call_print_order", "发起订单打印");
                    put("call_print_reserve", "发起备餐提醒自动打印");
                    put("print_start", "打印功能调起");
                    put("print_task_start", "打印任务开始");
                    put("print_task_end", "打印任务结束");
                    put("print_task_success", "打印任务成功");
                    put("print_task_fail", "打印任务失败");
                    put("print_report", "上报打印结果");
                    put("print_report_manual_req", "手动打印上报请求");
                    put("print_report_auto_req", "自动打印上报请求");
                    put("print_report_req_success", "上报请求成功");
                    put("print_report_req_fail", "上报请求失败");
                }
            };

    private LogDatabaseHelper dbHelper;
    /**
     * Reused by each reportPendingLogs call, which clears it first; uploadPendingLogs turns it
     * into JSON before the request is sent, so a later clear does not change a request already
     * built.
     */
    private ArrayList<FailedOrderLog> pendingLogs = new ArrayList<>();

    public LogHelper(Context context) {
        dbHelper = new LogDatabaseHelper(context);
    }

    /**
     * Returns null when the application object is not a LunaApplication, so callers must check the
     * result before use.
     */
    public static LogHelper getInstance() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{}, null, patchRedirect, true, 2759)) {
            return (LogHelper) PatchProxy.accessDispatch(new Object[]{}, null, patchRedirect, true, 2759);
        } else if (!(LunaApplication.instance() instanceof LunaApplication)) {
            return null;
        }

        return ((LunaApplication)LunaApplication.instance()).getLogHelper();
    }

    /**
     * Records the first step of an order: the step key goes into curactionchain and the current
     * time into starttimemills, while nextaction and failmsg start as empty strings, so a fresh
     * row is reported only once it is more than five minutes old.
     */
    public void insertLog(String orderViewId,String printSource, String curActionChain){
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{orderViewId, printSource, curActionChain}, this, patchRedirect, false, 2760)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderViewId, printSource, curActionChain}, this, patchRedirect, false, 2760);
            return;
        }
        try{
                ContentValues values = new ContentValues();
                values.put(LogDatabaseHelper.Fields.ORDERVIEWID, orderViewId);
                values.put(LogDatabaseHelper.Fields.STARTTIMEMILLS, System.currentTimeMillis());
                values.put(LogDatabaseHelper.Fields.PRINTSOURCE, printSource);
                values.put(LogDatabaseHelper.Fields.CURACTIONCHAIN, curActionChain);
                values.put(LogDatabaseHelper.Fields.NEXTACTION, "");
                values.put(LogDatabaseHelper.Fields.FAILMSG, "");
                dbHelper.getWritableDatabase().execSQL("insert into " + LogDatabaseHelper.TABLE + "("+
                        LogDatabaseHelper.Fields.ORDERVIEWID +","+
                        LogDatabaseHelper.Fields.STARTTIMEMILLS +","+
                        LogDatabaseHelper.Fields.PRINTSOURCE +","+
                        LogDatabaseHelper.Fields.CURACTIONCHAIN +","+
                        LogDatabaseHelper.Fields.NEXTACTION +","+
                        LogDatabaseHelper.Fields.FAILMSG + ") "+
                        "values(?,?,?,?,?,?)", new Object[]{orderViewId, System.currentTimeMillis(), printSource, curActionChain, "", ""});
            Log.d("logHelper insert",  "| insert log. OrderViewId=" + orderViewId + ", ActionChain=" + curActionChain+ ", PrintSource=" + printSource);
        }catch(Exception e){
            // A failure is only logged, so the caller never learns that the row was not written.
            Log.d("logHelper insert error", e.toString());
        }
    }

    /**
     * Appends the second argument to the stored chain and replaces nextaction; for example, chain
     * auto_print_order with call_print_order becomes auto_print_order,call_print_order.
     */
    public void updateLog(String orderViewId, String printSource, String nextAction) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{orderViewId, printSource, nextAction}, this, patchRedirect, false, 2761)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderViewId, printSource, nextAction}, this, patchRedirect, false, 2761);
            return;
        }
        try {
            Cursor cursor = dbHelper.getWritableDatabase().rawQuery("select " +
                    LogDatabaseHelper.Fields.ORDERVIEWID + "," +
                    LogDatabaseHelper.Fields.CURACTIONCHAIN + " from " + LogDatabaseHelper.TABLE +
                    " where " + LogDatabaseHelper.Fields.ORDERVIEWID + "=?", new String[]{orderViewId});

            if (cursor != null) {
                // moveToNext positions the cursor on the first matching row; when no row matches,
                // reading column 1 throws and the catch only logs it, so nothing is updated.
                cursor.moveToNext();
                String curActionChain = cursor.getString(1);
                // The where clause matches every row with this order id, and each of them gets the
                // chain read from the first row plus the new step.
                dbHelper.getWritableDatabase().execSQL("update " + LogDatabaseHelper.TABLE + " set " +
                        LogDatabaseHelper.Fields.CURACTIONCHAIN + "=?, " +
                        LogDatabaseHelper.Fields.NEXTACTION + "=? where " +
                        LogDatabaseHelper.Fields.ORDERVIEWID  + "=?", new Object[]{curActionChain + "," + printSource, nextAction, orderViewId});
                Log.d("logHelper update", "| update log. OrderViewId=" + orderViewId + ", ActionChain="
                        + curActionChain + "," + printSource + ", NextAction=" + nextAction);
            }
            cursor.close();
        }catch (Exception e){
            Log.d("logHelper update error",  e.toString());
        }

    }

    /**
     * Removes every row for the order id; it is called for finished rows during a report and for
     * ids the server confirms.
     */
    public void deleteLog(String orderViewId){
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{orderViewId}, this, patchRedirect, false, 2762)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderViewId}, this, patchRedirect, false, 2762);
            return;
        }
        try{
            dbHelper.getWritableDatabase().execSQL("delete from " + LogDatabaseHelper.TABLE + " where " +
                    LogDatabaseHelper.Fields.ORDERVIEWID + " = ?", new Object[]{orderViewId});

            Log.d("logHelper delete", "| delete log. OrderViewId=" + orderViewId);
        }catch (Exception e){
            Log.d("logHelper delete error",  e.toString());
        }

    }

    // 上报未处理完整的打印日志
    public void reportPendingLogs(){
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{}, this, patchRedirect, false, 2764)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, patchRedirect, false, 2764);
            return;
        }
        // The id > 0 filter matches every row, since autoincrement ids start at 1; column 0 is the
        // order view id, which the loop names id.
        Cursor cursor = dbHelper.getWritableDatabase().rawQuery("select " +
                LogDatabaseHelper.Fields.ORDERVIEWID + "," +
                LogDatabaseHelper.Fields.STARTTIMEMILLS + "," +
                LogDatabaseHelper.Fields.PRINTSOURCE + "," +
                LogDatabaseHelper.Fields.CURACTIONCHAIN + "," +
                LogDatabaseHelper.Fields.NEXTACTION + " from "+
                LogDatabaseHelper.TABLE +" where "+LogDatabaseHelper.Fields.ID + " > ?", new String[]{"0"});

        // Clearing drops the entries from the previous report, so only rows found in this scan are
        // uploaded.
        pendingLogs.clear();
        if(cursor!= null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                long startTimeMills = cursor.getLong(1);
                String printSource = cursor.getString(2);
                String curActionChain = cursor.getString(3);
                String nextAction = cursor.getString(4);

                // 日志完整，删除记录
                if (nextAction != null && nextAction.equals("end")) {
                    Log.d("logHelper record", "| remove log. OrderViewId=" + id
                            + ", ActionChain=" + curActionChain + ", PrintSource=" + printSource);
                    deleteLog(id);
                    continue;
                }

                // 日志不完整，5分钟后上报
                if (nextAction == null || nextAction.equals("error") || System.currentTimeMillis() - startTimeMills > 5*60*1000){
                    Log.d("logHelper record", "| need report log. OrderViewId=" + id
                            + ", ActionChain=" + curActionChain + ", PrintSource=" + printSource);

                    // An empty or unknown next step is inferred from the chain; nextActionFor
                    // matches the whole chain string, so only a single-step chain such as
                    // print_task_start yields a known step (print_task_end), while a comma-joined
                    // chain gives unknown.
                    if (TextUtils.isEmpty((CharSequence) nextAction) || nextAction.equals("unknown") ){
                        nextAction = nextActionFor(curActionChain, printSource);
                    }
                    // The message is the unknown-step text when the step is unknown or has no
                    // entry in printLogMessages; otherwise it is the step's text followed by the
                    // not-completed suffix, so print_task_end gives its own text plus that suffix.
                    String failMsg = nextAction.equals("unknown") ? "下一步操作未知" :
                            TextUtils.isEmpty(printLogMessages.get(nextAction)) ? "下一步操作未知" : printLogMessages.get(nextAction) + "未完成" ;

                    pendingLogs.add(new FailedOrderLog(id, curActionChain, printSource, nextAction, failMsg));
                }
            }
        }
        cursor.close();

        // The upload runs only when at least one row stalled, so an empty scan sends nothing.
        if (pendingLogs.size() > 0){
            uploadPendingLogs();
        }
    }

    /**
     * Sends the pending logs as one parameter pair, the key orderinfolist followed by the JSON
     * text, to ApiUrls.reportFailUrl; the listener below handles the response.
     */
    private void uploadPendingLogs() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{}, this, patchRedirect, false, 2765)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, patchRedirect, false, 2765);
            return;
        }
        ArrayList<String> params = new ArrayList<>();
        params.add("orderinfolist");
        params.add(toJson(pendingLogs));

        c mapiRequest = a_2.a(ApiUrls.reportFailUrl, params.toArray(new String[params.size()]));
        DPHandlerConverter handler = new DPHandlerConverter(new ResultListener(){
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public void onResult(RequestResult result) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, patchRedirect, false, 2768)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, patchRedirect, false, 2768);
                    return;
                }
                // Only SUCCESS deletes rows, and only for the strings the loop takes from a
                // DPObject response under OrderViewIdList; FAILED, any other status, or a
                // non-DPObject body leaves every row in place for the next report.
                switch (result.getStatus()) {
                    case SUCCESS:
                        Log.d("logHelper record", "| report record success");
                        if (result.getData() != null && result.getData() instanceof DPObject) {
                            DPObject dp = (DPObject) result.getData();
                            for (String orderViewId : dp.h("OrderViewIdList")) {
                                deleteLog(orderViewId);
                            }
                        }
                        break;
                    case FAILED:
                        Log.d("logHelper record", "| report record error");
                        break;
                    default:
                        break;
                }
            }
        });
        ServiceLocator.getInstance().getMapiService().exec(mapiRequest, handler);
    }

    /**
     * Builds one JSON object per log, sending printSource under the key type; an entry whose put
     * throws JSONException is skipped, and the rest are still sent.
     */
    private String toJson(ArrayList<FailedOrderLog> pendingLogs) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{pendingLogs}, this, patchRedirect, false, 2766)) {
            return (String) PatchProxy.accessDispatch(new Object[]{pendingLogs}, this, patchRedirect, false, 2766);
        }
        JSONArray jsonArray = new JSONArray();

        for(FailedOrderLog log: pendingLogs){
            try {
                JSONObject obj = new JSONObject();
                obj.put("type", log.printSource);
                obj.put("orderViewId", log.orderViewId);
                obj.put("curActionChain", log.curActionChain);
                obj.put("nextAction", log.nextAction);
                obj.put("failMsg", log.failMsg);

                jsonArray.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Maps the last recorded step to the step expected after it, following the chain from print
     * request to report; print_report branches on printSource, with 1 or 4 leading to the auto
     * report request and anything else to the manual one. print_report_req_fail maps to error and
     * any unmatched key maps to unknown; a null chain throws, as any switch on a null String does.
     */
    public String nextActionFor(String curActionChain, String printSource){
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{curActionChain, printSource}, this, patchRedirect, false, 2767)) {
            return (String) PatchProxy.accessDispatch(new Object[]{curActionChain, printSource}, this, patchRedirect, false, 2767);
        }
        switch (curActionChain){
            case "list_manual_print_req": return "list_manual_print_req_success";
            case "detail_manual_print_req": return "detail_manual_print_req_success";
            case "list_manual_print_req_success": return "call_print_order";
            case "detail_manual_print_req_success": return "call_print_order";
            case "auto_print_order": return "call_print_order";
            case "auto_print_reserve": return "call_print_reserve";
            case "call_print_order": return "print_start";
            case "call_print_reserve": return "print_start";
            case "print_start": return "print_task_start";
            case "print_task_start": return "print_task_end";
            case "print_task_end": return "print_report";
            case "print_report": return "1".equals(printSource) || "4".equals(printSource) ? "print_report_auto_req" : "print_report_manual_req";
            case "print_report_auto_req": return "print_report_req_success";
            case "print_report_manual_req": return "print_report_req_success";
            case "print_report_req_success": return "end";
            case "print_report_req_fail": return "error";
            default: return "unknown";
        }
    }
}
