/*
 * Keeps the in-memory order list behind a lock, together with a snapshot list of copied orders
 * that listeners and screens read. The mutators (replace, append, insert, update, remove, clear)
 * change only orders. The snapshot is rebuilt only inside notifyListeners, so a caller must call
 * notifyListeners after a change before getOrderCopies shows it; updateOrder does this itself when
 * notify is true. Orders are matched by getOrderViewId. The getLast methods read the tail entry so
 * callers can page from it.
 */
package com.dianping.luna.dish.order.model;

import com.dianping.luna.dish.order.model.entity.OrderInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

public class OrderCache {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Guards orders and orderCopies in the methods that take it; Java monitors are re-entrant, so
     * nested calls such as updateOrder into notifyListeners do not deadlock.
     */
    private final Object lock = new Object();
    private ArrayList<OrderInfo> orders = new ArrayList<OrderInfo>();
    /**
     * Snapshot filled by rebuildOrderCopies from item.copy() for each order.
     */
    private ArrayList<OrderInfo> orderCopies = new ArrayList<OrderInfo>();
    /**
     * Listener list with no lock; a listener added twice is called twice.
     */
    private ArrayList<OrderChangeListener> listeners = new ArrayList<OrderChangeListener>();

    /**
     * Stored exactly as set; AutoRefreshLoader sends it only when it is positive.
     */
    private long updateTime;

    /**
     * Called by notifyListeners after the snapshot has been rebuilt.
     */
    public interface OrderChangeListener {
        void onOrdersChanged();
    }

