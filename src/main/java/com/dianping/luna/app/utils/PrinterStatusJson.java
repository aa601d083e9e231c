/*
 * Collects printer and Bluetooth state into one JSONObject: the account's user id, the
 * PrinterManager connection state, the saved device's bond state, address and name, whether the
 * phone supports and has enabled Bluetooth, the bonded devices as text and the saved device
 * address. The saved device is fetched from BluetoothHelper with the application instance each
 * time a field needs it. A JSONException stops filling at the failing key, and the partly filled
 * object is still returned.
 */
package com.dianping.luna.app.utils;

import android.bluetooth.BluetoothDevice;

import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.luna.app.service.AccountService;
import com.dianping.luna.printer.BluetoothHelper;
import com.dianping.luna.printer.PrinterManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class PrinterStatusJson {
    /**
     * When set, each method's call may be dispatched through PatchProxy instead of running its
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static JSONObject buildStatusJson(){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, null, changeQuickRedirect, true, 371)) {
            return (JSONObject)PatchProxy.accessDispatch(new Object[]{}, null, changeQuickRedirect, true, 371);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shopId", getShopId());
            jsonObject.put("printerConnectStatus", PrinterManager.getInstance().getState());
            jsonObject.put("printerBondStatus", getBondStatus());
            // getSavedDevice is called twice per field, once for the null check and once for the
            // value; without a saved device, address and name become empty strings.
            jsonObject.put("printerMacAddress", (BluetoothHelper.getSavedDevice(HolyApplication.instance()) == null) ? "" : BluetoothHelper.getSavedDevice(HolyApplication.instance()).getAddress());
            jsonObject.put("printerName", (BluetoothHelper.getSavedDevice(HolyApplication.instance()) == null) ? "" : BluetoothHelper.getSavedDevice(HolyApplication.instance()).getName());
            jsonObject.put("phoneBluetoothSupport", BluetoothHelper.isBluetoothSupported());
            jsonObject.put("phoneBluetoothEnabled", BluetoothHelper.isBluetoothEnabled());
            // The bonded device collection goes in as its toString text, not as a JSON array.
            jsonObject.put("phoneBondedDevices", BluetoothHelper.getBondedDevices().toString());
            jsonObject.put("savedDeviceMac", BluetoothHelper.getSavedDeviceAddress(HolyApplication.instance()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static String getBondStatus() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, null, changeQuickRedirect, true, 372)) {
            return (String)PatchProxy.accessDispatch(new Object[]{}, null, changeQuickRedirect, true, 372);
        }
        BluetoothDevice device = BluetoothHelper.getSavedDevice(HolyApplication.instance());
        String status = "";
        // No saved device gives ""; a bond state other than the three checked also leaves "".
        // Without braces, each else binds to the if just before it, forming one chain under the
        // null check.
        if (device != null)
            if (device.getBondState() == BluetoothDevice.BOND_BONDED)
                status = "bonded";
            else if (device.getBondState() == BluetoothDevice.BOND_BONDING)
                status = "bonding";
            else if (device.getBondState() == BluetoothDevice.BOND_NONE)
                status = "none";
        return status;
    }

    private static int getShopId() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, null, changeQuickRedirect, true, 373)) {
            return (int)PatchProxy.accessDispatch(new Object[]{}, null, changeQuickRedirect, true, 373);
        }
        // With no profile the value is 0; otherwise the account service is cast to AccountService
        // and its user id is returned.
        return (ServiceLocator.getInstance().getAccountService().getProfile() == null) ? 0 : ((AccountService) (ServiceLocator.getInstance().getAccountService())).getUserId();

    }
}
