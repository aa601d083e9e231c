/*
 * The stand-in server's orders, for the order service's list endpoints: the order list and the
 * reserve list (first page, and the pages after a given order), the sync service's auto refresh
 * (what changed since a time), and taking an order. Orders are kept in memory per shop, seeded
 * from seed.json's "orders"; a request works on the shop it names in its pragma-shopid header,
 * which must be one of the signed-in account's shops (without the header, the account's current
 * shop).
 *
 * An order's status: 4 waiting to be taken (red dot, a "take" button), 2 taken and 3 done (a
 * "print" button), 5 cancelled (no button). Lists are newest first by sort time, PAGE_SIZE a page.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Orders {

    static final int WAITING = 4;
    static final int TAKEN = 2;
    static final int DONE = 3;
    static final int CANCELLED = 5;

    static final int PAGE_SIZE = 5;
    /** seconds the app's sync service waits between auto refreshes */
    static final int SYNC_INTERVAL = 30;

    /** One order, as seed.json gives it, with the state requests change. */
    static class Order {
        final String orderViewId;
        final int shopId;
        final long time;
        final String tableNo;
        final String barCode;
        final int orderType;
        final boolean reserve;
        final String reserveTime;
        final String dishes;
        final int people;
        final String amount;
        int status;
        /** what the last report of the order's taking said of its printing (1 printed, 2 failed, 3 auto) */
        int printStatus;
        /** server time of the last change, for auto refresh */
        long updated;

        Order(JsonObject seed) {
            orderViewId = seed.get("orderViewId").getAsString();
            shopId = seed.get("shopId").getAsInt();
            time = seed.get("time").getAsLong();
            tableNo = string(seed, "tableNo");
            barCode = string(seed, "barCode");
            orderType = seed.get("orderType").getAsInt();
            reserve = seed.has("reserveTime");
            reserveTime = string(seed, "reserveTime");
            dishes = seed.get("dishes").getAsString();
            people = seed.get("people").getAsInt();
            amount = seed.get("amount").getAsString();
            status = seed.get("status").getAsInt();
        }

        String statusMsg() {
            switch (status) {
                case WAITING:
                    return "待接单";
                case TAKEN:
                    return "已接单";
                case DONE:
                    return "已完成";
                default:
                    return "已取消";
            }
        }

        /** 0 none, 1 take, 2 print (the list's button types) */
        int buttonType() {
            return status == WAITING ? 1 : status == CANCELLED ? 0 : 2;
        }

        JsonObject listItem() {
            JsonObject item = StandInServer.bean("ODMOrderListItem");
            item.addProperty("orderViewId", orderViewId);
            item.addProperty("tableNo", tableNo);
            item.addProperty("barCode", barCode);
            item.addProperty("addTime", time);
            item.addProperty("sortTime", time);
            item.addProperty("orderType", orderType);
            item.addProperty("oDMOrderType", reserve ? 1 : 0);
            item.addProperty("orderStatus", status);
            item.addProperty("statusMsg", statusMsg());
            item.addProperty("buttonType", buttonType());
            item.addProperty("redDot", status == WAITING ? 1 : 0);
            JsonArray labels = new JsonArray();
            if (reserve) {
                JsonObject label = StandInServer.bean("ODMOrderHintLabel");
                label.addProperty("title", "预约");
                label.addProperty("color", "#FF8400");
                labels.add(label);
            }
            item.add("hintLabel", labels);
            JsonArray summary = new JsonArray();
            if (reserve) {
                summary.add(summaryLine("预约时间", reserveTime));
            }
            summary.add(summaryLine("菜品", dishes));
            summary.add(summaryLine("人数", people + "人"));
            summary.add(summaryLine("金额", "¥" + amount));
            item.add("orderSummary", summary);
            return item;
        }

        private static JsonObject summaryLine(String title, String desc) {
            JsonObject line = StandInServer.bean("ODMSingleItem");
            line.addProperty("title", title);
            line.addProperty("desc", desc);
            return line;
        }

        private static String string(JsonObject seed, String name) {
            return seed.has(name) ? seed.get(name).getAsString() : null;
        }
    }

    private final StandInServer server;
    private final List<Order> orders = new ArrayList<Order>();
    private long clock;

    Orders(StandInServer server, JsonObject seed) {
        this.server = server;
        for (JsonElement order : seed.getAsJsonArray("orders")) {
            Order o = new Order(order.getAsJsonObject());
            o.updated = tick();
            orders.add(o);
        }
        server.serve("/orderdish/refreshorderlist.odm", "ODMRefreshOrderListResponse", call -> refresh(call, false));
        server.serve("/orderdish/refreshreserveorderlist.odm", "ODMRefreshOrderListResponse", call -> refresh(call, true));
        server.serve("/orderdish/loadmoreorders.odm", "ODMOrderListResponse", call -> loadMore(call, false));
        server.serve("/orderdish/loadmorereserveorders.odm", "ODMOrderListResponse", call -> loadMore(call, true));
        server.serve("/orderdish/autorefreshorderlist.odm", "ODMRefreshOrderListResponse", this::autoRefresh);
        server.serve("/orderdish/reportordertaking.odm", this::reportOrderTaking);
    }

    /** The shop a request works on, or null if it is not signed in or names a shop not its own. */
    private Integer shopOf(StandInServer.Call call) {
        Accounts.Account account = server.accounts.signedIn(call);
        if (account == null) {
            return null;
        }
        String shopId = call.header("pragma-shopid");
        if (shopId == null) {
            return server.accounts.currentShops.get(account.id);
        }
        for (JsonElement shop : account.shops) {
            if (shopId.equals(shop.getAsJsonObject().get("shopId").getAsString())) {
                return shop.getAsJsonObject().get("shopId").getAsInt();
            }
        }
        return null;
    }

    /** The shop's orders (only reservations if reserve), newest first. */
    private List<Order> list(int shopId, boolean reserve) {
        List<Order> list = new ArrayList<Order>();
        for (Order order : orders) {
            if (order.shopId == shopId && (!reserve || order.reserve)) {
                list.add(order);
            }
        }
        list.sort(Comparator.comparingLong((Order o) -> o.time).reversed().thenComparing(o -> o.orderViewId));
        return list;
    }

    /** The first page of the list, with the server's time (the app keeps it to ask what changed since). */
    private synchronized JsonElement refresh(StandInServer.Call call, boolean reserve) {
        Integer shopId = shopOf(call);
        if (shopId == null) {
            return StandInServer.odmLoginInvalid();
        }
        List<Order> list = list(shopId, reserve);
        JsonObject content = StandInServer.bean("ODMRefreshOrderList");
        content.add("orderList", items(list.subList(0, Math.min(PAGE_SIZE, list.size()))));
        content.addProperty("isLastOrder", list.size() <= PAGE_SIZE ? 1 : 0);
        content.addProperty("latestupdatetime", tick());
        content.addProperty("interval", SYNC_INTERVAL);
        JsonObject response = StandInServer.odmResponse("ODMRefreshOrderListResponse", 2000);
        response.add("content", content);
        return response;
    }

    /**
     * The page after the list's last order the app holds: its sort time (lastordertime) and, from
     * the reserve list, its id (orderid). The answer names that sort time back.
     */
    private synchronized JsonElement loadMore(StandInServer.Call call, boolean reserve) {
        Integer shopId = shopOf(call);
        if (shopId == null) {
            return StandInServer.odmLoginInvalid();
        }
        long lastOrderTime;
        try {
            lastOrderTime = Long.parseLong(call.param("lastordertime"));
        } catch (NumberFormatException e) {
            return StandInServer.odmError("缺少参数 lastordertime");
        }
        List<Order> list = list(shopId, reserve);
        int start = 0;
        while (start < list.size() && list.get(start).time >= lastOrderTime) {
            start++;
        }
        String lastId = call.param("orderid");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).time == lastOrderTime && list.get(i).orderViewId.equals(lastId)) {
                start = i + 1;
            }
        }
        int end = Math.min(start + PAGE_SIZE, list.size());
        JsonObject content = StandInServer.bean("ODMOrderList");
        content.add("oDMOrderList", items(list.subList(start, end)));
        content.addProperty("lastOrderTime", lastOrderTime);
        content.addProperty("isLastOrder", end >= list.size() ? 1 : 0);
        JsonObject response = StandInServer.odmResponse("ODMOrderListResponse", 2000);
        response.add("content", content);
        return response;
    }

    /**
     * What changed in the shop since latestupdatetime (everything without it): the changed
     * orders, and among them the ids of orders waiting to be taken that are new since then.
     * Nothing here queues receipts or reserve tickets to print, and orders are never deleted.
     */
    private synchronized JsonElement autoRefresh(StandInServer.Call call) {
        Integer shopId = shopOf(call);
        if (shopId == null) {
            return StandInServer.odmLoginInvalid();
        }
        long since = call.param("latestupdatetime") == null ? 0 : Long.parseLong(call.param("latestupdatetime"));
        List<Order> changed = new ArrayList<Order>();
        JsonArray accept = new JsonArray();
        for (Order order : list(shopId, false)) {
            if (order.updated > since) {
                changed.add(order);
                if (order.status == WAITING && order.time > since) {
                    accept.add(order.orderViewId);
                }
            }
        }
        JsonObject content = StandInServer.bean("ODMRefreshOrderList");
        content.add("orderList", items(changed));
        content.add("acceptList", accept);
        content.add("printList", new JsonArray());
        content.add("reserveList", new JsonArray());
        content.add("deleteList", new JsonArray());
        content.addProperty("isLastOrder", 1);
        content.addProperty("latestupdatetime", tick());
        content.addProperty("interval", SYNC_INTERVAL);
        JsonObject response = StandInServer.odmResponse("ODMRefreshOrderListResponse", 2000);
        response.add("content", content);
        return response;
    }

    /**
     * Takes an order (orderviewid) of the shop: one waiting to be taken is taken. The report also
     * says how printing went (printstatus), and comes again after an order is printed, so a taken
     * or done order just keeps that; a cancelled one cannot be taken.
     */
    private synchronized JsonElement reportOrderTaking(StandInServer.Call call) {
        Integer shopId = shopOf(call);
        if (shopId == null) {
            return StandInServer.odmLoginInvalid();
        }
        for (Order order : orders) {
            if (order.shopId == shopId && order.orderViewId.equals(call.param("orderviewid"))) {
                if (order.status == CANCELLED) {
                    return StandInServer.odmError("订单已取消，不能接单");
                }
                if (order.status == WAITING) {
                    order.status = TAKEN;
                }
                if (call.param("printstatus") != null) {
                    order.printStatus = Integer.parseInt(call.param("printstatus"));
                }
                order.updated = tick();
                return StandInServer.odmResponse("ODMResponse", 2000);
            }
        }
        return StandInServer.odmError("订单不存在");
    }

    private static JsonArray items(List<Order> orders) {
        JsonArray items = new JsonArray();
        for (Order order : orders) {
            items.add(order.listItem());
        }
        return items;
    }

    /** The server's time in milliseconds, later on each call. */
    private synchronized long tick() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }
}
