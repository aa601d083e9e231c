/*
 * Sends the shop's ordering settings to server endpoints and loads its basic configuration, all
 * through one lazily created shared instance. Each public method turns its arguments into a string
 * parameter map, passes the map with an endpoint, HTTP verb and response creator to buildRequest,
 * and hands that request to execWithModel, which reports the outcome to the caller's
 * ResultListener. Flags are encoded in two ways. Some go as "1"/"0", and others go as
 * "true"/"false" through String.valueOf. Before running its body, every method checks
 * changeQuickRedirect and lets PatchProxy answer the call when it reports support for that
 * method's index.
 */
package com.dianping.luna.dish.setting.model;

import android.net.Uri;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.mvp.presenter.RequestPresenter;
import com.dianping.luna.dish.order.bean.ODMResponse;
import com.dianping.luna.dish.setting.bean.AuditAndExtraFee;
import com.dianping.luna.dish.setting.bean.BusinessPeriod;
import com.dianping.luna.dish.setting.bean.DishConfig;
import com.dianping.luna.dish.setting.bean.ReservePeriod;
import com.dianping.luna.dish.setting.bean.SearchDishNameResponse;
import com.dianping.luna.dish.setting.bean.ShopBasicConfigResponse;
import com.dianping.luna.dish.setting.bean.ShopBusinessConfig;
import com.dianping.luna.dish.setting.bean.TakeawayRemark;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDishSettingModel extends RequestPresenter implements DishSettingView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One shared object returned by getInstance, so all callers use the same model.
     */
    private static OrderDishSettingModel instance;

    /**
     * Endpoint fields are public, static and non-final, so other code can reassign one. Each
     * method reads its field when it builds the request.
     */
    public static String loadShopBasicConfigUrl = "http://odm.example/orderdish/loadshopbasicconfig.odm"; // 加载门店基础配置信息
    public static String updateContactUrl = "http://odm.example/orderdish/updatecontact.odm"; // 设置/更新联系方式
    public static String updateShopBusinessUrl = "http://odm.example/orderdish/updateshopbusiness.odm"; // 设置/更新营业时间、营业状态
    public static String searchDishNameUrl = "http://odm.example/orderdish/searchdishname.odm"; // 搜索菜品名称
    public static String setDishConfigUrl = "http://odm.example/orderdish/setdishconfig.odm"; // 设置菜品设置信息
    public static String setOrderRemarkConfigUrl = "http://odm.example/orderdish/setorderremarkconfig.odm"; // 设置选中的口味标签
    public static String setTakeawayRemarkUrl = "http://odm.example/orderdish/settakeawayremark.odm"; // 设置外带设置
    public static String setAuditAndExtraFeeUrl = "http://odm.example/orderdish/setauditandextrafee.odm"; // 接单审核和附加费
    public static String updatePrinterConfigUrl = "http://odm.example/orderdish/updateprinterconfig.odm"; // 是否检测打印机状态

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static OrderDishSettingModel getInstance() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 2030)) {
            return (OrderDishSettingModel) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 2030);
        }
        if (instance == null) {
            instance = new OrderDishSettingModel();
        }
        return instance;
    }

    /**
     * Caching is disabled, so each call asks the server again. The reply is built through
     * ShopBasicConfigResponse.archiveCreator and delivered to listener by execWithModel.
     */
    public void loadShopBasicConfig(ResultListener listener) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 2031)) {
            PatchProxy.accessDispatchVoid(new Object[]{listener}, this, changeQuickRedirect, false, 2031);
        } else {
            execWithModel(listener,
                    com.dianping.dataservice.mapi.a_2.a(Uri.parse(loadShopBasicConfigUrl).buildUpon().toString(), CacheType.DISABLED, ShopBasicConfigResponse.archiveCreator));
        }
    }

    public void updateContact(List<String> list, ResultListener listener){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{list, listener}, this, changeQuickRedirect, false, 2032)) {
            PatchProxy.accessDispatchVoid(new Object[]{list, listener}, this, changeQuickRedirect, false, 2032);
        } else {
            HashMap<String, String> paramMap = new HashMap<>();
            String phones = "";
            // Joins the numbers with commas: ["111","222"] builds "111,222," and deleteCharAt
            // drops the trailing comma to give "111,222". The non-empty check guarantees at least
            // one comma, so deleteCharAt never runs on an empty builder. An empty list sends
            // contacts as an empty string.
            if(!CollectionUtils.isEmpty(list)){
                StringBuilder builder = new StringBuilder();
                for(int i = 0;i < list.size();i++){
                    builder.append(list.get(i)+",");
                }
                phones = builder.deleteCharAt(builder.length()-1).toString();
            }
            paramMap.put("contacts",phones);
            execWithModel(listener,buildRequest(updateContactUrl, paramMap, "POST", ODMResponse.ARCHIVE_CREATOR));
        }
    }

    public void updatePrinterConfig(boolean notCheckPrinter, ResultListener listener){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(notCheckPrinter), listener}, this, changeQuickRedirect, false, 2033)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(notCheckPrinter), listener}, this, changeQuickRedirect, false, 2033);
        } else {
            HashMap<String, String> paramsMap = new HashMap<>();
            // Sent as the text "true" or "false", unlike the "1"/"0" flags in updateShopBusiness.
            paramsMap.put("notcheckprinter", String.valueOf(notCheckPrinter));
            execWithModel(listener, buildRequest(updatePrinterConfigUrl, paramsMap, "POST", ODMResponse.ARCHIVE_CREATOR));
        }
    }

    public void updateShopBusiness(ShopBusinessConfig config, ResultListener listener){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{config, listener}, this, changeQuickRedirect, false, 2034)) {
            PatchProxy.accessDispatchVoid(new Object[]{config, listener}, this, changeQuickRedirect, false, 2034);
        } else {
            // config and both of its period lists must be non-null because they are iterated
            // directly. If a JSONException occurs while building one period, only that period is
            // dropped after its trace is printed, and the request still goes out with the rest.
            JSONArray businessPeriodsJSONArray = new JSONArray();
            for(BusinessPeriod period : config.openingPeriods){
                JSONObject businessJSONObject = new JSONObject();
                try {
                    businessJSONObject.put("openingTimeStart",period.openingTimeStart);
                    businessJSONObject.put("openingTimeEnd",period.openingTimeEnd);
                    businessPeriodsJSONArray.put(businessJSONObject);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
            // Reserve periods take the same object shape, using reserveTimeStart and
            // reserveTimeEnd keys.
            JSONArray reservePeriodsJSONArray = new JSONArray();
            for(ReservePeriod period : config.reservePeriods){
                JSONObject reserveJSONObject = new JSONObject();
                try {
                    reserveJSONObject.put("reserveTimeStart",period.reserveTimeStart);
                    reserveJSONObject.put("reserveTimeEnd",period.reserveTimeEnd);
                    reservePeriodsJSONArray.put(reserveJSONObject);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
            // Both period arrays travel as JSON text inside form fields, and an empty list gives
            // "[]". The four booleans below are encoded as "1" or "0".
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("businessperiods",businessPeriodsJSONArray.toString());
            paramsMap.put("reserveperiods",reservePeriodsJSONArray.toString());
            paramsMap.put("open",config.open?"1":"0");
            paramsMap.put("istakeaway",config.isTakeaway?"1":"0");
            paramsMap.put("closedpappointment",config.closeDpAppointment?"1":"0");
            paramsMap.put("showdishno",config.showDishNo?"1":"0");
            execWithModel(listener, buildRequest(updateShopBusinessUrl, paramsMap, "POST", ODMResponse.ARCHIVE_CREATOR));
        }
    }

    public void setOrderRemarkConfig(ArrayList<TasteTag> tastes, ResultListener listener){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{tastes, listener}, this, changeQuickRedirect, false, 2035)) {
            PatchProxy.accessDispatchVoid(new Object[]{tastes, listener}, this, changeQuickRedirect, false, 2035);
        } else {
            // Only selected tags contribute their text. Tags A (selected) and B (not selected)
            // send ["A"], and an empty list or no selection sends "[]".
            JSONArray tasteJSONArray = new JSONArray();
            if(!CollectionUtils.isEmpty(tastes)){
                for(TasteTag tasteTag : tastes){
                    if(tasteTag.selected){
                        tasteJSONArray.put(tasteTag.text);
                    }
                }
            }
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("selectedremarks",tasteJSONArray.toString());
            execWithModel(listener, buildRequest(setOrderRemarkConfigUrl, paramsMap, "POST", ODMResponse.ARCHIVE_CREATOR));
        }
    }

    public void setDishConfig(DishConfig dishConfig, ResultListener listener){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dishConfig, listener}, this, changeQuickRedirect, false, 2036)) {
            PatchProxy.accessDispatchVoid(new Object[]{dishConfig, listener}, this, changeQuickRedirect, false, 2036);
        } else {
            // These three values go out as String.valueOf renders them, with no conversion.
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("isautoclearenable", String.valueOf(dishConfig.isAutoClearEnable));
            paramsMap.put("isautocleardishbindwithmeal",String.valueOf(dishConfig.isAutoClearDishBindWithMeal));
            paramsMap.put("isdisplaydishinsaletime",String.valueOf(dishConfig.isDisplayDishInSaleTime));
            // The two numeric options are sent only when non-zero. A value of 1 sends "1", while 0
            // leaves the key out of the request entirely.
            if(dishConfig.isNotShowDishPrice != 0){
                paramsMap.put("isnotshowdishprice",String.valueOf(dishConfig.isNotShowDishPrice));
            }
            if(dishConfig.isNotSyncSellerCategory != 0){
                paramsMap.put("isnotsyncsellercategory",String.valueOf(dishConfig.isNotSyncSellerCategory));
            }
            execWithModel(listener, buildRequest(setDishConfigUrl, paramsMap, "POST", ODMResponse.ARCHIVE_CREATOR));
        }
    }

    public void setTakeawayRemark(TakeawayRemark takeawayRemark, ResultListener listener){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{takeawayRemark, listener}, this, changeQuickRedirect, false, 2037)) {
            PatchProxy.accessDispatchVoid(new Object[]{takeawayRemark, listener}, this, changeQuickRedirect, false, 2037);
        } else {
            HashMap<String, String> paramsMap = new HashMap<>();
            // isTakeaway becomes "1" or "0", and takeawayText is passed as given.
            paramsMap.put("istakeaway",String.valueOf(takeawayRemark.isTakeaway?1:0));
            paramsMap.put("takeawaytext",takeawayRemark.takeawayText);
            execWithModel(listener, buildRequest(setTakeawayRemarkUrl, paramsMap, "POST", ODMResponse.ARCHIVE_CREATOR));
        }
    }

    /**
     * "auditpersoncount" is always sent as 1 or 0. Extra-fee keys are added only when auditing is
     * on and extraFee is supported.
     */
    public void setAuditAndExtraFee(AuditAndExtraFee auditAndExtraFee, ResultListener listener){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{auditAndExtraFee, listener}, this, changeQuickRedirect, false, 2038)) {
            PatchProxy.accessDispatchVoid(new Object[]{auditAndExtraFee, listener}, this, changeQuickRedirect, false, 2038);
        } else {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("auditpersoncount",String.valueOf(auditAndExtraFee.needAuditPersonCount?1:0));
            // extraFee is dereferenced only inside this branch, so it must be non-null whenever
            // auditing is on. With auditing off, the map holds just auditpersoncount = "0".
            if(auditAndExtraFee.needAuditPersonCount){
                // 只有开启了审核才有可能设置附加费
                if(auditAndExtraFee.extraFee.isSupport){
                    // extrafeeopen is sent whenever the fee is supported, even as 0. The name and
                    // the price or sku follow only when it is 1.
                    paramsMap.put("extrafeeopen",String.valueOf(auditAndExtraFee.extraFee.extraFeeOpen?1:0));
                    // When the fee is open, extraFeeInfo must be non-null. Exactly one of sku id
                    // or price is sent, chosen by needSelect, and selectedSku must be non-null
                    // when needSelect is set.
                    if(auditAndExtraFee.extraFee.extraFeeOpen){
                        paramsMap.put("extrafeename",auditAndExtraFee.extraFee.extraFeeInfo.name);
                        if(auditAndExtraFee.extraFee.needSelect){
                            paramsMap.put("extrafeeskuid",String.valueOf(auditAndExtraFee.extraFee.selectedSku.skuId));
                        }else {
                            paramsMap.put("extrafeeprice",auditAndExtraFee.extraFee.extraFeeInfo.price);
                        }
                    }
                }
            }
            // Example: with auditing on and the fee supported and open, a false needSelect gives
            // auditpersoncount=1, extrafeeopen=1, extrafeename and extrafeeprice.
            execWithModel(listener, buildRequest(setAuditAndExtraFeeUrl, paramsMap, "POST", ODMResponse.ARCHIVE_CREATOR));
        }
    }

    public void searchDishName(String keyword, ResultListener listener){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{keyword, listener}, this, changeQuickRedirect, false, 2039)) {
            PatchProxy.accessDispatchVoid(new Object[]{keyword, listener}, this, changeQuickRedirect, false, 2039);
        } else {
            // Unlike the other senders, this one uses GET and parses its reply with
            // SearchDishNameResponse.archiveCreator. The keyword goes into the map as given.
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("keyword",keyword);
            execWithModel(listener, buildRequest(searchDishNameUrl, paramsMap, "GET", SearchDishNameResponse.archiveCreator));
        }
    }

}
