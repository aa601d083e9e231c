/*
 * Maps flat event JSON onto the nested shape the report server expects, and builds the header for
 * each upload. buildEventJson pulls known keys out of the input one at a time, removing each as it
 * goes, so whatever is left at the end is treated as extra data. Before that, extractBusinessIds
 * moves the recognised business ids into val_val, and mapEventType renames the tap type.
 * buildCommonParams gathers device facts from DeviceInfoUtils and identifiers from ReportInfo. All
 * methods are static and keep no state.
 */
package com.dianping.atlas.judas.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.atlas.judas.GAType;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按上报服务的要求, 将数据组织一下
 */
public class ReportPayloadBuilder
{

    /**
     * @return 组装好的事件, data为null或event_type为空时返回null
     */
    public static JSONObject buildEventJson(final JSONObject data) throws Exception
    {
        // Stays null, and is returned as null, when data is null or event_type is empty.
        JSONObject event = null;

        if (data != null) {

            // This is the output event; data is the input and is emptied as its fields are moved
            // over.
            JSONObject json = new JSONObject();

            // event_type
            String event_type = mapEventType(data.optString("event_type"));
            // event_type and element_id are removed before the emptiness check, so even an item
            // that is rejected loses them.
            data.remove("event_type");

            // element_id
            String element_id = data.optString("element_id");
            data.remove("element_id");

            if (!TextUtils.isEmpty(event_type)) {

                // page_name
                String page_name = data.optString("page_name");
                data.remove("page_name");

                // page_id
                String page_id = data.optString("page_id");
                data.remove("page_id");

                // refer_page_name
                String refer_page_name = data.optString("refer_page_name");
                data.remove("refer_page_name");

                // refer_page_id
                String refer_page_id = data.optString("refer_page_id");
                data.remove("refer_page_id");

                boolean isPageView = false;

                // nm picks the record kind: VIEW with element_id pageview gives mpt, the three
                // lifecycle ids give report, and anything else gives mge.
                if (event_type.equals(GAType.VIEW.getName()) && element_id.equals("pageview")) {
                    // 如果是pageview, 则nm为mpt
                    json.put("nm", "mpt");
                    isPageView = true;
                }
                else if (element_id.equals("atlas_judas_activity_quit") || element_id.equals("atlas_judas_app_start") || element_id.equals("atlas_judas_app_quit")) {
                    // 如果是 Application的生命周期, 则nm为 report
                    json.put("nm", "report");
                } else {
                    json.put("nm", "mge");
                }

                // Lifecycle events get a fixed val_act written back into data, plus a fixed
                // val_bid for activity quit, overwriting any caller value; all three are then
                // renamed to element_id lifecycle, which also feeds the default val_bid.
                if (element_id.equals("atlas_judas_activity_quit") || element_id.equals("atlas_judas_app_start") || element_id.equals("atlas_judas_app_quit")) {
                    if (element_id.equals("atlas_judas_activity_quit")) {

                        // 这个值固定
                        data.put("val_bid", "b_YSm6P");
                        data.put("val_act", "page");
                    }

                    if (element_id.equals("atlas_judas_app_start")) {

                        // 这个值固定
                        data.put("val_act", "start");

                    }

                    if (element_id.equals("atlas_judas_app_quit")) {

                        // 这个值固定
                        data.put("val_act", "quit");
                    }

                    // 这三个状态是一样的
                    element_id = "lifecycle";
                }

                // val_cid
                if (!TextUtils.isEmpty(page_name)) {
                    // val_cid and val_ref are left out rather than sent empty when the page names
                    // are missing.
                    json.put("val_cid", page_name);
                }

                // val_ref
                if (!TextUtils.isEmpty(refer_page_name)) {
                    json.put("val_ref", refer_page_name);
                }

                // build event target
                JSONObject event_target = extractBusinessIds(data);

                // build event label
                JSONObject event_label = new JSONObject();

                // title
                String title = data.optString("title");
                // By now extractBusinessIds has moved the non-empty business ids out of data into
                // event_target, which later becomes val_val; title goes into the label only when
                // non-empty but is removed either way.
                if (!TextUtils.isEmpty(title)) {
                    event_label.put("title", title);
                }
                data.remove("title");

                // duration
                String duration = data.optString("duration");
                data.remove("duration");
                // duration takes priority and atlas_judas_duration is the fallback, so an item
                // with only atlas_judas_duration 1500 gets duration 1500 in val_lab; both keys are
                // removed whichever one is used.
                if (TextUtils.isEmpty(duration)) {
                    duration = data.optString("atlas_judas_duration");
                }
                data.remove("atlas_judas_duration");
                if (!TextUtils.isEmpty(duration)) {
                    event_label.put("duration", duration);
                }

                // Reads the fixed lifecycle value written above, or else a value the caller
                // supplied.
                String val_act = data.optString("val_act");
                if (!TextUtils.isEmpty(val_act)) {
                    json.put("val_act", val_act);
                }
                data.remove("val_act");

                //val_bid
                String val_bid = data.optString("val_bid");
                // The default val_bid joins page, element and mapped type: page_name home,
                // element_id banner and TAP give home_banner_click. An empty page_name leaves a
                // leading underscore, and a lifecycle item on page home gives home_lifecycle_
                // followed by its type.
                if (TextUtils.isEmpty(val_bid)) {
                    json.put("val_bid", page_name + "_" + element_id + "_" + event_type);
                } else {
                    json.put("val_bid", val_bid);
                }
                data.remove("val_bid");

                // element_id
                json.put("element_id", element_id);

                // MIN_VALUE marks a missing or non-numeric index, and MAX_VALUE is skipped as
                // well, so only other ints are sent; index 3 is sent as 3.
                int index = data.optInt("index", Integer.MIN_VALUE);
                if (index != Integer.MIN_VALUE && index != Integer.MAX_VALUE) {
                    json.put("index", index);
                }
                data.remove("index");

                // event_type
                json.put("event_type", event_type);

                // req_id
                if (!TextUtils.isEmpty(page_id)) {
                    json.put("req_id", page_id);
                }

                // refer_req_id
                if (!TextUtils.isEmpty(refer_page_id)) {
                    json.put("refer_req_id", refer_page_id);
                }

                // isauto
                if (data.optInt("isauto", Integer.MIN_VALUE) == Integer.MIN_VALUE) {
                    json.put("isauto", 0);
                } else {
                    json.put("isauto", 1);
                }
                data.remove("isauto");

                // nt
                if (data.optInt("nt", Integer.MIN_VALUE) == Integer.MIN_VALUE) {
                    json.put("nt", 1);
                } else {
                    json.put("nt", 0);
                }
                data.remove("nt");

                // tm
                if (!TextUtils.isEmpty(data.optString("timestamp"))) {
                    // A non-numeric timestamp throws NumberFormatException out of this method, and
                    // the caller then skips the item.
                    json.put("tm", Long.parseLong(data.optString("timestamp")));
                }
                data.remove("timestamp");

                String seq = data.optString("seq");
                if (!TextUtils.isEmpty(seq)) {
                    // Same for seq: the string 12 becomes the integer 12, while a non-numeric
                    // value makes the whole item fail.
                    json.put("seq", Integer.parseInt(seq));
                }
                data.remove("seq");

                // atlas_judas_session_id is renamed to session_id, which DefaultReportService
                // later reads from val_val.custom as msid.
                if (data.length() > 0) {
                    String session_id = data.optString("atlas_judas_session_id");
                    if (!TextUtils.isEmpty(session_id)) {
                        data.put("session_id", session_id);
                    }
                    data.remove("atlas_judas_session_id");
                }

                // Anything still in data at this point is unrecognised extra data.
                if (data.length() > 0) {

                    // 如果是PageView, 会把额外的参数设置到 custom属性中
                    if (isPageView) {
                        // For page views all remaining data goes into custom unchanged, including
                        // debug, session_id and empty values.
                        event_target.put("custom", data);
                    } else {
                        // 将其他字段放入到val_lab中
                        for (Iterator<String> keyIter = data.keys(); keyIter.hasNext();) {

                            String key = keyIter.next();

                            // 跳过 debug字段 上报是否是在debug模式下
                            // 跳过 session_id字段, 这个字段和msid一样, 会在最后统一上报
                            if (key.equals("debug") || key.equals("session_id")) {
                                continue;
                            }

                            // Values are turned into strings and each visited key is removed from
                            // data; empty values are dropped, so color red gives val_lab color
                            // red.
                            String _value = data.optString(key);
                            keyIter.remove();
                            if (!TextUtils.isEmpty(_value)) {
                                event_label.put(key, _value);
                            }
                        }

                        // 如果删除完和sessionId后, 还有属性, 则放入到 custom属性中
                        if (data.length() > 0) {
                            event_target.put("custom", data);
                        }
                    }
                }

                // Empty label and target objects are left out entirely.
                if (event_label.length() > 0) {
                    json.put("val_lab", event_label);
                }

                if (event_target.length() > 0) {
                    json.put("val_val", event_target);
                }

                event = json;
            }
        }

        return event;
    }

