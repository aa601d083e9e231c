/*
 * Carries refund details: a description, a flag for whether everything may be refunded, an array
 * of RefundOrder entries and a total price kept as a string. decode reads these from an archive
 * stream by numeric keys, while writeToParcel and the private Parcel constructor mirror each other
 * with tag-value pairs ended by -1. ARCHIVE_CREATOR is the factory ODMRefundOrderResponse passes
 * to readObject for its detail field. The orders array depends on RefundOrder.ARCHIVE_CREATOR and
 * RefundOrder.CREATOR to build its elements. The methods that do the work consult PatchProxy first
 * and skip their own body when a patch handles them.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodableFactory;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ODMRefundOrderDetail implements Parcelable, Decodable {

    // hot-fix hook; when set, PatchProxy may take over the methods below
    public static ChangeQuickRedirect redirect;

    @SerializedName("refundDesc")
    public String refundDesc;

    @SerializedName("canRefundAll")
    public boolean canRefundAll;

    @SerializedName("orders")
    public RefundOrder[] orders;

    @SerializedName("totalPrice")
    public String totalPrice;

    /**
     * Archive factory whose newInstance and newArray only forward to create and createArray.
     */
    public static final DecodableFactory<ODMRefundOrderDetail> ARCHIVE_CREATOR = new DecodableFactory() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public Object newInstance(int type) {
            return create(type);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public ODMRefundOrderDetail[] createArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1160)) {
                return (ODMRefundOrderDetail[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1160);
            }
            return new ODMRefundOrderDetail[size];
        }

        public ODMRefundOrderDetail create(int type) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(type)}, this, patchRedirect, false, 1161)) {
                return (ODMRefundOrderDetail) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, patchRedirect, false, 1161);
            }
            // Only type id 59612 produces an instance; any other id returns null.
            if (type == 59612) {
                return new ODMRefundOrderDetail();
            }
            return null;
        }

    };

    @Override
    public void decode(ArchiveReader decoder) throws ArchiveException {
        if (redirect != null && PatchProxy.isSupport(new Object[]{decoder}, this, redirect, false, 828)) {
            PatchProxy.accessDispatchVoid(new Object[]{decoder}, this, redirect, false, 828);
            return;
        }
        // Reads until nextField gives a key of zero or less; keys may come in any order, and a
        // repeated key overwrites the earlier value.
        while (true) {
            int key = decoder.nextField();
            if (key > 0) {
                switch (key) {
                case (49729):
                    // Each array element is built through RefundOrder's own archive factory.
                    this.orders = decoder.readArray(RefundOrder.ARCHIVE_CREATOR);
                    break;
                case (26487):
                    this.totalPrice = decoder.readString();
                    break;
                case (41604):
                    this.refundDesc = decoder.readString();
                    break;
                case (52271):
                    this.canRefundAll = decoder.readBoolean();
                    break;
                // Unknown keys are skipped so the reader moves past their value and stays aligned
                // on the next key.
                default:
                    decoder.skipField();
                    break;
                }

            } else {
                break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (redirect != null && PatchProxy.isSupport(new Object[]{out,new Integer(flags)}, this, redirect, false, 829)) {
            PatchProxy.accessDispatchVoid(new Object[]{out,new Integer(flags)}, this, redirect, false, 829);
            return;
        }

        // writeTypedArray puts the array length first, or -1 for a null array, which
        // createTypedArray in the Parcel constructor reads back as null.
        out.writeInt(49729);
        out.writeTypedArray(this.orders, flags);
        out.writeInt(41604);
        out.writeString(this.refundDesc);
        out.writeInt(26487);
        out.writeString(this.totalPrice);
        out.writeInt(52271);
        // The boolean travels as an int, true as 1 and false as 0, matching the == 1 test on read.
        out.writeInt((this.canRefundAll)? 1 : 0);
        out.writeInt(-1);
    }

    public static final Parcelable.Creator<ODMRefundOrderDetail> CREATOR = new Parcelable.Creator<ODMRefundOrderDetail>() {
        public static ChangeQuickRedirect patchRedirect;

        public ODMRefundOrderDetail createFromParcel(Parcel in) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, patchRedirect, false, 1315)) {
                return (ODMRefundOrderDetail) PatchProxy.accessDispatch(new Object[]{in}, this, patchRedirect, false, 1315);
            }
            return new ODMRefundOrderDetail(in);
        }

        public ODMRefundOrderDetail[] newArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1316)) {
                return (ODMRefundOrderDetail[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1316);
            }
            return new ODMRefundOrderDetail[size];
        }
    };

    /**
     * Fields start at Java defaults: refundDesc, totalPrice and orders null, canRefundAll false.
     */
    public ODMRefundOrderDetail() { }

    // tagged fields, terminated by -1
    private ODMRefundOrderDetail(Parcel in) {
        // Any tag that never appears leaves its field at the Java default. The switch has no
        // default case and cannot skip the value of an unknown tag, so both sides must use the
        // same four tags, though in any order.
        for (int flag = in.readInt(); flag != -1; flag = in.readInt()) {
            switch (flag) {
                case (41604):
                    this.refundDesc = in.readString();
                    break;
                case (49729):
                    this.orders = in.createTypedArray(RefundOrder.CREATOR);
                    break;
                case (26487):
                    this.totalPrice = in.readString();
                    break;
                case (52271):
                    // Only 1 reads as true; any other int, such as 0 or 2, gives false.
                    this.canRefundAll = in.readInt() == 1;
                    break;
            }
        }
    }
}
