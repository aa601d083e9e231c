/*
 * Config agent that fetches the app config by POST, copies each config it receives into the shared
 * UpdateInfo statics, and syncs ServerTime from the response's Date header. The constructor
 * applies the already stored config at once, and setConfig applies each new one before passing it
 * to the base class. The request body always carries unionId and operatorName, and adds lat and
 * lng only when a stored location with a nonzero coordinate can be decoded.
 */
package com.dianping.luna.app.service;

import android.annotation.TargetApi;
import android.content.Context;

import com.dianping.apache.http.NameValuePair;
import com.dianping.config.agent.ConfigAgent;
import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiFormInputStream;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holybase.service.locationservice.model.Location;
import com.dianping.holybase.util.network.carrier.CarrierUtils;
import com.dianping.holybase.util.UnionIdManager;
import com.dianping.util.Logger;
import com.dianping.util.ServerTime;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class OrderDishAgent extends ConfigAgent {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = OrderDishAgent.class.getSimpleName();
    private Context context;

    public OrderDishAgent(Context context, MApiService service) {
        super(context, service);
        this.context = context;
        // Applies the config already held by the base agent, so UpdateInfo reflects it before any
        // new config arrives.
        UpdateInfo.applyFromJson(getConfig());
    }

    @Override
    public MApiRequest createRequest() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 723)) {
            return (MApiRequest) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 723);
        }
        StringBuilder sb = new StringBuilder("https://orders.example/orderdish").append("/appconfig.odm");
        Location location = null;
        // Any failure while fetching or decoding the stored location is ignored; location stays
        // null and the request goes out without coordinates.
        try {
            location = ServiceLocator.getInstance().getLocationService().getLocation().decodeToObject(Location.ARCHIVE_CREATOR);
        } catch (Exception e) {
        }
        String unionId = UnionIdManager.getInstance().getUnionId();
        String operatorName = CarrierUtils.getOperatorName();
        // Only (0.0, 0.0) counts as missing; a location such as (0.0, 121.5) still sends both
        // values.
        if (location == null || (location.getLatitude() == 0.0d && location.getLongitude() == 0.0d)) {
            return new BasicMApiRequest<>(sb.toString(), "POST", new MApiFormInputStream("unionId", unionId, "operatorName", operatorName), CacheType.DISABLED, false, null);
        }
        // Five decimals with '.' as separator regardless of device locale, e.g. 31.230416 becomes
        // "31.23042".
        NumberFormat numberFormat = Location.COORDINATE_FORMAT;
        String latitude = numberFormat.format(location.getLatitude());
        String longitude = numberFormat.format(location.getLongitude());
        return new BasicMApiRequest<>(sb.toString(), "POST", new MApiFormInputStream("lat", latitude, "lng", longitude, "unionId", unionId, "operatorName", operatorName), CacheType.DISABLED, false, null);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{request, response}, this, changeQuickRedirect, false, 724)) {
            PatchProxy.accessDispatchVoid(new Object[]{request, response}, this, changeQuickRedirect, false, 724);
            return;
        }
        // Base handling runs first, and any exception from the header scan below is swallowed, so
        // header parsing cannot undo it.
        super.onRequestFinish(request, response);
        try {
            List<NameValuePair> headers = response.headers();
            Logger.log("", "pair" + headers);
            Iterator<NameValuePair> it = headers.iterator();
            // the server's Date header is used once, if present
            while (it.hasNext()) {
                NameValuePair next = it.next();
                // The name match is case-sensitive, so a header named "date" is not picked up.
                if ("Date".equals(next.getName())) {
                    ServerTime.sync(next.getValue());
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    @TargetApi(11)
    @Override
    public void setConfig(JSONObject jsonObject) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, false, 725)) {
            PatchProxy.accessDispatchVoid(new Object[]{jsonObject}, this, changeQuickRedirect, false, 725);
            return;
        }
        // UpdateInfo is updated first, then the base agent handles the same object.
        UpdateInfo.applyFromJson(jsonObject);
        super.setConfig(jsonObject);
    }
}