    /**
     * 抽取business id
     */
    private static JSONObject extractBusinessIds(final JSONObject event) throws JSONException
    {
        // Each recognised id is copied only when non-empty and is then removed from the source;
        // empty ids stay in the source, where buildEventJson handles them as leftover data.
        JSONObject val_val = new JSONObject();

        String sku_id = event.optString("sku_id");
        if (!TextUtils.isEmpty(sku_id)) {
            val_val.put("sku_id", sku_id);
            event.remove("sku_id");
        }

        String order_id = event.optString("order_id");
        if (!TextUtils.isEmpty(order_id)) {
            val_val.put("order_id", order_id);
            event.remove("order_id");
        }

        String cat_id = event.optString("cat_id");
        if (!TextUtils.isEmpty(cat_id)) {
            val_val.put("cat_id", cat_id);
            event.remove("cat_id");
        }

        String poi_id = event.optString("poi_id");
        if (!TextUtils.isEmpty(poi_id)) {
            val_val.put("poi_id", poi_id);
            event.remove("poi_id");
        }

        String deal_id = event.optString("deal_id");
        if (!TextUtils.isEmpty(deal_id)) {
            val_val.put("deal_id", deal_id);
            event.remove("deal_id");
        }

        String movie_id = event.optString("movie_id");
        if (!TextUtils.isEmpty(movie_id)) {
            val_val.put("movie_id", movie_id);
            event.remove("movie_id");
        }

        String goods_id = event.optString("goods_id");
        if (!TextUtils.isEmpty(goods_id)) {
            val_val.put("goods_id", goods_id);
            event.remove("goods_id");
        }

        String maiton_id = event.optString("maiton_id");
        if (!TextUtils.isEmpty(maiton_id)) {
            val_val.put("maiton_id", maiton_id);
            event.remove("maiton_id");
        }

        String coupon_id = event.optString("coupon_id");
        if (!TextUtils.isEmpty(coupon_id)) {
            val_val.put("coupon_id", coupon_id);
            event.remove("coupon_id");
        }

        String region_id = event.optString("region_id");
        if (!TextUtils.isEmpty(region_id)) {
            val_val.put("region_id", region_id);
            event.remove("region_id");
        }

        String stid = event.optString("stid");
        if (!TextUtils.isEmpty(stid)) {
            val_val.put("stid", stid);
            event.remove("stid");
        }

        String ct_poi = event.optString("ct_poi");
        if (!TextUtils.isEmpty(ct_poi)) {
            val_val.put("ct_poi", ct_poi);
            event.remove("ct_poi");
        }

        String search_id = event.optString("search_id");
        if (!TextUtils.isEmpty(search_id)) {
            val_val.put("search_id", search_id);
            event.remove("search_id");
        }

        String trace_id = event.optString("trace_id");
        if (!TextUtils.isEmpty(trace_id)) {
            val_val.put("trace_id", trace_id);
            event.remove("trace_id");
        }

        String keyword = event.optString("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            val_val.put("keyword", keyword);
            event.remove("keyword");
        }

        String query_id = event.optString("query_id");
        if (!TextUtils.isEmpty(query_id)) {
            val_val.put("query_id", query_id);
            event.remove("query_id");
        }

        String activity_id = event.optString("activity_id");
        if (!TextUtils.isEmpty(activity_id)) {
            val_val.put("activity_id", activity_id);
            event.remove("activity_id");
        }

        String cinema_id = event.optString("cinema_id");
        if (!TextUtils.isEmpty(cinema_id)) {
            val_val.put("cinema_id", cinema_id);
            event.remove("cinema_id");
        }

        String sort_id = event.optString("sort_id");
        if (!TextUtils.isEmpty(sort_id)) {
            val_val.put("sort_id", sort_id);
            event.remove("sort_id");
        }

        String select_id = event.optString("select_id");
        if (!TextUtils.isEmpty(select_id)) {
            val_val.put("select_id", select_id);
            event.remove("select_id");
        }

        // ab_test is grouped with the ids, so it ends up in val_val rather than val_lab.
        String ab_test = event.optString("ab_test");
        if (!TextUtils.isEmpty(ab_test)) {
            val_val.put("ab_test", ab_test);
            event.remove("ab_test");
        }

        // buildEventJson attaches this as val_val only if it ends up non-empty, and may first add
        // custom to it.
        return val_val;
    }

