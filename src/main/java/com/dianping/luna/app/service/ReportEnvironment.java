/*
 * Answers the reporting SDKs' questions from live app state on every call and caches nothing. Ids
 * come from the union-id and device helpers, location from the location service, the user from the
 * account service, and the network type from ConnectivityManager. A missing location, city or
 * profile gives an empty string rather than null. The instance is also its own DataReporter, so
 * SDK uploads come back through reportTextSync and reportImageSync. Both build a Bee with newBee,
 * send it, and turn the Response2 into a ReportResponse through answer.
 */
package com.dianping.luna.app.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dianping.archive.DPObject;
import com.dianping.argus.ExtraLogInfo;
import com.dianping.argus.model.LogEntry;
import com.dianping.argus.spider.net.DataReporter;
import com.dianping.argus.spider.net.ReportResponse;
import com.dianping.atlas.judas.GAParams;
import com.dianping.atlas.judas.api.GAConfig;
import com.dianping.atlas.judas.report.ReportInfo;
import com.dianping.bee.Bee;
import com.dianping.bee.BeeManager;
import com.dianping.bee.Response2;
import com.dianping.bee.http.FormPoster;
import com.dianping.bee.http.MultipartUploader;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.service.locationservice.model.City;
import com.dianping.holybase.util.DeviceInfo2;
import com.dianping.holybase.util.UnionIdManager;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * What the reporting SDKs send with each report: the signed-in shop, the location and the device,
 * read when asked. Code logs and screenshots go up on Bee's "default" line.
 */
public class ReportEnvironment implements ExtraLogInfo, DataReporter, GAConfig, ReportInfo {

    /**
     * Used both to encode outgoing text bodies and to decode response bodies, so the two
     * directions share one charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Context context;

    public ReportEnvironment(Context context) {
        // Only the application context is kept, so this object never holds on to an Activity that
        // was passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getAppId() {
        return HolyApplication.instance().getAppHost();
    }

    @Override
    public String getUnionId() {
        return UnionIdManager.getInstance().getUnionId();
    }

    @Override
    public String getUniondId() {
        // Delegates to getUnionId, so both interface methods report the same id.
        return getUnionId();
    }

    @Override
    public JSONObject getOptionalData() {
        // null: no optional data is attached to reports.
        return null;
    }

    @Override
    public String getDpId() {
        // Same device uuid as getUUID; the two interfaces just ask for it under different names.
        return DeviceInfo2.getUuid();
    }

    @Override
    public String getUUID() {
        return DeviceInfo2.getUuid();
    }

    @Override
    public String getSchemeHistory() {
        // Always empty: no scheme history is kept here.
        return "";
    }

    @Override
    public String getScheme() {
        return "luna";
    }

    /** lat, lng, city and located city, in the fields the log builder reads them from. */
    @Override
    public LogEntry getLatAndLng() {
        LogEntry entry = new LogEntry();
        entry.type = getLat();
        entry.source = getLng();
        entry.timestamp = getCityId();
        entry.payload = getLocateId();
        return entry;
    }

    @Override
    public String getLat() {
        DPObject location = ServiceLocator.getInstance().getLocationService().getLocation();
        // The location is read fresh on each call. A null location gives "" for both lat and lng.
        return location == null ? "" : String.valueOf(location.getDouble("lat"));
    }

    @Override
    public String getLng() {
        DPObject location = ServiceLocator.getInstance().getLocationService().getLocation();
        return location == null ? "" : String.valueOf(location.getDouble("lng"));
    }

    @Override
    public String getCityId() {
        City city = HolyApplication.instance().city();
        // City id 0 counts as unset and is reported as "".
        return city.getCityId() == 0 ? "" : String.valueOf(city.getCityId());
    }

    @Override
    public String getLocateId() {
        // This is the located city from the location service, which can differ from the
        // application's chosen city in getCityId; 0 again gives "".
        int cityId = ServiceLocator.getInstance().getLocationService().getCityId();
        return cityId == 0 ? "" : String.valueOf(cityId);
    }

    @Override
    public String getUserId() {
        AccountService account = (AccountService) ServiceLocator.getInstance().getAccountService();
        // A null profile means no one is signed in and gives ""; otherwise the account's user id
        // as text.
        return account.getProfile() == null ? "" : String.valueOf(account.getUserId());
    }

    @Override
    public String getDownloadChannel() {
        return DeviceInfo2.getChannel();
    }

    @Override
    public String getChannelName() {
        return DeviceInfo2.getChannel();
    }

    @Override
    public String getNetworkType() {
        // getActiveNetworkInfo returns null when there is no active network, which the next check
        // reports as "none".
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than TYPE_WIFI is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    @Override
    public String getAPN() {
        // Reports the same three values as getNetworkType ("none", "wifi", "mobile"), not an
        // access point name.
        return getNetworkType();
    }

    @Override
    public DataReporter getDataReporter() {
        // Returning itself routes the SDK's uploads to reportTextSync and reportImageSync below.
        return this;
    }

    @Override
    public boolean isDebug() {
        return DeviceInfo2.isDebug();
    }

    /** Sent with every tracked event: the shop the merchant works in. */
    @Override
    public GAParams getGAAppContext() {
        // The value is getUserId's, so it is "" while no profile is loaded.
        return GAParams.create().put("shop_id", getUserId());
    }

    @Override
    public ReportResponse reportTextSync(String url, String body) {
        // The body goes out as UTF-8 bytes in a form post. The response is returned directly, so
        // the calling thread waits for it.
        return answer(FormPoster.post(newBee(url).setInfo(body.getBytes(UTF8))));
    }

    @Override
    public ReportResponse reportImageSync(String url, String path, Map<String, String> params) {
        // The file at path is the upload, and each params entry is added as its own info field; an
        // empty map sends only the file.
        Bee bee = newBee(url).setFileUrl(path);
        for (Map.Entry<String, String> param : params.entrySet()) {
            bee.addInfo(param.getKey(), param.getValue());
        }
        return answer(MultipartUploader.upload(bee));
    }

    private static Bee newBee(String url) {
        // Each report gets a new Bee from the shared "default" line, with only the destination URL
        // set here.
        return BeeManager.getBeeLine("default").newBee().setDestUrl(url);
    }

    private static ReportResponse answer(Response2 response) {
        // A null body stays null instead of becoming "", so a missing body can be told apart from
        // an empty one.
        return new ReportResponse(response.statusCode, response.body == null ? null : new String(response.body, UTF8));
    }
}
