/*
 * Carries a refundable amount as a string and an array of ODMSingleItem entries, and converts them
 * between JSON through the SerializedName keys, an archive reader through a(c), and a Parcel
 * through writeToParcel and the private constructor. Both binary paths use tag 46789 for the
 * amount and 54137 for the list, so those numbers must match in all three places. ARCHIVE_CREATOR
 * and CREATOR are the factories the two decoding paths use. The patched methods defer to
 * PatchProxy when patchRedirect is installed and supported.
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

public class ODMRefundHackOrderDetail implements Parcelable, com.dianping.archive.a {
    public static ChangeQuickRedirect patchRedirect;
    public static final b<ODMRefundHackOrderDetail> ARCHIVE_CREATOR;
    public static final Parcelable.Creator<ODMRefundHackOrderDetail> CREATOR;

    @SerializedName("refundableAmount")
    public String refundableAmount;

    @SerializedName("refundDetailList")
    public ODMSingleItem[] refundDetailList;

    /**
     * Reads until reader.i() returns zero or less. Here break only leaves the switch, so the while
     * loop still carries on after each field. Unlisted values go to reader.h(). refundDetailList
     * is filled by passing ODMSingleItem's ARCHIVE_CREATOR to reader.b.
     */
    @Override
    public void a(c reader) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{reader}, this, patchRedirect, false, 1245)) {
            while (true) {
                int tag = reader.i();
                if (tag <= 0) {
                    return;
                }
                switch (tag) {
                    case 46789:
                        this.refundableAmount = reader.g();
                        break;
                    case 54137:
                        this.refundDetailList = reader.b(ODMSingleItem.ARCHIVE_CREATOR);
                        break;
                    default:
                        reader.h();
                        break;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{reader}, this, patchRedirect, false, 1245);
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the list before the amount, the reverse of the switch order, which is fine because
     * readers dispatch on tags. A null refundDetailList is written as length -1 and comes back as
     * null from createTypedArray.
     */
    public void writeToParcel(Parcel out, int flags) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1246)) {
            // each value is preceded by its field tag; -1 ends the record
            out.writeInt(54137);
            out.writeTypedArray(this.refundDetailList, flags);
            out.writeInt(46789);
            out.writeString(this.refundableAmount);
            // The constructor loops until it reads this sentinel, so it must stay last.
            out.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1246);
    }

    public ODMRefundHackOrderDetail() {
    }

    /**
     * Reads tag-value pairs until -1 and rebuilds the list with ODMSingleItem.CREATOR. Each
     * readString and createTypedArray must pair with the writeString and writeTypedArray used for
     * the same tag.
     */
    private ODMRefundHackOrderDetail(Parcel source) {
        while (true) {
            int type = source.readInt();
            if (type == -1) {
                return;
            }
            switch (type) {
                case 46789:
                    this.refundableAmount = source.readString();
                    break;
                case 54137:
                    this.refundDetailList = source.createTypedArray(ODMSingleItem.CREATOR);
                    break;
            }
        }
    }

    static {
        // createInstance returns an empty instance only for token 35220 and null for any other
        // token. a(int) and b(int) forward to createInstance and createArray.
        ARCHIVE_CREATOR = new b<ODMRefundHackOrderDetail>() {
            public static ChangeQuickRedirect patchRedirect;

            public ODMRefundHackOrderDetail createInstance(int token) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(token)}, this, patchRedirect, false, 1182)) {
                    return (ODMRefundHackOrderDetail) PatchProxy.accessDispatch(new Object[]{new Integer(token)}, this, patchRedirect, false, 1182);
                } else if (token == 35220) {
                    return new ODMRefundHackOrderDetail();
                } else {
                    return null;
                }
            }

            public ODMRefundHackOrderDetail[] createArray(int size) {
                if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1181)) {
                    return new ODMRefundHackOrderDetail[size];
                }
                return (ODMRefundHackOrderDetail[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1181);
            }

            @Override
            public ODMRefundHackOrderDetail a(int i) {
                return createInstance(i);
            }

            @Override
            public ODMRefundHackOrderDetail[] b(int i) {
                return createArray(i);
            }
        };
        // createFromParcel runs the private tag-reading constructor, and newArray allocates an
        // array of the requested size.
        CREATOR = new Parcelable.Creator<ODMRefundHackOrderDetail>() {
            public static ChangeQuickRedirect patchRedirect;

            public ODMRefundHackOrderDetail createFromParcel(Parcel source) {
                if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{source}, this, patchRedirect, false, 1359)) {
                    return new ODMRefundHackOrderDetail(source);
                }
                return (ODMRefundHackOrderDetail) PatchProxy.accessDispatch(new Object[]{source}, this, patchRedirect, false, 1359);
            }

            public ODMRefundHackOrderDetail[] newArray(int size) {
                if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1360)) {
                    return new ODMRefundHackOrderDetail[size];
                }
                return (ODMRefundHackOrderDetail[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1360);
            }
        };
    }
}
