/*
 * A SyncService whose sync pass refreshes the order list through an OrderListSyncPresenter that it
 * owns. Static helpers start the service with the current refresh interval as an extra, or start
 * it with a status_id extra of 17. Another helper broadcasts a new interval within this app's
 * package. isRunning looks for this class's name among the system's running services.
 */
package com.dianping.luna.dish.order.presenter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.dianping.holybase.app.HolyApplication;
import com.dianping.luna.app.sync.SyncService;
import com.dianping.luna.dish.order.model.OrderManager;

public class OrderSyncService extends SyncService {

    private OrderListSyncPresenter worker = new OrderListSyncPresenter();

    /**
     * Passes the name "OrderSyncService" to SyncService; the system needs this no-argument form to
     * create the service.
     */
    public OrderSyncService() {
        this("OrderSyncService");
    }

    public OrderSyncService(String name) {
        super(name);
    }

    @Override
    public void onSync() {
        refreshOrderList();
    }

    private void refreshOrderList(){
        worker.refreshOrderList();
    }

    public static void sendIntervalChanged(long value) {
        Intent intent = new Intent();
        intent.setAction("com.dianping.luna.ayncintervalchanged");
        intent.putExtra("status_interval", value);
        // setPackage limits delivery of the broadcast to receivers inside this app's package.
        intent.setPackage(HolyApplication.instance().getPackageName());
        HolyApplication.instance().sendBroadcast(intent);
    }

    public static void runSync() {
        Intent intent = new Intent(HolyApplication.instance().getApplicationContext(), OrderSyncService.class);
        // Each start carries the interval that OrderManager currently reports, under the same key
        // that sendIntervalChanged uses.
        intent.putExtra("status_interval", OrderManager.getInstance().getRefreshInterval());
        HolyApplication.instance().startService(intent);
    }

    public static void stopSelfNow() {
        Intent intent = new Intent(HolyApplication.instance().getApplicationContext(), OrderSyncService.class);
        intent.putExtra("status_id", 17);
        HolyApplication.instance().startService(intent);
    }

    public static boolean isRunning() {
        return isServiceRunning(OrderSyncService.class);
    }

    private static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) HolyApplication.instance().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list, and a service is matched by its full class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
