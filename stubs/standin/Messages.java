/*
 * The stand-in server's message centre, for the order service's message endpoints: a shop's
 * messages newest first, a page at a time (loadmsglist.odm), one message (getmsgdetail.odm), and
 * marking one read or deleting it (operatemsg.odm). The messages are Home's, seeded from
 * seed.json's "messages", so what is read or deleted here changes the unread count getalertmsg.odm
 * gives. A request works on the shop its pragma-shopid header names, which must be one of the
 * signed-in account's shops.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

public class Messages {

    static final int PAGE_SIZE = 10;
    /** operatemsg.odm's types */
    static final int DELETE = 10;
    static final int READ = 20;

    private final StandInServer server;

    Messages(StandInServer server, JsonObject seed) {
        this.server = server;
        server.serve("/orderdish/loadmsglist.odm", "ODMsgListResp", this::msgList);
        server.serve("/orderdish/getmsgdetail.odm", "ODMsgDetailResp", this::msgDetail);
        server.serve("/orderdish/operatemsg.odm", this::operateMsg);
    }

    /**
     * The page of the shop's messages older than lasttime (the time of the last message the app
     * holds; 0 for the first page), and whether it is the last page.
     */
    private JsonElement msgList(StandInServer.Call call) {
        Accounts.Account account = server.accounts.signedIn(call);
        if (account == null) {
            return StandInServer.odmLoginInvalid();
        }
        JsonObject shop = shopOf(account, call);
        if (shop == null) {
            return StandInServer.odmError("请先选择门店");
        }
        long lastTime;
        try {
            lastTime = call.param("lasttime") == null ? 0 : Long.parseLong(call.param("lasttime"));
        } catch (NumberFormatException e) {
            return StandInServer.odmError("参数 lasttime 有误");
        }
        List<JsonObject> older = new ArrayList<JsonObject>();
        synchronized (server.home.messages) {
            for (JsonObject message : list(shop)) {
                if (lastTime == 0 || message.get("time").getAsLong() < lastTime) {
                    older.add(message);
                }
            }
            JsonArray items = new JsonArray();
            for (JsonObject message : older.subList(0, Math.min(PAGE_SIZE, older.size()))) {
                items.add(item(message));
            }
            JsonObject content = StandInServer.bean("ODMsgList");
            content.add("msgList", items);
            content.addProperty("isLastItem", older.size() <= PAGE_SIZE ? 1 : 0);
            JsonObject response = StandInServer.odmResponse("ODMsgListResp", 2000);
            response.add("content", content);
            return response;
        }
    }

    /** One of the shop's messages (msgid); reading it does not mark it read, operatemsg.odm does. */
    private JsonElement msgDetail(StandInServer.Call call) {
        return onMessage(call, message -> {
            JsonObject response = StandInServer.odmResponse("ODMsgDetailResp", 2000);
            response.add("content", item(message));
            return response;
        });
    }

    /** Marks one of the shop's messages (msgid) read (type 20) or deletes it (type 10). */
    private JsonElement operateMsg(StandInServer.Call call) {
        return onMessage(call, message -> {
            String type = String.valueOf(call.param("type"));
            if (type.equals(String.valueOf(READ))) {
                message.addProperty("read", true);
            } else if (type.equals(String.valueOf(DELETE))) {
                server.home.messages.remove(message);
            } else {
                return StandInServer.odmError("不支持的操作: " + type);
            }
            return StandInServer.odmResponse("ODMResponse", 2000);
        });
    }

    /** Answers with action on the request's message (msgid) of its shop, or with why it cannot. */
    private JsonElement onMessage(StandInServer.Call call, Function<JsonObject, JsonElement> action) {
        Accounts.Account account = server.accounts.signedIn(call);
        if (account == null) {
            return StandInServer.odmLoginInvalid();
        }
        JsonObject shop = shopOf(account, call);
        if (shop == null) {
            return StandInServer.odmError("请先选择门店");
        }
        synchronized (server.home.messages) {
            JsonObject message = find(shop, call.param("msgid"));
            if (message == null) {
                return StandInServer.odmError("消息不存在");
            }
            return action.apply(message);
        }
    }

    /** The shop the request names, if it is one of the account's. */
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

    /** The shop's messages, newest first. */
    private List<JsonObject> list(JsonObject shop) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement message : server.home.messages) {
            if (message.getAsJsonObject().get("shopId").getAsInt() == shop.get("shopId").getAsInt()) {
                list.add(message.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparingLong((JsonObject m) -> m.get("time").getAsLong()).reversed());
        return list;
    }

    private JsonObject find(JsonObject shop, String msgId) {
        for (JsonObject message : list(shop)) {
            if (message.get("msgId").getAsString().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    /** The ODMsgItem the app shows: isNew 1 while the message is unread. */
    private static JsonObject item(JsonObject message) {
        JsonObject item = StandInServer.bean("ODMsgItem");
        item.addProperty("msgId", message.get("msgId").getAsString());
        item.addProperty("title", message.get("title").getAsString());
        item.addProperty("content", message.get("content").getAsString());
        item.addProperty("msgTime", message.get("time").getAsLong());
        item.addProperty("isNew", message.get("read").getAsBoolean() ? 0 : 1);
        return item;
    }
}
