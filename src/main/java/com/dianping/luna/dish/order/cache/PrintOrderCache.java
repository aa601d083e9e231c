/*
 * Keeps an in-memory map from order id to an integer status, 2 from markPrinting and 1 from
 * markPrinted. It mirrors the map into the private SharedPreferences file print_order_list, so
 * records outlive a restart within the same day. The single instance is built when the class
 * loads. It restores the saved set only if the stored date equals today's yyyy-MM-dd string, and
 * otherwise starts empty. Each mark call rewrites the whole set under today's date, with each
 * entry encoded as id|status.
 */
package com.dianping.luna.dish.order.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.dianping.luna.app.LunaApplication;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PrintOrderCache {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Keys are order ids. Values are 1 or 2 from the mark methods, or whatever integer
     * restoreRecords parsed from preferences.
     */
    private Map<String, Integer> orderStatusMap;
    private SharedPreferences preferences;

    /**
     * Created eagerly when the class loads, so the constructor reads preferences through
     * LunaApplication.instance() at that moment, and restores today's records.
     */
    private static PrintOrderCache instance = new PrintOrderCache();

    private PrintOrderCache() {
        orderStatusMap = new HashMap<>();
        preferences = LunaApplication.instance().getSharedPreferences("print_order_list", Context.MODE_PRIVATE);
        loadTodayRecords();
    }

    public static PrintOrderCache getInstance() {
        return instance;
    }

    public void loadTodayRecords() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1506)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1506);
            return;
        }
        String saveDate = preferences.getString("date", "");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());

        // Records saved on any other day are not loaded. They stay in preferences only until the
        // next saveRecords overwrites the set with the current map.
        if (today.equals(saveDate)) {
            Set<String> orders = preferences.getStringSet("order_id_list", new HashSet<String>());
            restoreRecords(orders);
        }
    }

    public void saveRecords() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1507)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1507);
            return;
        }
        // Writes the date and the full set in one editor so the two stay paired. apply() persists
        // them asynchronously.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        preferences.edit().putString("date", today)
                .putStringSet("order_id_list", serializeRecords())
                .apply();
    }


    /**
     * Returns true for any recorded status, so an order still marked printing (2) also counts
     * here.
     */
    public boolean isPrinted(String orderId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderId}, this, changeQuickRedirect, false, 1508)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{orderId}, this, changeQuickRedirect, false, 1508);
        }
        return orderStatusMap.containsKey(orderId);
    }

    public void markPrinting(String orderId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderId}, this, changeQuickRedirect, false, 1509)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderId}, this, changeQuickRedirect, false, 1509);
            return;
        }
        // Saved at once, so a restart later the same day still finds the order through isPrinted.
        orderStatusMap.put(orderId, 2);
        saveRecords();
    }

    public void markPrinted(String orderId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderId}, this, changeQuickRedirect, false, 1510)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderId}, this, changeQuickRedirect, false, 1510);
            return;
        }
        orderStatusMap.put(orderId, 1);
        saveRecords();
    }

    /**
     * Touches only the in-memory map and calls no save.
     */
    public void removeOrder(String orderId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orderId}, this, changeQuickRedirect, false, 1511)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderId}, this, changeQuickRedirect, false, 1511);
            return;
        }
        this.orderStatusMap.remove(orderId);
    }


    @SuppressWarnings("unchecked")
    private Set<String> serializeRecords() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1512)) {
            return (Set<String>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1512);
        }
        Set<String> orders = new HashSet<>();

        for (Map.Entry<String, Integer> entry : orderStatusMap.entrySet()) {
            // An entry A123 -> 1 becomes "A123|1", the form that restoreRecords splits on the same
            // bar.
            String ansStr = entry.getKey() + "|" + entry.getValue();
            orders.add(ansStr);
        }

        return orders;
    }

    private void restoreRecords(Set<String> orders) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{orders}, this, changeQuickRedirect, false, 1513)) {
            PatchProxy.accessDispatchVoid(new Object[]{orders}, this, changeQuickRedirect, false, 1513);
            return;
        }
        for (String ans : orders) {
            // The bar is escaped because split takes a regex. "A123|2" gives ["A123", "2"], and
            // the map then holds A123 -> 2.
            String[] ansF = ans.split("\\|");
            String orderId = ansF[0];
            String statusStr = ansF[1];

            orderStatusMap.put(orderId, Integer.valueOf(statusStr));
        }
    }
}
