/*
 * Builds the header list attached to API requests from account, device, push, printer and network
 * state, reading every value fresh on each getHeaders call. Token, union id and shop id are added
 * only when present, and printer headers only while a Bluetooth device is connected. The network,
 * signal, device-type and notification headers are always added. Each method begins with a guard
 * that passes the call to PatchProxy when the static changeQuickRedirect is set and supports it.
 */
package com.dianping.luna.app.service;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.base.push.pushservice.PushController;
import com.dianping.dataservice.mapi.HeaderProvider;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.debug.DomainInterceptor;
import com.dianping.holybase.debug.RequestInterceptor;
import com.dianping.holybase.util.network.NetworkUtils;
import com.dianping.holybase.util.DeviceInfo2;
import com.dianping.holybase.util.UnionIdManager;
import com.dianping.luna.app.utils.NotificationHelper;
import com.dianping.luna.printer.BluetoothHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class RequestHeaderProvider extends HeaderProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
    Context context;

    public RequestHeaderProvider(Context context) {
        this.context = context;
    }

    public String getUserAgent() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 698)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 698);
        }
        RequestInterceptor interceptor = DomainInterceptor.getInstance();
        // When the debug domain interceptor holds a nonempty currentDomain, that string is sent in
        // place of the device user agent.
        if (interceptor == null || TextUtils.isEmpty(interceptor.currentDomain)) {
            return DeviceInfo2.getUserAgent();
        }
        return interceptor.currentDomain;
    }

    @Override
    public String getToken() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 700)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 700);
        }
        if (ServiceLocator.getInstance().getAccountService() != null) {
            return ServiceLocator.getInstance().getAccountService().getToken();
        }
        return null;
    }

    public int getShopId() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 701)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 701)).intValue();
        }
        // Checks for a profile on the registered account service, then casts it to this app's
        // AccountService to read the shop id; returns 0 when no profile is stored.
        if (ServiceLocator.getInstance().getAccountService().getProfile() != null) {
            return ((AccountService) ServiceLocator.getInstance().getAccountService()).getUserId();
        }
        return 0;
    }

    @Override
    public String getUnionId() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 702)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 702);
        }

        return UnionIdManager.getInstance().getUnionId();
    }

    public String getDeviceType() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 703)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 703);
        }
        // The device value sent is the IMEI from DeviceInfo2.
        return DeviceInfo2.getImei();
    }

    @Override
    public List<NameValuePair> getHeaders() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 706)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 706);
        }
        List<NameValuePair> arrayList = new ArrayList();
        arrayList.add(new BasicNameValuePair("User-Agent", getUserAgent()));
        arrayList.add(new BasicNameValuePair("pragma-os", getUserAgent()));
        arrayList.add(new BasicNameValuePair("pragma-device", getDeviceType()));
        // Each getter runs once for the check and again for the value, so its source is read
        // twice.
        if (getUnionId() != null) {
            arrayList.add(new BasicNameValuePair("pragma-unionid", getUnionId()));
        }
        if (getToken() != null) {
            arrayList.add(new BasicNameValuePair("pragma-token", getToken()));
        }
        // A shop id of 0 means no profile, so the header is left out.
        if (getShopId() != 0) {
            arrayList.add(new BasicNameValuePair("pragma-shopid", "" + getShopId()));
        }
        arrayList.add(new BasicNameValuePair("pragma-ptoken", PushController.getPushToken(HolyApplication.instance())));

        if (BluetoothHelper.isDeviceConnected()) {
            String savedDeviceAddress = BluetoothHelper.getSavedDeviceAddress(context);
            if (!savedDeviceAddress.isEmpty()) {
                arrayList.add(new BasicNameValuePair("pragma-bluetoothdeviceid", savedDeviceAddress));
            }
            String deviceName = BluetoothHelper.getDeviceName(BluetoothHelper.getSavedDevice(context));
            if (!TextUtils.isEmpty(deviceName)) {
                arrayList.add(new BasicNameValuePair("pragma-printername", deviceName));
            } else {
                arrayList.add(new BasicNameValuePair("pragma-printername", "unknown"));
            }
        }

        arrayList.add(new BasicNameValuePair("pragma-network", NetworkUtils.getNetworkType(context)));

        // Signal level is sent only when the type is "WIFI"; any other network type sends "0".
        if (NetworkUtils.getNetworkType(context).equals("WIFI")) {
            arrayList.add(new BasicNameValuePair("pragma-netsignal", Integer.toString(NetworkUtils.getWifiInfo().getSignalLevel())));
        } else {
            arrayList.add(new BasicNameValuePair("pragma-netsignal", "0"));
        }

        arrayList.add(new BasicNameValuePair("pragma-devicetype", "1"));

        // 10 when notifications are enabled for the app, 20 otherwise.
        String val = "20";
        if (NotificationHelper.isNotificationEnabled(context)) {
            val = "10";
        }
        arrayList.add(new BasicNameValuePair("pragma-notificationstatus", val));

        return arrayList;
    }
}