    /**
     * 建立一些公共参数
     */
    public static JSONObject buildCommonParams(Context context, ReportInfo reportInfo) {
        // Header fields shared by every event in an upload; DefaultReportService adds msid and evs
        // to it.
        JSONObject json = new JSONObject();
        // A JSONException stops the filling, but the partly built object is still returned.
        try {
            json.put("ct", "android");
            json.put("android_id", DeviceInfoUtils.getAndroidId(context));
            json.put("app", DeviceInfoUtils.getAppVersion(context));
            json.put("appnm", DeviceInfoUtils.getAppName(context));
            // org.json's put with a null value omits the key, so a null channel or user id leaves
            // ch or uid out.
            json.put("ch", reportInfo.getDownloadChannel());
            json.put("bht", DeviceInfoUtils.getBht(context));
            // Null Build fields become unknown so the brand, dm, os and serial_number keys are
            // always present.
            String model = Build.MODEL == null ? "unknown" : Build.MODEL;
            String serial = Build.SERIAL == null ? "unknown" : Build.SERIAL;
            String brand = Build.BRAND == null ? "unknown" : Build.BRAND;
            String os = Build.VERSION.RELEASE == null ? "unknown" : Build.VERSION.RELEASE;
            json.put("brand", brand);
            //cityid
            String cityId = reportInfo.getCityId();
            // Empty city ids are sent as -1, so a null getCityId gives cityid -1; locate_city_id,
            // union_id and uuid get the same default.
            json.put("cityid", TextUtils.isEmpty(cityId) ? "-1" : cityId);
            String locate_city_id = reportInfo.getLocateId();
            json.put("locate_city_id", TextUtils.isEmpty(locate_city_id) ? "-1" : locate_city_id);
            String lat = reportInfo.getLat();
            // Location, imsi and apn are optional and left out when empty instead of defaulted.
            if (!TextUtils.isEmpty(lat)) {
                json.put("lat", lat);
            }
            String lng = reportInfo.getLng();
            if (!TextUtils.isEmpty(lng)) {
                json.put("lng", lng);
            }
            json.put("did", DeviceInfoUtils.getDeviceId(context));
            String unionId = reportInfo.getUniondId();
            json.put("union_id", TextUtils.isEmpty(unionId) ? "-1" : unionId);
            String uuid = reportInfo.getUUID();
            json.put("uuid", TextUtils.isEmpty(uuid) ? "-1" : uuid);
            json.put("uid", reportInfo.getUserId());
            String imsi = DeviceInfoUtils.getImsi(context);
            if (!TextUtils.isEmpty(imsi)) {
                json.put("imsi", imsi);
            }
            json.put("dm", model);
            // lch repeats the app name already sent as appnm.
            json.put("lch", DeviceInfoUtils.getAppName(context));
            json.put("mac", DeviceInfoUtils.getMacAddress(context));
            json.put("net", DeviceInfoUtils.getNetworkType(context));
            json.put("wifi", DeviceInfoUtils.getWifiInfo(context));
            String apn = reportInfo.getAPN();
            if (!TextUtils.isEmpty(apn)) {
                json.put("apn", apn);
            }
            json.put("os", os);
            json.put("sc", DeviceInfoUtils.getScreenSize(context));
            // pushid
            json.put("pushid", "0");
            // sdk_ver
            json.put("sdk_ver", "2.8.1");
            // serial_number
            json.put("serial_number", serial);
            // version_code
            json.put("version_code", DeviceInfoUtils.getVersionCode(context));
            // category
            json.put("category", "data_sdk_" + reportInfo.getChannelName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Only the TAP type name is renamed, to click; every other type, including an empty one,
     * passes through unchanged. The argument must not be null, which optString ensures at the only
     * caller.
     */
    private static String mapEventType(final String eventType) {

        if (eventType.equals(GAType.TAP.getName())) {
            return "click";
        }

        return eventType;
    }
}
