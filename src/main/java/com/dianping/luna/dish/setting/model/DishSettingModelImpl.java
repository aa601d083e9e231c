/*
 * Builds one HTTP request per settings call and hands it, together with the caller's
 * ResultListener, to execWithModel inherited from RequestPresenter. Reads are GET requests whose
 * arguments go into the query string, with cache type DISABLED. Writes are POST requests whose
 * parameters are key/value pairs. Each request carries the response bean's archive creator, which
 * is used to parse the reply. Every method first asks PatchProxy whether changeRedirect handles
 * the call; if it does, the call is dispatched there and the local body never runs. Callers share
 * one instance obtained from getInstance.
 */
package com.dianping.luna.dish.setting.model;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.mvp.presenter.RequestPresenter;
import com.dianping.luna.dish.main.model.ApiUrls;
import com.dianping.luna.dish.order.bean.AppSettingResponse;
import com.dianping.luna.dish.order.bean.BizAccountInfoResp;
import com.dianping.luna.dish.order.bean.ODMAlertMsgResp;
import com.dianping.luna.dish.order.bean.ODMResponse;
import com.dianping.luna.dish.order.bean.ODMsgDetailResp;
import com.dianping.luna.dish.order.bean.ODMsgListResp;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;

public class DishSettingModelImpl extends RequestPresenter implements DishSettingModel {
    /**
     * The shared instance, created by the first getInstance call that finds it null and reused by
     * every later call.
     */
    private static DishSettingModelImpl instance = null;
    /**
     * The endpoint fields are public, static and not final, and each method reads its field when
     * it builds the request, so a value set before a call is the one that call uses.
     */
    public static String appSettingUrl = "https://orders.example/orderdish/getappsettinginfo.odm";
    /**
     * When this is non-null and PatchProxy.isSupport accepts a call, that method's own body is
     * skipped and PatchProxy.accessDispatch handles the call instead.
     */
    public static ChangeQuickRedirect changeRedirect;
    public static String bizAccountLoginUrl = "https://orders.example/orderdish/bizaccountlogin.odm";
    public static String bizAccountInfoUrl = "https://orders.example/orderdish/getbizaccountinfo.odm";
    public static String alertMsgUrl = "https://orders.example/orderdish/getalertmsg.odm";
    public static String msgListUrl = "https://orders.example/orderdish/loadmsglist.odm";
    public static String operateMsgUrl = "https://orders.example/orderdish/operatemsg.odm";
    public static String msgDetailUrl = "https://orders.example/orderdish/getmsgdetail.odm";
    public static String shopBasicConfigUrl = "https://orders.example/orderdish/loadshopbasicconfig.odm";
    public static String updateContactUrl = "https://orders.example/orderdish/updatecontact.odm";
    public static String bizAccountLogoutUrl = "https://orders.example/orderdish/bizaccountlogout.odm";

