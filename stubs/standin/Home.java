/*
 * The stand-in server's home screen: the tabs each shop's home shows (gethomenavi.odm, with the
 * shop's config) and the count of the shop's unread messages (getalertmsg.odm).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Home {
    private final StandInServer server;
    private final JsonObject shops = new JsonObject();
    final JsonArray messages;

    Home(StandInServer server, JsonObject seed) {
        this.server = server;
        for (JsonElement shop : seed.getAsJsonArray("shops")) {
            shops.add(shop.getAsJsonObject().get("shopId").getAsString(), shop);
        }
        messages = seed.getAsJsonArray("messages");
        server.serve("/orderdish/gethomenavi.odm", "HomeNaviLabel", this::homeNavi);
        server.serve("/orderdish/getalertmsg.odm", "ODMAlertMsgResp", this::alertMsg);
    }

    /** The shop a request of the signed-in app is made for, or null. */
    JsonObject shop(StandInServer.Call call) {
        if (call.header("pragma-shopid") == null) {
            return null;
        }
        JsonElement shop = shops.get(call.header("pragma-shopid"));
        return shop == null ? null : shop.getAsJsonObject();
    }

    private JsonElement homeNavi(StandInServer.Call call) {
        if (server.accounts.signedIn(call) == null) {
            return StandInServer.odmLoginInvalid();
        }
        JsonObject shop = shop(call);
        if (shop == null) {
            return StandInServer.odmError("请先选择门店");
        }
        JsonArray tabs = new JsonArray();
        for (JsonElement tab : shop.getAsJsonArray("tabs")) {
            JsonObject label = StandInServer.bean("NaviLabelInfo");
            for (String key : tab.getAsJsonObject().keySet()) {
                label.add(key, tab.getAsJsonObject().get(key));
            }
            tabs.add(label);
        }
        JsonObject config = StandInServer.bean("ShopConfig");
        config.addProperty("notCheckPrinter", shop.get("notCheckPrinter").getAsBoolean());
        config.addProperty("reseve", shop.get("reserve").getAsBoolean());
        JsonObject response = StandInServer.odmResponse("HomeNaviLabel", 2000);
        response.add("shopConfig", config);
        response.add("content", tabs);
        return response;
    }

    private JsonElement alertMsg(StandInServer.Call call) {
        if (server.accounts.signedIn(call) == null) {
            return StandInServer.odmLoginInvalid();
        }
        JsonObject shop = shop(call);
        if (shop == null) {
            return StandInServer.odmError("请先选择门店");
        }
        int unread = 0;
        synchronized (messages) {
            for (JsonElement message : messages) {
                JsonObject m = message.getAsJsonObject();
                if (m.get("shopId").getAsInt() == shop.get("shopId").getAsInt() && !m.get("read").getAsBoolean()) {
                    unread++;
                }
            }
        }
        JsonObject count = StandInServer.bean("UnreadCount");
        count.addProperty("count", unread);
        JsonObject response = StandInServer.odmResponse("ODMAlertMsgResp", 2000);
        response.add("content", count);
        return response;
    }
}
