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
 *
 * Each order has priced dishes (seed.json); its page and its print info show them with the
 * totals, search finds orders by number, table or pickup number, and the history gives one day's
 * orders by status a page at a time. Refunds, by dish or by amount, are checked against what is
 * left on the order and what was paid, and once accepted are kept on it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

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
        final List<Dish> dishes = new ArrayList<Dish>();
        final int people;
        /** null when the diner left none */
        final String remark;
        /** refunds applied to the order, oldest first */
        final List<Refund> refunds = new ArrayList<Refund>();
        int status;
        /** what the last report of the order's taking or printing said of its receipt (1 printed, 2 failed, 3 auto) */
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
            for (JsonElement dish : seed.getAsJsonArray("dishes")) {
                dishes.add(new Dish(dishes.size() + 1, dish.getAsJsonObject()));
            }
            people = seed.get("people").getAsInt();
            remark = seed.has("remark") ? seed.get("remark").getAsString() : null;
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

        /** what was ordered, at the dishes' prices */
        BigDecimal total() {
            BigDecimal total = BigDecimal.ZERO.setScale(2);
            for (Dish dish : dishes) {
                total = total.add(dish.price.multiply(BigDecimal.valueOf(dish.count)));
            }
            return total;
        }

        BigDecimal refunded() {
            BigDecimal refunded = BigDecimal.ZERO.setScale(2);
            for (Refund refund : refunds) {
                refunded = refunded.add(refund.amount);
            }
            return refunded;
        }

        /** what the customer has paid and not had back */
        BigDecimal paid() {
            return total().subtract(refunded());
        }

        /** the order's number as the refund requests name it (orderGroupId) */
        int groupId() {
            return Integer.parseInt(orderViewId.substring(3));
        }

        Dish dish(int skuId) {
            for (Dish dish : dishes) {
                if (dish.skuId == skuId) {
                    return dish;
                }
            }
            return null;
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
            StringBuilder names = new StringBuilder();
            for (Dish dish : dishes) {
                names.append(names.length() == 0 ? "" : "、").append(dish.name).append("×").append(dish.count);
            }
            summary.add(summaryLine("菜品", names.toString()));
            summary.add(summaryLine("人数", people + "人"));
            summary.add(summaryLine("金额", "¥" + paid()));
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

    /** One dish of an order: its unit price, how many were ordered and how many were refunded. */
    static class Dish {
        final int skuId;
        final String name;
        final BigDecimal price;
        final int count;
        int refunded;

        Dish(int skuId, JsonObject seed) {
            this.skuId = skuId;
            name = seed.get("name").getAsString();
            price = new BigDecimal(seed.get("price").getAsString()).setScale(2);
            count = seed.get("count").getAsInt();
        }

        int left() {
            return count - refunded;
        }
    }

    /** One refund applied to an order: the amount, and the dishes it took back (none by amount). */
    static class Refund {
        final BigDecimal amount;
        final long time;
        final Map<Dish, Integer> dishes = new LinkedHashMap<Dish, Integer>();

        Refund(BigDecimal amount, long time) {
            this.amount = amount;
            this.time = time;
        }
    }

    /** orders a day's history answers a page at a time */
    static final int HISTORY_PAGE_SIZE = 3;
    /** the history's status filters: title, key, and the order statuses the key stands for */
    private static final Object[][] HISTORY_FILTERS = {
            {"全部", "", new int[]{WAITING, TAKEN, DONE, CANCELLED}},
            {"进行中", "doing", new int[]{WAITING, TAKEN}},
            {"已完成", "done", new int[]{DONE}},
            {"已取消", "cancelled", new int[]{CANCELLED}},
    };

    private final StandInServer server;
    private final Map<Integer, String> shopNames = new HashMap<Integer, String>();
    /** print requests handed out by getorderprintinfo, by request id */
    final Map<String, Order> printRequests = new HashMap<String, Order>();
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
        for (JsonElement shop : seed.getAsJsonArray("shops")) {
            shopNames.put(shop.getAsJsonObject().get("shopId").getAsInt(), shop.getAsJsonObject().get("shopName").getAsString());
        }
        server.serve("/orderdish/getorderdetail.odm", "ODMOrderDetailResponse", this::orderDetail);
        server.serve("/orderdish/getorderprintinfo.odm", "ODMGetPrintResponse", this::printInfo);
        server.serve("/orderdish/searchorderlist.odm", "ODMOrderListResponse", this::search);
        server.serve("/orderdish/gethistoryorders.odm", "ODMHistoryOrderResponse", this::history);
        server.serve("/orderdish/getrefundorderview.odm", "ODMRefundOrderResponse", this::refundView);
        server.serve("/orderdish/refundorder.odm", "RefundOrderResultResponse", this::refundDishes);
        server.serve("/orderdish/getrefundhackorder.odm", "ODMRefundHackOrderResponse", this::refundAmountView);
        server.serve("/orderdish/refundhackorder.odm", "RefundOrderResultResponse", this::refundAmount);
    }

    /** The shop a request works on, or null if it is not signed in or names a shop not its own. */
    Integer shopOf(StandInServer.Call call) {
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
     * orders, and among them the ids of orders waiting to be taken that are new since then, with
     * the receipts and the reservations' kitchen tickets to print (see Printing). Orders are never
     * deleted.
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
        content.add("printList", server.printing.receipts(list(shopId, false)));
        content.add("reserveList", server.printing.dueTickets(list(shopId, true), System.currentTimeMillis()));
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

    /**
     * A diner's new order reaching a shop, given as seed.json gives one but without orderViewId,
     * time and status: it gets an id and the server's time and waits to be taken, so the next auto
     * refresh names it among the new ones. Answers its id.
     */
    public synchronized String addOrder(JsonObject order) {
        JsonObject seed = order.deepCopy();
        long now = tick();
        seed.addProperty("orderViewId", "D" + now);
        seed.addProperty("time", now);
        seed.addProperty("status", WAITING);
        Order added = new Order(seed);
        added.updated = now;
        orders.add(added);
        return added.orderViewId;
    }

    /** The status of the order with that id, 0 if there is none. */
    public synchronized int status(String orderViewId) {
        for (Order order : orders) {
            if (order.orderViewId.equals(orderViewId)) {
                return order.status;
            }
        }
        return 0;
    }

    /** The shop's order of that id, or null. */
    Order find(int shopId, String orderViewId) {
        for (Order order : orders) {
            if (order.shopId == shopId && order.orderViewId.equals(orderViewId)) {
                return order;
            }
        }
        return null;
    }

    /** A time of the shop's day, in the shop's time zone. */
    private static String format(String pattern, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(time));
    }

    private static JsonObject dishItem(Dish dish, int count) {
        JsonObject item = StandInServer.bean("ODMDishItem");
        item.addProperty("dishName", dish.name);
        item.addProperty("dishCount", count);
        item.addProperty("totalCurrentPrice", dish.price.multiply(BigDecimal.valueOf(count)).toPlainString());
        item.addProperty("totalOriginPrice", dish.price.multiply(BigDecimal.valueOf(count)).toPlainString());
        return item;
    }

    private static JsonObject priceItem(String title, BigDecimal amount) {
        JsonObject item = StandInServer.bean("ODMPriceItem");
        item.addProperty("title", title);
        item.addProperty("amount", "¥" + amount.toPlainString());
        return item;
    }

    private static JsonObject actionButton(int type, boolean enable) {
        JsonObject button = StandInServer.bean("ODMActionButton");
        button.addProperty("type", type);
        button.addProperty("enable", enable);
        return button;
    }

    /**
     * An order as its page and its receipt show it: the head (table, status, totals), the dishes
     * as ordered, each refund as a change below them, the price lines, and the buttons (refund
     * while something paid is left on a taken or done order, print unless cancelled).
     */
    JsonObject detail(Order order) {
        JsonObject head = StandInServer.bean("ODMOrderDetailHeadInfo");
        head.addProperty("orderViewId", order.orderViewId);
        head.addProperty("tableNo", order.tableNo);
        head.addProperty("barCode", order.barCode);
        head.addProperty("peopleCount", order.people);
        head.addProperty("orderTime", format("yyyy-MM-dd HH:mm", order.time));
        head.addProperty("orderDisplayStatus", order.statusMsg());
        head.addProperty("statusTitle", order.statusMsg());
        head.addProperty("statusIconType", order.status == DONE ? 2 : order.status == CANCELLED ? 3 : 1);
        head.addProperty("statusBackgroundColor", order.status == CANCELLED ? "#999999" : "#FF8400");
        head.addProperty("totalConsumptionPrice", order.total().toPlainString());
        head.addProperty("totalRefundAmount", order.refunded().toPlainString());
        head.addProperty("totalPayPrice", order.paid().toPlainString());
        head.addProperty("totalOrderRefundPrice", order.paid().toPlainString());
        head.addProperty("useVipDiscount", false);

        JsonObject group = StandInServer.bean("ODMOrderGroupInfoItem");
        group.addProperty("orderViewId", order.orderViewId);
        group.addProperty("orderTitle", "点菜");
        group.addProperty("orderCreateTime", format("HH:mm", order.time));
        if (order.remark != null) {
            group.addProperty("remark", order.remark);
        }
        JsonArray dishes = new JsonArray();
        for (Dish dish : order.dishes) {
            dishes.add(dishItem(dish, dish.count));
        }
        group.add("dishes", dishes);

        JsonArray changes = new JsonArray();
        for (Refund refund : order.refunds) {
            JsonObject change = StandInServer.bean("ODMOrderChangeInfo");
            change.addProperty("type", 1);
            change.addProperty("orderTitle", refund.dishes.isEmpty() ? "退款" : "退菜");
            change.addProperty("orderCreateTime", format("HH:mm", refund.time));
            change.addProperty("refundAmount", "¥" + refund.amount.toPlainString());
            change.addProperty("refundDesc", "已退回顾客的支付账户");
            JsonArray refunded = new JsonArray();
            for (Map.Entry<Dish, Integer> dish : refund.dishes.entrySet()) {
                JsonObject item = dishItem(dish.getKey(), dish.getValue());
                item.addProperty("isRefund", 1);
                refunded.add(item);
            }
            change.add("dishes", refunded);
            changes.add(change);
        }

        JsonObject extra = StandInServer.bean("ODMOrderDetailExtraInfo");
        extra.addProperty("totalConsumptionPrice", order.total().toPlainString());
        extra.addProperty("totalPayPrice", order.paid().toPlainString());
        if (!order.refunds.isEmpty()) {
            extra.addProperty("totalRefundAmount", order.refunded().toPlainString());
        }

        JsonArray prices = new JsonArray();
        prices.add(priceItem("总价", order.total()));
        if (!order.refunds.isEmpty()) {
            prices.add(priceItem("已退款", order.refunded()));
        }
        prices.add(priceItem("实付", order.paid()));

        JsonArray buttons = new JsonArray();
        if (order.status != CANCELLED) {
            buttons.add(actionButton(1, order.status != WAITING && order.paid().signum() > 0));
            buttons.add(actionButton(2, true));
        }

        JsonObject detail = StandInServer.bean("ODMOrderDetail");
        detail.addProperty("orderViewId", order.orderViewId);
        detail.addProperty("oDMOrderType", order.reserve ? 1 : 0);
        detail.addProperty("status", order.status);
        detail.addProperty("shopName", shopNames.get(order.shopId));
        if (order.reserve) {
            detail.addProperty("fetchTime", format("yyyy-MM-dd ", order.time) + order.reserveTime);
        }
        detail.add("headInfo", head);
        detail.add("detail", group);
        detail.add("changedInfos", changes);
        detail.add("extraInfo", extra);
        detail.add("priceList", prices);
        detail.add("actionButtons", buttons);
        return detail;
    }

    /** The page of one of the shop's orders (orderviewid). */
    private synchronized JsonElement orderDetail(StandInServer.Call call) {
        Integer shopId = shopOf(call);
        if (shopId == null) {
            return StandInServer.odmLoginInvalid();
        }
        Order order = find(shopId, call.param("orderviewid"));
        if (order == null) {
            return StandInServer.odmError("订单不存在");
        }
        JsonObject response = StandInServer.odmResponse("ODMOrderDetailResponse", 2000);
        response.add("content", detail(order));
        return response;
    }

    /**
     * What the app prints an order (orderviewid) from: its detail, and a new request id the
     * printing's report names. A cancelled order is not printed.
     */
    private synchronized JsonElement printInfo(StandInServer.Call call) {
        Integer shopId = shopOf(call);
        if (shopId == null) {
            return StandInServer.odmLoginInvalid();
        }
        Order order = find(shopId, call.param("orderviewid"));
        if (order == null) {
            return StandInServer.odmError("订单不存在");
        }
        if (order.status == CANCELLED) {
            return StandInServer.odmError("订单已取消，不能打印");
        }
        String requestId = "P" + tick();
        printRequests.put(requestId, order);
        int printCount = 0;
        for (Order printed : printRequests.values()) {
            printCount += printed == order ? 1 : 0;
        }
        JsonObject info = StandInServer.bean("ODMPrintInfo");
        info.add("orderDetail", detail(order));
        info.addProperty("requestId", requestId);
        info.addProperty("printCount", printCount);
        info.addProperty("printStatus", 1);
        JsonObject response = StandInServer.odmResponse("ODMGetPrintResponse", 2000);
        response.add("content", info);
        return response;
    }

    /** The shop's orders whose number holds the keyword, or whose table or pickup number is it. */
    private synchronized JsonElement search(StandInServer.Call call) {
        Integer shopId = shopOf(call);
        if (shopId == null) {
            return StandInServer.odmLoginInvalid();
        }
        String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim();
        List<Order> found = new ArrayList<Order>();
        for (Order order : list(shopId, false)) {
            if (!keyword.isEmpty() && (order.orderViewId.contains(keyword)
                    || keyword.equalsIgnoreCase(order.tableNo) || keyword.equals(order.barCode))) {
                found.add(order);
            }
        }
        JsonObject content = StandInServer.bean("ODMOrderList");
        content.add("oDMOrderList", items(found));
        content.addProperty("isLastOrder", 1);
        JsonObject response = StandInServer.odmResponse("ODMOrderListResponse", 2000);
        response.add("content", content);
        return response;
    }

    /**
     * The shop's orders of one day (time, yyyy-MM-dd) whose status the filter (status) covers,
     * newest first, HISTORY_PAGE_SIZE after the sort time the app last holds (lastordertime), with
     * the count of all of them and the filters to choose from.
     */
    private synchronized JsonElement history(StandInServer.Call call) {
        Integer shopId = shopOf(call);
        if (shopId == null) {
            return StandInServer.odmLoginInvalid();
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        day.setLenient(false);
        long start;
        try {
            start = day.parse(call.param("time") == null ? "" : call.param("time")).getTime();
        } catch (ParseException e) {
            return StandInServer.odmError("日期不对");
        }
        String key = call.param("status") == null ? "" : call.param("status");
        int[] statuses = null;
        for (Object[] filter : HISTORY_FILTERS) {
            if (filter[1].equals(key)) {
                statuses = (int[]) filter[2];
            }
        }
        if (statuses == null) {
            return StandInServer.odmError("没有这种订单状态");
        }
        long before = call.param("lastordertime") == null ? Long.MAX_VALUE : Long.parseLong(call.param("lastordertime"));
        List<Order> matching = new ArrayList<Order>();
        for (Order order : list(shopId, false)) {
            if (order.time >= start && order.time < start + 24 * 3600 * 1000L
                    && Arrays.stream(statuses).anyMatch(s -> s == order.status)) {
                matching.add(order);
            }
        }
        List<Order> page = new ArrayList<Order>();
        int after = 0;
        for (Order order : matching) {
            if (order.time < before) {
                if (page.size() < HISTORY_PAGE_SIZE) {
                    page.add(order);
                } else {
                    after++;
                }
            }
        }
        JsonArray filters = new JsonArray();
        for (Object[] filter : HISTORY_FILTERS) {
            JsonObject item = StandInServer.bean("ODMStatusFilter");
            item.addProperty("title", (String) filter[0]);
            item.addProperty("key", (String) filter[1]);
            filters.add(item);
        }
        JsonObject content = StandInServer.bean("ODMHistoryOrderList");
        content.add("orders", items(page));
        content.addProperty("orderCount", matching.size());
        content.addProperty("isLastOrder", after == 0 ? 1 : 0);
        content.add("statusFilters", filters);
        JsonObject response = StandInServer.odmResponse("ODMHistoryOrderResponse", 2000);
        response.add("content", content);
        return response;
    }

    /** What of an order (orderviewid) can be refunded dish by dish: the dishes not yet refunded. */
    private synchronized JsonElement refundView(StandInServer.Call call) {
        Integer shopId = shopOf(call);
        if (shopId == null) {
            return StandInServer.odmLoginInvalid();
        }
        Order order = find(shopId, call.param("orderviewid"));
        if (order == null) {
            return StandInServer.odmError("订单不存在");
        }
        JsonArray skus = new JsonArray();
        for (Dish dish : order.dishes) {
            if (dish.left() > 0) {
                JsonObject sku = StandInServer.bean("RefundOrderSku");
                sku.addProperty("skuId", dish.skuId);
                sku.addProperty("skuName", dish.name);
                sku.addProperty("count", dish.left());
                sku.addProperty("currentPrice", dish.price.toPlainString());
                sku.addProperty("refundPrice", dish.price.toPlainString());
                skus.add(sku);
            }
        }
        JsonObject refundOrder = StandInServer.bean("RefundOrder");
        refundOrder.addProperty("orderGroupId", order.groupId());
        refundOrder.addProperty("orderId", order.groupId());
        refundOrder.addProperty("orderTitle", "点菜");
        refundOrder.addProperty("subOrderTime", format("HH:mm", order.time));
        refundOrder.add("refundOrderSkus", skus);
        refundOrder.add("refundableDishCartDiscnts", new JsonArray());
        refundOrder.add("refundableExtraFees", new JsonArray());
        JsonArray refundOrders = new JsonArray();
        refundOrders.add(refundOrder);
        JsonObject content = StandInServer.bean("ODMRefundOrderDetail");
        content.add("orders", refundOrders);
        content.addProperty("canRefundAll", order.status != WAITING && order.status != CANCELLED && order.paid().signum() > 0);
        content.addProperty("refundDesc", "退款金额与所选菜品金额不同");
        content.addProperty("totalPrice", order.paid().toPlainString());
        JsonObject response = StandInServer.odmResponse("ODMRefundOrderResponse", 2000);
        response.add("content", content);
        return response;
    }

    private static JsonObject refundResult(int code, String title, String msg) {
        JsonObject result = StandInServer.bean("RefundOrderResult");
        result.addProperty("refundCode", code);
        result.addProperty("refundTitle", title);
        result.addProperty("refundMsg", msg);
        JsonObject response = StandInServer.odmResponse("RefundOrderResultResponse", 2000);
        response.add("content", result);
        return response;
    }

    /** Why amount cannot be refunded from the order, or null if it can. */
    private static String refusal(Order order, BigDecimal amount) {
        if (order.status == WAITING || order.status == CANCELLED) {
            return "订单" + order.statusMsg() + "，不能退款";
        }
        if (amount.signum() <= 0) {
            return "退款金额必须大于0";
        }
        if (amount.compareTo(order.paid()) > 0) {
            return "退款金额不能大于实付金额" + order.paid().toPlainString() + "元";
        }
        return null;
    }

    /**
     * Refunds dishes of an order (refundparams: its orderGroupId, the amount, and each dish's
     * skuId and count): each count must be left on the order, and the amount at most what was
     * paid. An accepted refund takes the dishes and the amount off the order.
     */
    private synchronized JsonElement refundDishes(StandInServer.Call call) {
        Integer shopId = shopOf(call);
        if (shopId == null) {
            return StandInServer.odmLoginInvalid();
        }
        JsonObject params;
        BigDecimal amount;
        try {
            params = JsonParser.parseString(call.param("refundparams")).getAsJsonObject();
            amount = new BigDecimal(params.get("refundAmount").getAsString()).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (RuntimeException e) {
            return StandInServer.odmError("退款参数不对");
        }
        Order order = null;
        for (Order o : orders) {
            if (o.shopId == shopId && o.groupId() == params.get("orderGroupId").getAsInt()) {
                order = o;
            }
        }
        if (order == null) {
            return StandInServer.odmError("订单不存在");
        }
        String refusal = refusal(order, amount);
        Refund refund = new Refund(amount, tick());
        JsonArray skus = params.has("refundSkuVOs") ? params.getAsJsonArray("refundSkuVOs") : new JsonArray();
        for (JsonElement element : skus) {
            JsonObject sku = element.getAsJsonObject();
            Dish dish = order.dish(sku.get("skuId").getAsInt());
            int count = sku.get("count").getAsInt();
            if (dish == null || count <= 0 || count > dish.left()) {
                refusal = "菜品数量不对，请刷新后重试";
            } else {
                refund.dishes.put(dish, count);
            }
        }
        if (refusal == null && refund.dishes.isEmpty()) {
            refusal = "请选择要退的菜品";
        }
        if (refusal != null) {
            return refundResult(3, "退菜失败", refusal);
        }
        for (Map.Entry<Dish, Integer> dish : refund.dishes.entrySet()) {
            dish.getKey().refunded += dish.getValue();
        }
        order.refunds.add(refund);
        order.updated = refund.time;
        return refundResult(2, "退菜成功", "已退款" + amount.toPlainString() + "元");
    }

    /** What of an order (orderid) can be refunded by amount, with its totals. */
    private synchronized JsonElement refundAmountView(StandInServer.Call call) {
        Integer shopId = shopOf(call);
        if (shopId == null) {
            return StandInServer.odmLoginInvalid();
        }
        Order order = find(shopId, call.param("orderid"));
        if (order == null) {
            return StandInServer.odmError("订单不存在");
        }
        JsonArray lines = new JsonArray();
        lines.add(Order.summaryLine("订单金额", "¥" + order.total().toPlainString()));
        lines.add(Order.summaryLine("已退金额", "¥" + order.refunded().toPlainString()));
        lines.add(Order.summaryLine("实付金额", "¥" + order.paid().toPlainString()));
        JsonObject content = StandInServer.bean("ODMRefundHackOrderDetail");
        content.addProperty("refundableAmount", order.paid().toPlainString());
        content.add("refundDetailList", lines);
        JsonObject response = StandInServer.odmResponse("ODMRefundHackOrderResponse", 2000);
        response.add("content", content);
        return response;
    }

    /** Refunds an amount (refundamount) of an order (orderid): at most what was paid. */
    private synchronized JsonElement refundAmount(StandInServer.Call call) {
        Integer shopId = shopOf(call);
        if (shopId == null) {
            return StandInServer.odmLoginInvalid();
        }
        Order order = find(shopId, call.param("orderid"));
        if (order == null) {
            return StandInServer.odmError("订单不存在");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.param("refundamount")).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (RuntimeException e) {
            return StandInServer.odmError("退款金额不对");
        }
        String refusal = refusal(order, amount);
        if (refusal != null) {
            return refundResult(3, "退款失败", refusal);
        }
        Refund refund = new Refund(amount, tick());
        order.refunds.add(refund);
        order.updated = refund.time;
        return refundResult(2, "退款成功", "已退款" + amount.toPlainString() + "元");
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
