/*
 * An alert message response adds an unread count to the status code, error description and context
 * it inherits from ODMResponse. This class's own archive reader, writeToParcel and Parcel
 * constructor handle the inherited fields along with unreadCount, using one integer tag per field;
 * the Parcel writer and constructor must agree on every tag and value type. Guarded methods first
 * offer the call to an installed ChangeQuickRedirect.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.b;
import com.dianping.archive.c;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ODMAlertMsg extends ODMResponse {
    /**
     * This class's own redirect slot; null unless installed, and while null each guarded method
     * here runs its own body.
     */
    public static ChangeQuickRedirect changeRedirect;
    @SerializedName("unreadCount")
    public int unreadCount;

    /**
     * a(index) returns an instance only for index 1904 and null otherwise; b(size) allocates
     * arrays.
     */
    public static final b<ODMAlertMsg> ARCHIVE_FACTORY = new b<ODMAlertMsg>() {
        public static ChangeQuickRedirect changeRedirect;

        @Override
        public ODMAlertMsg a(int index) {
            return createODMAlertMsg(index);
        }

        @Override
        public ODMAlertMsg[] b(int size) {
            return createArray(size);
        }

        public ODMAlertMsg[] createArray(int size) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeRedirect, false, 1243)) {
                return (ODMAlertMsg[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeRedirect, false, 1243);
            } else {
                return new ODMAlertMsg[size];
            }
        }

        public ODMAlertMsg createODMAlertMsg(int index) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeRedirect, false, 1244)) {
                return (ODMAlertMsg) PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeRedirect, false, 1244);
            } else {
                return index == 1904 ? new ODMAlertMsg() : null;
            }
        }
    };

    public static final Parcelable.Creator<ODMAlertMsg> CREATOR = new Parcelable.Creator<ODMAlertMsg>() {
        public static ChangeQuickRedirect changeRedirect;

        @Override
        public ODMAlertMsg createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public ODMAlertMsg[] newArray(int size) {
            return newODMAlertMsgArray(size);
        }

        public ODMAlertMsg[] newODMAlertMsgArray(int size) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeRedirect, false, 1381)) {
                return (ODMAlertMsg[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeRedirect, false, 1381);
            } else {
                return new ODMAlertMsg[size];
            }
        }

        public ODMAlertMsg fromParcel(Parcel source) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{source}, this, changeRedirect, false, 1380)) {
                return (ODMAlertMsg) PatchProxy.accessDispatch(new Object[]{source}, this, changeRedirect, false, 1380);
            } else {
                return new ODMAlertMsg(source);
            }
        }
    };

    public ODMAlertMsg() {
    }

    /**
     * Tags come from decoder.i() until one is zero or negative. Besides unreadCount, the inherited
     * errorDescription, statusCode and context are set directly here, and any unknown tag goes to
     * decoder.h(). Missing tags leave nulls or 0.
     */
    @Override
    public void a(c decoder) throws ArchiveException {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{decoder}, this, changeRedirect, false, 1011)) {
            PatchProxy.accessDispatchVoid(new Object[]{decoder}, this, changeRedirect, false, 1011);
            return;
        }
        int i;
        while ((i = decoder.i()) > 0) {
            switch (i) {
                case (45472):
                    this.errorDescription = decoder.g();
                    break;

                case (141):
                    this.statusCode = decoder.c();
                    break;

                case (43283):
                    this.unreadCount = decoder.c();
                    break;

                case (22112):
                    // The context object is built through the archive creator that
                    // ODMResponseContext exposes.
                    this.context = decoder.a(ODMResponseContext.ARCHIVE_CREATOR);
                    break;

                default:
                    decoder.h();
                    break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the inherited fields and unreadCount as tag and value pairs in this fixed order,
     * closing with -1; context is written with writeParcelable, so its class name travels with it
     * and null is allowed.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeRedirect, false, 1012)) {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, changeRedirect, false, 1012);
            return;
        }
        dest.writeInt(141);
        dest.writeInt(this.statusCode);
        dest.writeInt(22112);
        dest.writeParcelable(this.context, flags);
        dest.writeInt(45472);
        dest.writeString(this.errorDescription);
        dest.writeInt(43283);
        dest.writeInt(this.unreadCount);
        dest.writeInt(-1);
    }

    // Reads (tag, value) pairs until the -1 terminator; unknown tags are ignored.
    private ODMAlertMsg(Parcel in) {
        while (true) {
            int index = in.readInt();
            switch (index) {
                case (45472):
                    this.errorDescription = in.readString();
                    break;

                case (141):
                    this.statusCode = in.readInt();
                    break;

                case (43283):
                    this.unreadCount = in.readInt();
                    break;

                case (22112):
                    // The loader built for ODMResponseContext.class resolves the class name
                    // written by writeParcelable.
                    this.context = in.readParcelable(new com.dianping.holybase.util2.SingleClassLoader(ODMResponseContext.class));
                    break;

                // Only exit from the loop; writeToParcel writes this value last.
                case -1:
                    return;
            }
        }
    }
}
