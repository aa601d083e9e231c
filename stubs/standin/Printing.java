/*
 * The stand-in server's printing: what the app reports of its prints, kept on the orders, and
 * what the sync service's auto refresh (Orders) queues for it to print.
 *
 * - reportprintstatus.odm: how a print went (status 1 printed, 2 failed). A receipt's report names
 *   the order (requestid); a reservation's kitchen ticket's report also names the ticket
 *   (reservenotifyid), which must be the one the order was given.
 * - reportorderfail.odm: print traces the app left unfinished (orderinfolist, a JSON array of
 *   {type, orderViewId, curActionChain, nextAction, failMsg}). The traces of the shop's orders are
 *   kept, and the answer names their orders (OrderViewIdList): the app deletes those traces.
 * - Queued by the auto refresh: the receipt of each taken order that was taken by the auto report
 *   (printstatus 3) or whose last print failed, and the ticket of each taken reservation that is
 *   due (PREPARE_MINUTES before its time) until a print of it is reported.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class Printing {

    static final int PRINTED = 1;
    static final int FAILED = 2;
    /** the print status of an order the auto report took: its receipt is still to print */
    static final int AUTO = 3;
    /** minutes before a reservation's time its kitchen ticket is due */
    static final int PREPARE_MINUTES = 30;

    /** A reservation's kitchen ticket: the id it was given, and what its last report said (0 none). */
    private static class Ticket {
        final int notifyId;
        int status;

        Ticket(int notifyId) {
            this.notifyId = notifyId;
        }
    }

    private final StandInServer server;
    private final Map<Orders.Order, Ticket> tickets = new HashMap<Orders.Order, Ticket>();
    private final Map<Orders.Order, List<JsonObject>> traces = new HashMap<Orders.Order, List<JsonObject>>();
    private int lastNotifyId;

    Printing(StandInServer server) {
        this.server = server;
        server.serve("/orderdish/reportprintstatus.odm", this::reportPrintStatus);
        server.serve("/orderdish/reportorderfail.odm", this::reportOrderFail);
    }

    /** The receipts the auto refresh queues among the shop's orders. */
    JsonArray receipts(List<Orders.Order> orders) {
        JsonArray receipts = new JsonArray();
        for (Orders.Order order : orders) {
            if (order.status == Orders.TAKEN && (order.printStatus == AUTO || order.printStatus == FAILED)) {
                receipts.add(server.orders.detail(order));
            }
        }
        return receipts;
    }

    /** The kitchen tickets the auto refresh queues among the shop's reservations, due at now. */
    JsonArray dueTickets(List<Orders.Order> reservations, long now) {
        JsonArray due = new JsonArray();
        for (Orders.Order order : reservations) {
            Ticket ticket = tickets.get(order);
            if (order.status != Orders.TAKEN || now < reservedAt(order) - PREPARE_MINUTES * 60000L
                    || ticket != null && ticket.status == PRINTED) {
                continue;
            }
            if (ticket == null) {
                ticket = new Ticket(++lastNotifyId);
                tickets.put(order, ticket);
            }
            JsonObject reserve = StandInServer.bean("ODMOrderReserve");
            reserve.addProperty("orderId", order.orderViewId);
            reserve.addProperty("barCode", order.barCode);
            reserve.addProperty("reserveTime", order.reserveTime);
            reserve.addProperty("reserveNotifyId", ticket.notifyId);
            due.add(reserve);
        }
        return due;
    }

    /** When a reservation is for: its time (HH:mm) on the day it was ordered, in the shop's zone. */
    private static long reservedAt(Orders.Order order) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        time.setTimeZone(day.getTimeZone());
        try {
            return time.parse(day.format(new Date(order.time)) + " " + order.reserveTime).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("reserveTime of " + order.orderViewId, e);
        }
    }

    private JsonElement reportPrintStatus(StandInServer.Call call) {
        synchronized (server.orders) {
            Integer shopId = server.orders.shopOf(call);
            if (shopId == null) {
                return StandInServer.odmLoginInvalid();
            }
            Orders.Order order = server.orders.find(shopId, call.param("requestid"));
            if (order == null) {
                return StandInServer.odmError("订单不存在");
            }
            int status;
            try {
                status = Integer.parseInt(call.param("status"));
            } catch (NumberFormatException e) {
                status = 0;
            }
            if (status != PRINTED && status != FAILED) {
                return StandInServer.odmError("打印状态无效");
            }
            if (call.param("reservenotifyid") != null) {
                Ticket ticket = tickets.get(order);
                if (ticket == null || !String.valueOf(ticket.notifyId).equals(call.param("reservenotifyid"))) {
                    return StandInServer.odmError("备餐提醒不存在");
                }
                ticket.status = status;
            } else {
                order.printStatus = status;
            }
            return StandInServer.odmResponse("ODMResponse", 2000);
        }
    }

    private JsonElement reportOrderFail(StandInServer.Call call) {
        synchronized (server.orders) {
            Integer shopId = server.orders.shopOf(call);
            if (shopId == null) {
                return StandInServer.odmLoginInvalid();
            }
            JsonArray list;
            try {
                list = JsonParser.parseString(String.valueOf(call.param("orderinfolist"))).getAsJsonArray();
            } catch (JsonParseException | IllegalStateException e) {
                return StandInServer.odmError("orderinfolist 格式错误");
            }
            JsonArray taken = new JsonArray();
            for (JsonElement element : list) {
                JsonObject trace = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
                Orders.Order order = trace.has("orderViewId") ? server.orders.find(shopId, trace.get("orderViewId").getAsString()) : null;
                if (order != null) {
                    traces.computeIfAbsent(order, o -> new ArrayList<JsonObject>()).add(trace);
                    if (!taken.contains(trace.get("orderViewId"))) {
                        taken.add(trace.get("orderViewId"));
                    }
                }
            }
            JsonObject response = StandInServer.odmResponse("ODMResponse", 2000);
            response.add("orderViewIdList", taken);
            return response;
        }
    }

    /** What the last report of the shop's order's receipt said (1 printed, 2 failed; 3 taken, not printed). */
    public int printStatus(int shopId, String orderViewId) {
        synchronized (server.orders) {
            Orders.Order order = server.orders.find(shopId, orderViewId);
            return order == null ? 0 : order.printStatus;
        }
    }

    /** What the report of the shop's reservation's kitchen ticket said (1 printed, 2 failed), 0 before one. */
    public int ticketStatus(int shopId, String orderViewId) {
        synchronized (server.orders) {
            Ticket ticket = tickets.get(server.orders.find(shopId, orderViewId));
            return ticket == null ? 0 : ticket.status;
        }
    }

    /** The unfinished print traces of the shop's order the app reported. */
    public List<JsonObject> failedTraces(int shopId, String orderViewId) {
        synchronized (server.orders) {
            List<JsonObject> kept = traces.get(server.orders.find(shopId, orderViewId));
            return kept == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(kept);
        }
    }
}
