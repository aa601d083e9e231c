/*
 * The stand-in server's shop configuration, for the order service's endpoints the shop settings
 * screens call: the whole config (loadshopbasicconfig.odm) and one save per part of it (service
 * hours, reminder phones, printer check, taste tags, dish display, takeaway remark, diner count and
 * seat fee), plus the search for a dish to link as the seat fee (searchdishname.odm).
 *
 * Each shop's config is kept in the shape of the app's ShopBasicConfig bean, seeded from
 * seed.json's "shopConfigs" (keyed by shop id), with the shop's dishes beside it under "dishes";
 * a save changes it, so the next load shows the save. Two flags live on the shop itself, where the
 * home screen's shop config (Home) reads them: "notCheckPrinter", and "reserve" (appointments open,
 * which the config shows as closeDpAppointment, inverted). A request works on the shop its
 * pragma-shopid header names, which must be one of the signed-in account's shops. Saves answer
 * 2000, or 2001 with what is wrong when the values cannot be kept.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

public class ShopConfig {
    /** The bean class of each member of the config that holds an object. */
    private static final Map<String, String> CLASSES = new HashMap<String, String>();

    static {
        String[] pairs = {"businessConfig", "ShopBusinessConfig", "openingPeriods", "BusinessPeriod",
                "reservePeriods", "ReservePeriod", "contact", "ShopConfigContact", "moreDetails", "MoreDetails",
                "orderRemarkConfig", "OrderRemarkConfig", "orderConfig", "OrderConfig",
                "auditAndExtraFee", "AuditAndExtraFee", "extraFee", "ExtraFee", "extraFeeInfo", "ExtraFeeInfo",
                "selectedSku", "ExtraFeeSku", "takeawayRemark", "TakeawayRemark", "dishConfig", "DishConfig",
                "takeOrder", "TakeOrderInfo", "dishSearchList", "ExtraFeeSku"};
        for (int i = 0; i < pairs.length; i += 2) {
            CLASSES.put(pairs[i], pairs[i + 1]);
        }
    }

    private final StandInServer server;
    private final JsonObject configs;

    ShopConfig(StandInServer server, JsonObject seed) {
        this.server = server;
        configs = seed.getAsJsonObject("shopConfigs");
        server.serve("/orderdish/loadshopbasicconfig.odm", "ShopBasicConfigResponse", this::load);
        server.serve("/orderdish/searchdishname.odm", "SearchDishNameResponse", this::searchDish);
        server.serve("/orderdish/updateshopbusiness.odm", save(this::updateBusiness));
        server.serve("/orderdish/updatecontact.odm", save(this::updateContact));
        server.serve("/orderdish/updateprinterconfig.odm", save(this::updatePrinter));
        server.serve("/orderdish/setorderremarkconfig.odm", save(this::setOrderRemark));
        server.serve("/orderdish/setdishconfig.odm", save(this::setDishConfig));
        server.serve("/orderdish/settakeawayremark.odm", save(this::setTakeawayRemark));
        server.serve("/orderdish/setauditandextrafee.odm", save(this::setAuditAndExtraFee));
    }

    /** The signed-in account's shop the request is made for, or null. */
    private JsonObject shopOf(Accounts.Account account, StandInServer.Call call) {
        JsonObject shop = server.home.shop(call);
        if (shop != null) {
            for (JsonElement own : account.shops) {
                if (own.getAsJsonObject().get("shopId").getAsInt() == shop.get("shopId").getAsInt()) {
                    return shop;
                }
            }
        }
        return null;
    }

    /** Answers with action on the request's shop and its config, or with why it cannot. */
    private JsonElement onShop(StandInServer.Call call, BiFunction<JsonObject, JsonObject, JsonElement> action) {
        Accounts.Account account = server.accounts.signedIn(call);
        if (account == null) {
            return StandInServer.odmLoginInvalid();
        }
        JsonObject shop = shopOf(account, call);
        JsonObject config = shop == null ? null : configs.getAsJsonObject(shop.get("shopId").getAsString());
        if (config == null) {
            return StandInServer.odmError("请先选择门店");
        }
        synchronized (config) {
            return action.apply(shop, config);
        }
    }

    /** One save to a shop: returns what is wrong with the request, or null once it is kept. */
    private interface Change {
        String apply(JsonObject shop, JsonObject config, StandInServer.Call call);
    }

    private StandInServer.Endpoint save(Change change) {
        return call -> onShop(call, (shop, config) -> {
            String wrong;
            try {
                wrong = change.apply(shop, config, call);
            } catch (RuntimeException e) {
                wrong = "参数有误";
            }
            if (wrong == null) {
                return StandInServer.odmResponse("ODMResponse", 2000);
            }
            JsonObject answer = StandInServer.odmResponse("ODMResponse", 2001);
            answer.addProperty("errorDescription", wrong);
            return answer;
        });
    }

    private JsonElement load(StandInServer.Call call) {
        return onShop(call, (shop, config) -> {
            JsonObject content = (JsonObject) beans(config, "ShopBasicConfig");
            content.remove("dishes");
            content.getAsJsonObject("businessConfig").addProperty("closeDpAppointment", !shop.get("reserve").getAsBoolean());
            JsonObject response = StandInServer.odmResponse("ShopBasicConfigResponse", 2000);
            response.add("content", content);
            return response;
        });
    }

    /** A copy of value with "@class" on each object, by the member that holds it. */
    private static JsonElement beans(JsonElement value, String className) {
        if (value.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : value.getAsJsonArray()) {
                copy.add(beans(item, className));
            }
            return copy;
        }
        if (!value.isJsonObject()) {
            return value.deepCopy();
        }
        JsonObject copy = StandInServer.bean(className);
        for (Map.Entry<String, JsonElement> member : value.getAsJsonObject().entrySet()) {
            copy.add(member.getKey(), beans(member.getValue(), CLASSES.get(member.getKey())));
        }
        return copy;
    }

    private JsonElement searchDish(StandInServer.Call call) {
        return onShop(call, (shop, config) -> {
            String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim();
            JsonArray found = new JsonArray();
            for (JsonElement dish : config.getAsJsonArray("dishes")) {
                if (!keyword.isEmpty() && dish.getAsJsonObject().get("name").getAsString().contains(keyword)) {
                    found.add(dish);
                }
            }
            JsonObject result = StandInServer.bean("SearchDishName");
            result.add("dishSearchList", beans(found, "ExtraFeeSku"));
            JsonObject response = StandInServer.odmResponse("SearchDishNameResponse", 2000);
            response.add("content", result);
            return response;
        });
    }

    /** Minutes of the day of an "HH:mm" time; throws on anything else. */
    private static int minutes(String time) {
        if (!time.matches("([01]\\d|2[0-3]):[0-5]\\d")) {
            throw new IllegalArgumentException(time);
        }
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
    }

    /** The periods as sent, each with a start before its end and none overlapping another. */
    private static JsonArray periods(String json, String start, String end) {
        JsonArray periods = JsonParser.parseString(json).getAsJsonArray();
        for (int i = 0; i < periods.size(); i++) {
            JsonObject a = periods.get(i).getAsJsonObject();
            if (minutes(a.get(start).getAsString()) >= minutes(a.get(end).getAsString())) {
                return null;
            }
            for (int j = 0; j < i; j++) {
                JsonObject b = periods.get(j).getAsJsonObject();
                if (minutes(a.get(start).getAsString()) <= minutes(b.get(end).getAsString())
                        && minutes(b.get(start).getAsString()) <= minutes(a.get(end).getAsString())) {
                    return null;
                }
            }
        }
        return periods;
    }

    private String updateBusiness(JsonObject shop, JsonObject config, StandInServer.Call call) {
        JsonArray opening = periods(call.param("businessperiods"), "openingTimeStart", "openingTimeEnd");
        JsonArray reserve = periods(call.param("reserveperiods"), "reserveTimeStart", "reserveTimeEnd");
        if (opening == null || opening.size() == 0) {
            return "营业时间有误，请检查";
        }
        if (reserve == null) {
            return "可取餐时间有误，请检查";
        }
        JsonObject business = config.getAsJsonObject("businessConfig");
        business.add("openingPeriods", opening);
        business.add("reservePeriods", reserve);
        business.addProperty("open", "1".equals(call.param("open")));
        business.addProperty("isTakeaway", "1".equals(call.param("istakeaway")));
        business.addProperty("showDishNo", "1".equals(call.param("showdishno")));
        shop.addProperty("reserve", !"1".equals(call.param("closedpappointment")));
        return null;
    }

    private String updateContact(JsonObject shop, JsonObject config, StandInServer.Call call) {
        JsonArray contacts = new JsonArray();
        for (String phone : call.param("contacts").split(",")) {
            if (phone.isEmpty()) {
                continue;
            }
            if (!phone.matches("1\\d{10}")) {
                return "手机号有误: " + phone;
            }
            contacts.add(phone);
        }
        if (!config.has("contact")) {
            config.add("contact", new JsonObject());
        }
        config.getAsJsonObject("contact").add("contacts", contacts);
        return null;
    }

    private String updatePrinter(JsonObject shop, JsonObject config, StandInServer.Call call) {
        String notCheck = call.param("notcheckprinter");
        if (!"true".equals(notCheck) && !"false".equals(notCheck)) {
            return "参数有误";
        }
        shop.addProperty("notCheckPrinter", Boolean.parseBoolean(notCheck));
        return null;
    }

    private String setOrderRemark(JsonObject shop, JsonObject config, StandInServer.Call call) {
        JsonObject remarks = config.getAsJsonObject("moreDetails").getAsJsonObject("orderRemarkConfig");
        JsonArray selected = JsonParser.parseString(call.param("selectedremarks")).getAsJsonArray();
        if (selected.size() > 15) {
            return "最多设置15个";
        }
        // a shop that picks from its own tags may only pick those
        if (remarks.get("canSelect").getAsBoolean()) {
            for (JsonElement remark : selected) {
                if (!remarks.getAsJsonArray("allRemarks").contains(remark)) {
                    return "口味不存在: " + remark.getAsString();
                }
            }
        }
        remarks.add("selectedRemarks", selected);
        return null;
    }

    private String setDishConfig(JsonObject shop, JsonObject config, StandInServer.Call call) {
        JsonObject dish = config.getAsJsonObject("moreDetails").getAsJsonObject("dishConfig");
        String[][] fields = {{"isautoclearenable", "isAutoClearEnable"}, {"isautocleardishbindwithmeal", "isAutoClearDishBindWithMeal"},
                {"isdisplaydishinsaletime", "isDisplayDishInSaleTime"}, {"isnotshowdishprice", "isNotShowDishPrice"},
                {"isnotsyncsellercategory", "isNotSyncSellerCategory"}};
        for (String[] field : fields) {
            String value = call.param(field[0]);
            // 0 is a switch the shop does not have: it stays hidden, whatever is sent
            if (value == null || dish.get(field[1]).getAsInt() == 0) {
                continue;
            }
            if (!value.equals("10") && !value.equals("20")) {
                return "参数有误: " + field[0];
            }
            dish.addProperty(field[1], Integer.parseInt(value));
        }
        return null;
    }

    private String setTakeawayRemark(JsonObject shop, JsonObject config, StandInServer.Call call) {
        JsonObject remark = config.getAsJsonObject("moreDetails").getAsJsonObject("orderConfig").getAsJsonObject("takeawayRemark");
        boolean takeaway = "1".equals(call.param("istakeaway"));
        String text = call.param("takeawaytext") == null ? "" : call.param("takeawaytext").trim();
        remark.addProperty("isTakeaway", takeaway);
        remark.addProperty("takeawayText", text);
        return null;
    }

    private String setAuditAndExtraFee(JsonObject shop, JsonObject config, StandInServer.Call call) {
        JsonObject audit = config.getAsJsonObject("moreDetails").getAsJsonObject("orderConfig").getAsJsonObject("auditAndExtraFee");
        JsonObject fee = audit.getAsJsonObject("extraFee");
        boolean counted = "1".equals(call.param("auditpersoncount"));
        if (counted && fee.get("isSupport").getAsBoolean() && "1".equals(call.param("extrafeeopen"))) {
            String name = call.param("extrafeename") == null ? "" : call.param("extrafeename").trim();
            if (name.isEmpty()) {
                return "请输入餐位费名称";
            }
            if (fee.get("needSelect").getAsBoolean()) {
                JsonObject dish = null;
                for (JsonElement d : config.getAsJsonArray("dishes")) {
                    if (d.getAsJsonObject().get("skuId").getAsString().equals(call.param("extrafeeskuid"))) {
                        dish = d.getAsJsonObject();
                    }
                }
                if (dish == null) {
                    return "请关联餐位费";
                }
                fee.add("selectedSku", dish.deepCopy());
            } else {
                String price = call.param("extrafeeprice");
                if (price == null || !price.matches("\\d{1,3}(\\.\\d{1,2})?") || Double.parseDouble(price) <= 0) {
                    return "价格有误";
                }
                fee.getAsJsonObject("extraFeeInfo").addProperty("price", price);
            }
            fee.getAsJsonObject("extraFeeInfo").addProperty("name", name);
            fee.addProperty("extraFeeOpen", true);
        } else if (counted && fee.get("isSupport").getAsBoolean()) {
            fee.addProperty("extraFeeOpen", false);
        }
        audit.addProperty("needAuditPersonCount", counted);
        return null;
    }
}
