/*
 * Holds the signed-in user's name, the current shop's id and name, and the list of shops, filled
 * from a `DPObject` that has the keys `UserName`, `CurShopName`, `CurShopId` and `ShopInfo`. Each
 * public method first checks the static `changeQuickRedirect`. When it is set and
 * `PatchProxy.isSupport` accepts the call, the call goes through `PatchProxy` instead of the body
 * below. `toString` renders the fields as JSON with Gson, and `toJSONObject` parses that text back
 * into a `JSONObject`. Only `userName` goes through a `Parcel`.
 */
package com.dianping.luna.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DPObject;
import com.dianping.luna.dish.order.bean.ODMShopInfo;
import com.dianping.util.ArrayUtils;
import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile implements Parcelable {

    /**
     * Boxed so that "not set" can be told apart from a real id; it stays null unless the
     * `DPObject` constructor filled it.
     */
    public Integer curShopId;
    public String curShopName;
    public String userName;
    public ODMShopInfo[] shopInfos;

    public int getCurShopId() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 506)) {
            return (Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 506);
        }
        // Maps a missing id to 0 so that unboxing a null field cannot throw.
        return curShopId == null ? 0 : curShopId;
    }

    public UserProfile() {
    }

    /**
     * Reads back only what `writeToParcel` wrote, so on the rebuilt copy `curShopId`,
     * `curShopName` and `shopInfos` stay null.
     */
    public UserProfile(Parcel parcel) {
        this.userName = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, final int flags) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 507)) {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 507);
            return;
        }
        // Only `userName` is written; the reading constructor must stay in step with this order
        // and content.
        dest.writeString(userName);
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {

        @Override
        public UserProfile createFromParcel(final Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(final int size) {
            return new UserProfile[size];
        }
    };

    @Override
    public String toString() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 508)) {
            return (String)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 508);
        }
        // Gson skips static fields by default, so `changeQuickRedirect` does not show up in the
        // JSON.
        return new Gson().toJson(this);
    }

    @Deprecated
    public UserProfile(final DPObject dpObject) {
        if (dpObject != null) {
            userName = dpObject.getString("UserName");
            curShopName = dpObject.getString("CurShopName");
            curShopId = dpObject.getInt("CurShopId");

            //设置 shopInfos
            DPObject[] shopInfoDPO = dpObject.getArray("ShopInfo");
            // For a null or empty `ShopInfo` array, `shopInfos` stays null rather than becoming an
            // empty array.
            if (ArrayUtils.isNotEmpty(shopInfoDPO)) {
                shopInfos = new ODMShopInfo[shopInfoDPO.length];
                for (int i = 0; i < shopInfoDPO.length; i++) {
                    ODMShopInfo odmShopInfo = new ODMShopInfo();
                    odmShopInfo.shopName = shopInfoDPO[i].getString("ShopName");
                    odmShopInfo.shopId = shopInfoDPO[i].getInt("ShopId");
                    shopInfos[i] = odmShopInfo;
                }
            }
        }
    }

    public JSONObject toJSONObject() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 509)) {
            return (JSONObject)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 509);
        }

        JSONObject jsonObject = null;

        try {
            // Round-trips through the Gson text; if parsing throws, the stack trace is printed and
            // null is returned.
            jsonObject = new JSONObject(toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Static, so one value covers every `UserProfile` instance.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
