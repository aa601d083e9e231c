/*
 * Records analytics events for an Android app: page views, app start and quit, time spent on each
 * page, view exposures and custom events. init builds the one shared instance, and the tracking
 * and lifecycle entry points return quietly until it exists. Each event is built as a GAParams
 * map. The private report method then adds the current and referring page, a session id, a
 * timestamp, page extras and app-wide config params, and passes the result to DataCache. Page and
 * session state live in static fields shared by all callers, so durations and referrers depend on
 * trackPage and the activity start and stop callbacks arriving in lifecycle order.
 */
package com.dianping.atlas.judas;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dianping.atlas.judas.api.GAConfig;
import com.dianping.atlas.judas.api.IGAViewDotter;
import com.dianping.atlas.judas.api.ReportService;
import com.dianping.atlas.judas.cache.DataCache;
import com.dianping.atlas.judas.report.DefaultReportService;
import com.dianping.atlas.judas.report.ReportInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class GAHelper {
    /**
     * Assigned only by init; the static methods dereference it, which is why they test initialized
     * first.
     */
    private static GAHelper instance;
    private ReportService reportService;
    /**
     * Persists each finished event map and decides when to upload it, using the same report
     * service.
     */
    private DataCache dispatcher;

    /**
     * Supplies the URL scheme stripped from page names, the debug flag and the app-wide params
     * merged into every event.
     */
    private GAConfig gaConfig;

    /**
     * Current and referring page, seeded so events sent before the first trackPage still carry
     * values; trackPage moves the current pair into the referrer pair.
     */
    private static String pageId = "0";
    private static String pageName = "app";
    private static String referPageId = "0";
    private static String referPageName = "app";
    // record current page
    private static PageInfo currentPage = null;
    // check whether GAHelper has been inited or not.
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    // when switches between app and background, activity count change zero.
    private static int activityCount = 0;
    // when it is true, the report will always be flushed into server ASAP.
    public static boolean alwaysReport = false;
    // the last push id.
    private static String lastPushId = "";
    // the parameter key for push id.
    private static String pushIdParam = "pushid";
    // remember the time when the app start.
    private static long appStartTime = 0;
    // the current session id.
    private static String sessionId = "";
    // time of the last report, used for the session timeout.
    private long lastActivityTime = 0;
    // the session timeout.
    private final long sessionTimeout = 30 * 60 * 1000L;

    /**
     * compareAndSet(false, false) succeeds only while the flag is false and leaves it unchanged,
     * so it works as a not-yet-initialized test. Because the method is synchronized, only the
     * first call builds the instance; later calls and their config are ignored.
     */
    public synchronized static void init(Context context, GAConfig gaConfig, ReportInfo reportInfo) {
        if (initialized.compareAndSet(false, false)) {
            // The report service gets the caller's context, while the helper and cache keep the
            // application context.
            DefaultReportService service = new DefaultReportService(context, reportInfo);
            instance = new GAHelper(context.getApplicationContext(), service, gaConfig);
            initialized.set(true);
        }
    }

    /**
     * Throws IllegalArgumentException for a null service; building the DataCache starts its worker
     * thread.
     */
    private GAHelper(Context context, ReportService reportService, GAConfig gaConfig) {
        this.reportService = reportService;
        if (reportService == null) {
            throw new IllegalArgumentException("IReportService must not be null.");
        }
        this.gaConfig = gaConfig;
        this.dispatcher = new DataCache(context, reportService);
    }

    public static void trackPage(String pageId, String pageName, GAParams globalParams, boolean alwaysReport) {
        trackPage(pageId, pageName, globalParams, null, alwaysReport);
    }

    /**
     * Closes the previous page by reporting its duration, then moves the current page into the
     * referrer slots and records the new one. Example: after trackPage for A and then B, B's
     * pageview carries refer_page_name A. The pageview does not set page fields itself, so report
     * fills them from the statics updated here.
     */
    public static void trackPage(String pageId, String pageName, GAParams globalParams, GAParams extraParams, boolean alwaysReport) {
        if (initialized.compareAndSet(false, false)) {
            // The GAHelper has not been inited, we should return quietly.
            return;
        }

        // The first page has nothing to close, so a PageInfo is created. After that the same
        // object is reused and overwritten until an app quit clears it.
        if (currentPage != null) {
            reportActivityQuit(currentPage);
        } else {
            currentPage = new PageInfo();
        }
        // The old name must be copied into the referrer before it is replaced; the same applies to
        // the ids below.
        GAHelper.referPageName = GAHelper.pageName;
        GAHelper.pageName = getPageName(pageName);
        GAHelper.referPageId = GAHelper.pageId;
        GAHelper.pageId = pageId;
        currentPage.pageName = GAHelper.pageName;
        currentPage.referPageName = GAHelper.referPageName;
        currentPage.pageId = GAHelper.pageId;
        currentPage.referPageId = GAHelper.referPageId;
        currentPage.startTime = System.currentTimeMillis();
        // These extras are merged into every later event until the next trackPage or app quit, and
        // they override same-named keys in the event.
        currentPage.extraParams = extraParams;

        // Global params are copied first so the fixed element_id and event_type below overwrite
        // any same-named keys.
        GAParams gaParams = new GAParams();
        if (globalParams != null) {
            gaParams.putAll(globalParams);
        }
        gaParams.put("element_id", "pageview").put("event_type", GAType.VIEW);
        instance.report(gaParams);
    }

    /**
     * Needs a matching onActivityStop for each call, because the counter tracks started activities
     * and its change from 0 to 1 marks the app coming to the foreground.
     */
    public static void onActivityStart(Activity activity) {
        if (initialized.compareAndSet(false, false)) {
            // The GAHelper has not been inited, we should return quietly.
            return;
        }
        // A new push id starts a session here. If this start also brings the app to the
        // foreground, the newSession call below replaces that id again.
        handleDeepLink(activity);

        // The post-increment means the test sees the count from before this activity, so a change
        // from 0 to 1 reports app start and a change from 1 to 2 does not.
        if (activityCount++ == 0) {
            appStartTime = System.currentTimeMillis();
            newSession();
            GAParams gaParams = new GAParams()
                    .put("element_id", "atlas_judas_app_start")
                    .put("event_type", GAType.VIEW);
            instance.report(gaParams);
        }
    }

    /**
     * The pre-decrement runs the quit branch when the last started activity stops, for example
     * when the count goes from 1 to 0.
     */
    public static void onActivityStop(Activity activity) {
        if (initialized.compareAndSet(false, false)) {
            // The GAHelper has not been inited, we should return quietly.
            return;
        }

        if (--activityCount == 0) {
            // Reports the open page's duration and drops it, so the next trackPage creates a fresh
            // PageInfo instead of closing this page a second time.
            reportActivityQuit(currentPage);
            currentPage = null;

            // The app go to background, record the app quit event.
            long sessionDuration = System.currentTimeMillis() - appStartTime;
            // The duration runs from the appStartTime set when the app last came to the
            // foreground.
            GAParams gaParams = new GAParams()
                    .put("element_id", "atlas_judas_app_quit")
                    .put("atlas_judas_duration", sessionDuration)
                    .put("event_type", GAType.VIEW);
            instance.report(gaParams);
        }
    }

    /**
     * Puts the page's own names and ids into the event so that report leaves them as they are. The
     * duration is now minus the page's start time.
     */
    private static void reportActivityQuit(PageInfo pageInfo) {
        // Null when no page is open, for example when the app goes to the background before any
        // trackPage.
        if (pageInfo == null)
            return;
        long pageDuration = System.currentTimeMillis() - pageInfo.startTime;

        GAParams gaParams = new GAParams()
                .put("element_id", "atlas_judas_activity_quit")
                .put("page_name", pageInfo.pageName)
                .put("refer_page_name", pageInfo.referPageName)
                .put("page_id", pageInfo.pageId)
                .put("refer_page_id", pageInfo.referPageId)
                .put("atlas_judas_duration", pageDuration)
                .put("event_type", GAType.VIEW);
        instance.report(gaParams);
    }

    /**
     * Only a data URI with lch=push and a non-empty push id that differs from the last one seen
     * starts a new session. Opening the same push id again keeps the current session.
     */
    private static void handleDeepLink(Activity activity) {
        Uri data = activity.getIntent().getData();
        if (data != null) {
            String lch = data.getQueryParameter("lch");
            if (!TextUtils.isEmpty(lch) && lch.equals("push")) {
                // Launched from a push notification: a new push id starts a new session.
                String pushid = data.getQueryParameter(pushIdParam);
                if (!TextUtils.isEmpty(pushid) && !pushid.equals(lastPushId)) {
                    lastPushId = pushid;
                    // Create a new session.
                    newSession();
                }
            }
        }
    }

    /**
     * report also calls this when no id exists yet or the session has timed out.
     */
    private static void newSession() {
        sessionId = UUID.randomUUID().toString();
    }

    /**
     * Integer.MAX_VALUE is the default index; it applies only if the view's params have no index.
     */
    public static void trackView(View v, GAType eventType) {
        trackView(v, Integer.MAX_VALUE, eventType);
    }

    /**
     * Only IGAViewDotter views produce an event. Their params are copied, so the keys added here
     * do not change the view's own params. Other views get null and report nothing, except in
     * debug mode, where getExtraParams throws.
     */
    public static void trackView(View v, int index, GAType eventType) {
        if (initialized.compareAndSet(false, false)) {
            // The GAHelper has not been inited, we should return quietly.
            return;
        }
        GAParams extraParams = instance.getExtraParams(v);
        if (extraParams != null) {
            String elementId = GAHelper.getElementId(v);
            // An index already set on the view takes priority over the argument.
            if (extraParams.get("index") == null) {
                extraParams.put("index", index);
            }
            extraParams.put("element_id", elementId).put("event_type", eventType.getName());
            instance.report(extraParams);
        }
    }

    public static void trackEvent(String elementId, GAType eventType) {
        trackEvent(elementId, Integer.MAX_VALUE, eventType);
    }

    public static void trackEvent(String elementId, int index, GAType eventType) {
        trackEvent(elementId, index, null, eventType);
    }

    /**
     * This overload defaults the index to Integer.MIN_VALUE, unlike the Integer.MAX_VALUE default
     * of the other overloads.
     */
    public static void trackEvent(String elementId, GAParams gaExtraParams, GAType eventType) {
        trackEvent(elementId, Integer.MIN_VALUE, gaExtraParams, eventType);
    }

    /**
     * Keys in gaExtraParams take priority: index, element_id and event_type come from the
     * arguments only when absent. Example: extras {index=3} with index 7 report index 3.
     */
    public static void trackEvent(String elementId, int index, GAParams gaExtraParams, GAType eventType) {
        if (initialized.compareAndSet(false, false)) {
            // The GAHelper has not been inited, we should return quietly.
            return;
        }
        // Building a new GAParams keeps the caller's params unmodified.
        GAParams gaParams = new GAParams();
        if (gaExtraParams != null) {
            gaParams.putAll(gaExtraParams);
        }
        if (!gaParams.containsKey("index")) {
            gaParams.put("index", index);
        }
        if (!gaParams.containsKey("element_id")) {
            gaParams.put("element_id", elementId);
        }
        if (!gaParams.containsKey("event_type")) {
            gaParams.put("event_type", eventType);
        }
        instance.report(gaParams);
    }

    /**
     * Same as trackEvent with these arguments.
     */
    public static void trackEventWithParams(String elementId, int index, GAParams gaExtraParams, GAType eventType) {
        trackEvent(elementId, index, gaExtraParams, eventType);
    }

    /**
     * Synchronized on the instance so the session check and the lastActivityTime update happen
     * together for concurrent callers. It works on a new HashMap, so the caller's GAParams is
     * untouched and the queued map is not the caller's object.
     */
    private synchronized void report(GAParams gaParams) {
        Map<String, String> maps = new HashMap<>();
        maps.putAll(gaParams.getParams());

        // Page fields come from the statics only when the event left them null or empty.
        if (TextUtils.isEmpty(maps.get("page_name"))) {
            // Add the current page name.
            maps.put("page_name", pageName);
        }
        if (TextUtils.isEmpty(maps.get("refer_page_name"))) {
            // Add the refer page name.
            maps.put("refer_page_name", referPageName);
        }
        if (TextUtils.isEmpty(maps.get("page_id"))) {
            // Add the current page id.
            maps.put("page_id", pageId);
        }
        if (TextUtils.isEmpty(maps.get("refer_page_id"))) {
            // Add the refer page id.
            maps.put("refer_page_id", referPageId);
        }

        // A new session starts when more than 30 minutes have passed since the previous report, or
        // when no id exists. A lastActivityTime of 0 means nothing has been reported yet, so the
        // first report never counts as a timeout. Example: a report 31 minutes after the last one
        // gets a new UUID.
        if ((lastActivityTime != 0 && (System.currentTimeMillis() - lastActivityTime) > sessionTimeout)
                || TextUtils.isEmpty(sessionId)) {
            // Create a new session id.
            newSession();
        }
        // Updated on every report, so the timeout measures idle gaps between events, not total
        // session length.
        lastActivityTime = System.currentTimeMillis();
        maps.put("atlas_judas_session_id", sessionId);
        maps.put("timestamp", String.valueOf(System.currentTimeMillis()));

        // Page extras and then app context params are merged last, so they override any key set
        // above, including the session id and timestamp.
        if (currentPage != null && currentPage.extraParams != null) {
            maps.putAll(currentPage.extraParams.getParams());
        }

        // Add application context params.
        if (gaConfig.getGAAppContext() != null) {
            maps.putAll(gaConfig.getGAAppContext().getParams());
        }
        // enqueue only posts the map to the cache thread; storage and upload happen there.
        if (reportService != null) {
            dispatcher.enqueue(maps);
        }
    }

    /**
     * Returns a copy of a dotter view's params, and null for a null view or, outside debug mode,
     * for a view without IGAViewDotter.
     */
    private GAParams getExtraParams(View v) {
        GAParams extraParams = null;
        if (v != null) {
            if (v instanceof IGAViewDotter) {
                extraParams = ((IGAViewDotter) v).getGAExtraParams().copy();
            } else if (gaConfig.isDebug()) {
                throw new IllegalArgumentException("The ga view must implemet interface " +
                        "IGAViewDotter.");
            }
        }
        return extraParams;
    }

    /**
     * Prefers the view's GA string. Otherwise it uses the text after the last "/" of the view's
     * resource name, so "pkg:id/buy_button" gives "buy_button". If the lookup throws, the failure
     * is logged and "" is returned.
     */
    public static String getElementId(View v) {
        if (v == null) {
            return "";
        }
        String ga_string = "";
        if (v instanceof IGAViewDotter) {
            ga_string = ((IGAViewDotter) v).getGAString();
        }
        if (TextUtils.isEmpty(ga_string)) {
            String idStr = null;
            try {
                int id = v.getId();
                idStr = v.getResources().getResourceName(id);
                ga_string = idStr.substring(idStr.lastIndexOf("/") + 1);
            } catch (Exception e) {
                Log.d("GAHelper", "get elementId failed, no view.getId()");
            }
        }
        return ga_string;
    }

    /**
     * Returns the view's own index param, or null if it is unset, and "" for other views.
     */
    public static String getIndex(View v) {
        if (v instanceof IGAViewDotter) {
            GAParams params = ((IGAViewDotter) v).getGAExtraParams();
            return params.get("index");
        }
        return "";
    }

    /**
     * Strips a "ga_" prefix, or else a "ga" prefix, from the tag's text, so "ga_banner" and
     * "gabanner" both give "banner". The "ga_" test must come first, or "ga_banner" would give
     * "_banner". Other or absent tags give "", and v must not be null.
     */
    public static String getTagElementId(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            String tagString = tag.toString();
            if (tagString.startsWith("ga_")) {
                return tagString.substring(3);
            }
            if (tagString.startsWith("ga")) {
                return tagString.substring(2);
            }
        }
        return "";
    }

    private static String getPageName(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            pageName = pageName.replaceFirst(instance.gaConfig.getScheme() + "://", "");
        } else {
            pageName = "no-pagename";
        }
        return pageName;
    }

    public static String getPageId() {
        return pageId;
    }

    /**
     * Throws instead of returning quietly; DataCache calls it for each event that is not a
     * pageview.
     */
    public static boolean isDebug() {
        if (initialized.compareAndSet(false, false)) {
            throw new IllegalStateException("The GAHelper has not been inited.");
        }
        return instance.gaConfig.isDebug();
    }

    /**
     * Snapshot of the open page, kept so its duration and names can be reported when it is left.
     */
    private static class PageInfo {
        public String pageName;
        public String referPageName;
        public String pageId;
        public String referPageId;
        public long startTime;
        public GAParams extraParams;
    }
}