    /**
     * Static, so the redirect check passes null as the target and true as the static flag, unlike
     * the instance methods below.
     */
    public static DishSettingModel getInstance() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], null, changeRedirect, true, 2020)) {
            return (DishSettingModel) PatchProxy.accessDispatch(new Object[0], null, changeRedirect, true, 2020);
        }
        // A lazy null check: the instance is built on the first call, and later calls return that
        // same object.
        if (instance == null) {
            instance = new DishSettingModelImpl();
        }
        return instance;
    }

    /**
     * Adds the token and userId query parameters to the settings URL, then issues a GET whose
     * reply is parsed as AppSettingResponse.
     */
    @Override
    public void loadAppSetting(ResultListener resultListener) {
        if (changeRedirect == null || !PatchProxy.isSupport(new Object[]{resultListener}, this, changeRedirect, false, 2021)) {
            Uri.Builder builder = Uri.parse(appSettingUrl).buildUpon();
            builder.appendQueryParameter("token", "");
            builder.appendQueryParameter("userId", "");
            execWithModel(resultListener, MapiRequestFactory.createGetRequest(builder.toString(), CacheType.DISABLED, AppSettingResponse.archiveCreator));
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{resultListener}, this, changeRedirect, false, 2021);
    }

    /**
     * Posts the account id and push token, and parses the reply as BizAccountInfoResp, the same
     * bean loadBizAccountInfo uses.
     */
    @Override
    public void bizAccountLogin(String bsid, String pushToken, ResultListener resultListener) {
        if (changeRedirect == null || !PatchProxy.isSupport(new Object[]{bsid, pushToken, resultListener}, this, changeRedirect, false, 2022)) {
            // createPostRequest takes a flat String array in which keys and values alternate. Here
            // the array is ["bsid", bsid, "pushtoken", pushToken]; adding an odd number of entries
            // would pair the remaining keys with the wrong values.
            ArrayList<String> params = new ArrayList<>();
            params.add("bsid");
            params.add(bsid);
            params.add("pushtoken");
            params.add(pushToken);
            execWithModel(resultListener, MapiRequestFactory.createPostRequest(bizAccountLoginUrl, BizAccountInfoResp.archiveCreator, (String[]) params.toArray(new String[params.size()])));
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{bsid, pushToken, resultListener}, this, changeRedirect, false, 2022);
    }

    /**
     * Sends a GET with no parameters; parsing the URL and calling buildUpon().toString() gives
     * back the URL as parsed.
     */
    @Override
    public void bizAccountLogout(ResultListener resultListener) {
        if (changeRedirect == null || !PatchProxy.isSupport(new Object[]{resultListener}, this, changeRedirect, false, 2023)) {
            execWithModel(resultListener, MapiRequestFactory.createGetRequest(Uri.parse(bizAccountLogoutUrl).buildUpon().toString(), CacheType.DISABLED, ODMResponse.ARCHIVE_CREATOR));
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{resultListener}, this, changeRedirect, false, 2023);
    }

    /**
     * The body posts to ApiUrls.setShopIdUrl, not to this class's updateContactUrl field. The
     * parameters are ordered shopid, pushtoken, token, which differs from the argument order.
     */
    @Override
    public void updateContact(String pushToken, String shopId, String token, ResultListener resultListener) {
        if (changeRedirect == null || !PatchProxy.isSupport(new Object[]{pushToken, shopId, token, resultListener}, this, changeRedirect, false, 2024)) {
            ArrayList<String> params = new ArrayList<>();
            params.add("shopid");
            params.add(shopId);
            params.add("pushtoken");
            params.add(pushToken);
            params.add("token");
            params.add(token);
            execWithModel(resultListener, MapiRequestFactory.createPostRequest(ApiUrls.setShopIdUrl, ODMResponse.ARCHIVE_CREATOR, (String[]) params.toArray(new String[params.size()])));
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{pushToken, shopId, token, resultListener}, this, changeRedirect, false, 2024);
    }

    /**
     * A GET with no parameters whose reply is parsed as BizAccountInfoResp.
     */
    @Override
    public void loadBizAccountInfo(ResultListener resultListener) {
        if (changeRedirect == null || !PatchProxy.isSupport(new Object[]{resultListener}, this, changeRedirect, false, 2025)) {
            execWithModel(resultListener, MapiRequestFactory.createGetRequest(Uri.parse(bizAccountInfoUrl).buildUpon().toString(), CacheType.DISABLED, BizAccountInfoResp.archiveCreator));
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{resultListener}, this, changeRedirect, false, 2025);
    }

    /**
     * A GET with no parameters whose reply is parsed as ODMAlertMsgResp.
     */
    @Override
    public void loadAlertMsg(ResultListener resultListener) {
        if (changeRedirect == null || !PatchProxy.isSupport(new Object[]{resultListener}, this, changeRedirect, false, 2026)) {
            execWithModel(resultListener, MapiRequestFactory.createGetRequest(Uri.parse(alertMsgUrl).buildUpon().toString(), CacheType.DISABLED, ODMAlertMsgResp.archiveCreator));
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{resultListener}, this, changeRedirect, false, 2026);
    }

    /**
     * The primitive lastTime is boxed into a Long only because PatchProxy takes its arguments as
     * an Object array.
     */
    @Override
    public void loadMsgList(long lastTime, ResultListener resultListener) {
        if (changeRedirect == null || !PatchProxy.isSupport(new Object[]{new Long(lastTime), resultListener}, this, changeRedirect, false, 2027)) {
            Uri.Builder builder = Uri.parse(msgListUrl).buildUpon();
            // The long is sent as decimal text; for example, lastTime 1500 gives the query
            // "lasttime=1500".
            builder.appendQueryParameter("lasttime", lastTime + "");
            execWithModel(resultListener, MapiRequestFactory.createGetRequest(builder.toString(), CacheType.DISABLED, ODMsgListResp.ARCHIVE_CREATOR));
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{new Long(lastTime), resultListener}, this, changeRedirect, false, 2027);
    }

    /**
     * The only call built with buildRequest, which takes a map and a method name, instead of
     * MapiRequestFactory.
     */
    @Override
    public void operateMsg(int type, String msgId, ResultListener resultListener) {
        if (changeRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(type), msgId, resultListener}, this, changeRedirect, false, 2028)) {
            // A HashMap keeps no key order, so the order of the posted parameters is not fixed.
            // The type is sent as decimal text, so 3 becomes "3".
            HashMap<String, String> params = new HashMap<>();
            params.put("type", type + "");
            params.put("msgid", msgId);
            execWithModel(resultListener, buildRequest(operateMsgUrl, params, "POST", ODMResponse.ARCHIVE_CREATOR));
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{new Integer(type), msgId, resultListener}, this, changeRedirect, false, 2028);
    }

    /**
     * Puts msgId into the query string and parses the reply as ODMsgDetailResp.
     */
    @Override
    public void loadMsgDetail(String msgId, ResultListener resultListener) {
        if (changeRedirect == null || !PatchProxy.isSupport(new Object[]{msgId, resultListener}, this, changeRedirect, false, 2029)) {
            Uri.Builder builder = Uri.parse(msgDetailUrl).buildUpon();
            // appendQueryParameter encodes the value, so a msgId containing characters such as '&'
            // or spaces cannot split the query.
            builder.appendQueryParameter("msgid", msgId);
            execWithModel(resultListener, MapiRequestFactory.createGetRequest(builder.toString(), CacheType.DISABLED, ODMsgDetailResp.archiveCreator));
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{msgId, resultListener}, this, changeRedirect, false, 2029);
    }
}