    public OrderInfo getOrder(final int index) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{index}, this, quickRedirect, false, 1565)) {
            return (OrderInfo) PatchProxy.accessDispatch(new Object[]{index}, this, quickRedirect, false, 1565);
        }
        synchronized (lock) {
            // An index outside 0 to size-1 throws IndexOutOfBoundsException from ArrayList.
            return orders.get(index);
        }
    }

    public int indexOfKey(String key) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{key}, this, quickRedirect, false, 1566)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{key}, this, quickRedirect, false, 1566);
        }
        // Linear scan that returns the first order whose view id equals key, so with duplicate ids
        // the earliest one wins. Returns -1 when no order matches.
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getOrderViewId().equals(key)) {
                return i;
            }
        }
        return -1;

    }

    public void replaceOrders(ArrayList<OrderInfo> source) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{source}, this, quickRedirect, false, 1567)) {
            PatchProxy.accessDispatchVoid(new Object[]{source}, this, quickRedirect, false, 1567);
            return;
        }
        // A null source leaves the list as it was, while an empty source clears it.
        if (source != null) {
            synchronized (lock) {
                orders.clear();
                orders.addAll(source);
            }
        }
    }

    public void notifyListeners() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, quickRedirect, false, 1568)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, quickRedirect, false, 1568);
            return;
        }
        // The rebuild happens before the callbacks, so a listener that reads getOrderCopies sees
        // the current orders.
        rebuildOrderCopies();
        for (OrderChangeListener listener : listeners) {
            listener.onOrdersChanged();
        }
    }

    private void rebuildOrderCopies() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, quickRedirect, false, 1569)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, quickRedirect, false, 1569);
            return;
        }
        synchronized (lock) {
            orderCopies.clear();
            for (OrderInfo item : orders) {
                orderCopies.add(item.copy());
            }
        }
    }

    public void updateOrder(OrderInfo source, boolean notify) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{source, notify}, this, quickRedirect, false, 1571)) {
            PatchProxy.accessDispatchVoid(new Object[]{source, notify}, this, quickRedirect, false, 1571);
            return;
        }
        synchronized (lock) {
            // A null order, or one without a view id, is ignored without notifying.
            if (source == null || source.getOrderViewId() == null)
                return;
            int index = indexOfKey(source.getOrderViewId());
            if (index >= 0 && index < orders.size()) {
                // Copies the fields into the existing entry, so the object already held in orders
                // keeps its identity. An unknown id changes nothing and sends no notification.
                orders.get(index).copyFrom(source);
                // Listeners run here while lock is still held.
                if (notify)
                    notifyListeners();
            }
        }
    }

    public Object removeOrderByKey(String key) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{key}, this, quickRedirect, false, 1572)) {
            return PatchProxy.accessDispatch(new Object[]{key}, this, quickRedirect, false, 1572);
        }
        Object result = null;
        synchronized (lock) {
            int index = indexOfKey(key);
            if (index >= 0 && index < orders.size()) {
                // Returns the removed OrderInfo, or null when the key is absent. The snapshot and
                // listeners are not updated here.
                result = orders.remove(index);
            }
        }
        return result;
    }

    public void removeOrder(int index) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{index}, this, quickRedirect, false, 1573)) {
            PatchProxy.accessDispatchVoid(new Object[]{index}, this, quickRedirect, false, 1573);
            return;
        }
        synchronized (lock) {
            // An out-of-range index is ignored without error.
            if (index >= 0 && index < orders.size()) {
                orders.remove(index);
            }
        }
    }

    public void clearOrders() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, quickRedirect, false, 1574)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, quickRedirect, false, 1574);
            return;
        }
        synchronized (lock) {
            // orderCopies still holds the old orders until the next notifyListeners.
            orders.clear();
        }
    }

    public void addListener(OrderChangeListener listener) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{listener}, this, quickRedirect, false, 1575)) {
            PatchProxy.accessDispatchVoid(new Object[]{listener}, this, quickRedirect, false, 1575);
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(OrderChangeListener listener) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{listener}, this, quickRedirect, false, 1576)) {
            PatchProxy.accessDispatchVoid(new Object[]{listener}, this, quickRedirect, false, 1576);
            return;
        }
        // Removes only the first occurrence of the listener.
        listeners.remove(listener);
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public ArrayList<OrderInfo> getOrderCopies() {
        // Returns the snapshot field itself rather than a new list, and notifyListeners clears and
        // refills it in place.
        return orderCopies;
    }

    public void appendOrders(ArrayList<OrderInfo> source) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{source}, this, quickRedirect, false, 1577)) {
            PatchProxy.accessDispatchVoid(new Object[]{source}, this, quickRedirect, false, 1577);
            return;
        }
        synchronized (lock) {
            // Adds source after the current last entry, keeping the existing order.
            orders.addAll(orders.size(), source);
        }
    }

    public long getLastTime() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, quickRedirect, false, 1578)) {
            return (Long) PatchProxy.accessDispatch(new Object[]{}, this, quickRedirect, false, 1578);
        }
        // Add time of the last order, or 0 when the list is empty.
        return orders.size() > 0 ? orders.get(orders.size() - 1).getAddTime() : 0;
    }

    public long getLastSequence() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, quickRedirect, false, 1579)) {
            return (Long) PatchProxy.accessDispatch(new Object[]{}, this, quickRedirect, false, 1579);
        }
        // Reads getPayTime of the last order, or 0 when the list is empty; OrderListLoader sends
        // this value as lastordertime.
        return orders.size() > 0 ? orders.get(orders.size() - 1).getPayTime() : 0;
    }

    public String getLastKey() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, quickRedirect, false, 1580)) {
            return (String) PatchProxy.accessDispatch(new Object[]{}, this, quickRedirect, false, 1580);
        }
        // View id of the last order, or null when the list is empty.
        return orders.size() > 0 ? orders.get(orders.size() - 1).getOrderViewId() : null;
    }

    public void insertOrder(OrderInfo orderInfo) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{orderInfo}, this, quickRedirect, false, 1583)) {
            PatchProxy.accessDispatchVoid(new Object[]{orderInfo}, this, quickRedirect, false, 1583);
            return;
        }
        synchronized (lock) {
            // An empty list simply takes the order.
            if (orders.size() == 0) {
                orders.add(orderInfo);
            } else {
                for (int i = 0; i < orders.size(); i++) {
                    // Inserts before the first entry with a smaller add time. With add times [50,
                    // 30, 10], inserting 40 lands at index 1, giving [50, 40, 30, 10]. Inserting
                    // 30 goes after the existing 30 because the test is strict.
                    if (orderInfo.getAddTime() > orders.get(i).getAddTime()) {
                        orders.add(i, orderInfo);
                        return;
                    }
                }
                // No entry is older, as when inserting 5 into the list above, so the order goes at
                // the end.
                orders.add(orderInfo);
            }
        }
    }
}
