/*
 * Keeps track of the chosen Bluetooth printer: one static BluetoothDevice held in memory, backed
 * by its MAC address stored under a single preference key so it survives restarts.
 * setCurrentDevice writes both; getSavedDevice and restoreSavedDevice rebuild the in-memory device
 * from the stored address when it is absent; clearSavedDevice empties both. The other static
 * methods wrap the default BluetoothAdapter for support and enabled checks, bonded-device listing,
 * discovery control and bonding. isDeviceConnected combines adapter state, the saved device and
 * PrinterManager's connection state. Every method first checks changeQuickRedirect, and when
 * PatchProxy reports support it returns PatchProxy's dispatched result instead of running its own
 * body.
 */
package com.dianping.luna.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.util2.CollectionUtils;
import com.dianping.luna.app.utils.PreferenceUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class BluetoothHelper {
    /**
     * While this is null, every method skips the PatchProxy branch and runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The current printer, shared by all static methods here; null means none has been chosen or
     * it has not yet been restored from preferences.
     */
    private static BluetoothDevice connectedDevice;

    public static String getSavedDeviceAddress(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 2651)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 2651);
        } else {
            // Returns the stored MAC address, or an empty string when none was ever saved or after
            // clearSavedDevice.
            return PreferenceUtils.getString(context, "com.dianping.luna.bluetooth_device_key", "");
        }
    }

    public static BluetoothDevice getSavedDevice(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 2652)) {
            return (BluetoothDevice) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 2652);
        } else {
            // 内存中未保存打印机设备时，从磁盘中读取MAC地址数据获取设备
            if (connectedDevice == null) {
                String mac = PreferenceUtils.getString(context, "com.dianping.luna.bluetooth_device_key", "");
                try {
                    // getRemoteDevice rejects an invalid address, such as the empty default, with
                    // IllegalArgumentException, and a missing adapter throws NullPointerException;
                    // both are swallowed, so connectedDevice stays null and the next call tries
                    // again.
                    connectedDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
                } catch (Exception e) {
                }
            }

            // May still be null; unlike restoreSavedDevice, this path does not require the device
            // to be bonded.
            return connectedDevice;
        }
    }

    /**
     * 设置当前打印机
     *
     * @param newDevice 通过蓝牙选择配对的设备
     */
    public static void setCurrentDevice(BluetoothDevice newDevice) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{newDevice}, null, changeQuickRedirect, true, 2653)) {
            PatchProxy.accessDispatchVoid(new Object[]{newDevice}, null, changeQuickRedirect, true, 2653);
        } else {
            // 保存当前连接设备，并将其MAC地址信息保存到磁盘之便于下次直接读取连接
            connectedDevice = newDevice;
            // Persists through the application's base context; a null newDevice clears memory but
            // leaves the previously stored address in place, because saveDeviceAddress skips null.
            saveDeviceAddress(HolyApplication.instance().getBaseContext());
        }
    }

    public static ArrayList<BluetoothDevice> getBondedDevices() {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 2654)) {
            return (ArrayList<BluetoothDevice>) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 2654);
        } else {
            // The result is always a new, non-null list, and it is empty when Bluetooth is
            // unsupported, disabled or has nothing bonded.
            ArrayList<BluetoothDevice> bondedDevices = new ArrayList<BluetoothDevice>();

            // The order of these checks matters: isBluetoothEnabled dereferences the adapter, so
            // it runs only after isBluetoothSupported has confirmed that an adapter exists.
            if (BluetoothHelper.isBluetoothSupported() && BluetoothHelper.isBluetoothEnabled()) {

                final BluetoothAdapter savedBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                // The bonded set is fetched once for the emptiness check and again for the copy.
                if (!CollectionUtils.isEmpty(savedBluetoothAdapter.getBondedDevices())) {
                    bondedDevices.addAll(savedBluetoothAdapter.getBondedDevices());
                }

            }

            return bondedDevices;
        }
    }

    public static boolean startDiscovery() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 2655)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 2655);
        } else {
            if (BluetoothHelper.isBluetoothSupported() && BluetoothHelper.isBluetoothEnabled()) {

                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                // Discovery starts only when idle, so a running scan is not restarted; the return
                // value reports that Bluetooth was usable, not that a scan began, and
                // startDiscovery's own result is ignored.
                if (!bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.startDiscovery();
                }

                return true;
            }

            return false;
        }
    }

    public static boolean cancelDiscovery() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 2656)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 2656);
        } else {
            // The adapter is null-checked here directly, so this works on devices without
            // Bluetooth; it returns true only when a running scan was asked to stop.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
                return true;
            }

            return false;
        }
    }


    public static boolean isBluetoothSupported() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 2657)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 2657);
        } else {
            return BluetoothAdapter.getDefaultAdapter() != null;
        }
    }

    public static boolean isBluetoothEnabled() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 2658)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 2658);
        } else {
            // Dereferences the adapter without a null check; callers in this class call
            // isBluetoothSupported first.
            return BluetoothAdapter.getDefaultAdapter().isEnabled();
        }

    }

    public static String getDeviceName(BluetoothDevice device) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{device}, null, changeQuickRedirect, true, 2659)) {
            return (String) PatchProxy.accessDispatch(new Object[]{device}, null, changeQuickRedirect, true, 2659);
        } else {
            // A null device gives an empty string, and a device whose name is null or empty gives
            // its address instead, so a label is always available.
            if (device == null) return "";

            String name = device.getName();
            if (TextUtils.isEmpty(name)) name = device.getAddress();

            return name;
        }
    }

    /**
     * 将设备MAC地址保存到磁盘中
     */
    public static void saveDeviceAddress(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 2660)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null, changeQuickRedirect, true, 2660);
        } else {
            // Writes nothing when no device is current, so an older stored address survives.
            if (connectedDevice != null) {
                PreferenceUtils.putString(context, "com.dianping.luna.bluetooth_device_key", connectedDevice.getAddress());
            }
        }
    }

    /**
     * 将保存的MAC地址清空，并清除当前设备
     */
    public static void clearSavedDevice(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 2661)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null, changeQuickRedirect, true, 2661);
        } else {
            // Stores an empty string rather than removing the key, and both getSavedDeviceAddress
            // and the status receiver treat that as no saved device.
            PreferenceUtils.putString(context, "com.dianping.luna.bluetooth_device_key", "");
            connectedDevice = null;
        }
    }

    /**
     * 内存中没有当前设备时，参考磁盘保存的MAC地址，在已配对设备中查找，如果未找到则保持原状，如果找到，则设为当前设备
     */
    public static void restoreSavedDevice(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 2662)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null, changeQuickRedirect, true, 2662);
        } else {
            // An in-memory device always wins; the stored address is read only when none is set.
            if (connectedDevice == null) {
                String mac = PreferenceUtils.getString(context, "com.dianping.luna.bluetooth_device_key", "");

                if (!TextUtils.isEmpty(mac)) {
                    // Only bonded devices qualify, and this list is empty while Bluetooth is off,
                    // so restoring before the adapter is enabled leaves connectedDevice null.
                    ArrayList<BluetoothDevice> devices = BluetoothHelper.getBondedDevices();

                    for (BluetoothDevice device : devices) {
                        // The case-insensitive compare tolerates differing letter case between the
                        // stored and reported address; the loop does not break, so if several
                        // entries match, the last one is kept.
                        if (device.getAddress().equalsIgnoreCase(mac)) {
                            connectedDevice = device;
                        }
                    }
                }
            }
        }
    }

    public static BluetoothDevice findDevice(List<BluetoothDevice> devices, BluetoothDevice savedDevice) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{devices, savedDevice}, null, changeQuickRedirect, true, 2663)) {
            return (BluetoothDevice) PatchProxy.accessDispatch(new Object[]{devices, savedDevice}, null, changeQuickRedirect, true, 2663);
        } else {
            // Matches by address rather than object identity, so a device from an earlier scan is
            // found in a fresh list; a null savedDevice or no match returns null.
            if (savedDevice != null) {
                for (BluetoothDevice device : devices) {
                    if (device.getAddress().equalsIgnoreCase(savedDevice.getAddress())) {
                        return device;
                    }
                }
            }

            return null;
        }
    }

    /**
     * 是否有设备连接
     */
    public static boolean isDeviceConnected() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 2664)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 2664);
        } else {
            boolean isDeviceConnected = false;

            // All three conditions must hold: an adapter that is present and enabled, a saved
            // device resolvable through getSavedDevice, and PrinterManager reporting state 1;
            // otherwise the result is false.
            if (BluetoothHelper.isBluetoothSupported() && BluetoothHelper.isBluetoothEnabled()) {
                // As a side effect, this call can load connectedDevice from preferences.
                BluetoothDevice device = BluetoothHelper.getSavedDevice(HolyApplication.instance());

                if (device != null) {
                    isDeviceConnected = PrinterManager.getInstance().isConnected();
                }
            }

            return isDeviceConnected;
        }
    }

    public static void pairDevice(Context context, BluetoothDevice device) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, device}, null, changeQuickRedirect, true, 2665)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, device}, null, changeQuickRedirect, true, 2665);
        } else {
            // On API 19 and above, createBond is called directly and its boolean result is
            // ignored.
            if (Build.VERSION.SDK_INT >= 19) {
                device.createBond();
            } else {
                try {
                    // createBond is not public before API 19
                    Method m = BluetoothDevice.class
                            .getMethod("createBond");
                    m.invoke(device);
                } catch (Exception e) {
                    // Any reflection failure falls back to a short toast and opens the system
                    // Bluetooth settings screen so the user can pair the printer manually.
                    Toast.makeText(context, "自动配对失败,请手动配对打印机", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction("android.settings.BLUETOOTH_SETTINGS");
                    context.startActivity(intent);
                }
            }
        }
    }
}
