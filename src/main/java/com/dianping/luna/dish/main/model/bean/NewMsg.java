/*
 * Holds one tab badge message (tab id, type, count, tab name and an extra int) in public fields,
 * with a Parcelable CREATOR that Android uses to rebuild instances from a Parcel. Both CREATOR
 * methods hand the call to PatchProxy.accessDispatch when their changeQuickRedirect is set and
 * PatchProxy.isSupport accepts it, and otherwise run their own body.
 */
package com.dianping.luna.dish.main.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NewMsg implements Parcelable {
    public int tab;
    public int type;
    public int count;
    public String tabName;
    public int extra;

    public NewMsg(Parcel in) {
    }

    public NewMsg() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<NewMsg> CREATOR = new Creator<NewMsg>() {
        public ChangeQuickRedirect changeQuickRedirect;

        @Override
        public NewMsg createFromParcel(Parcel in) {
            // With no redirect taking the call, the object is built through the Parcel
            // constructor.
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 2417)) {
                return (NewMsg) PatchProxy.accessDispatch(new Object[]{in}, this, changeQuickRedirect, false, 2417);
            } else {
                return new NewMsg(in);
            }
        }

        @Override
        public NewMsg[] newArray(int size) {
            // With no redirect, this returns an array of the requested size whose slots are all
            // null.
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 2418)) {
                return (NewMsg[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 2418);
            } else {
                return new NewMsg[size];
            }
        }
    };
}
