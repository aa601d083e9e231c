/*
 * Holds an order's money totals (coupon, consumption, discount, paid and refunded amounts) as
 * Strings. It fills them from an archive stream or from a Parcel. ODMOrderDetail decodes it
 * through ARCHIVE_CREATOR and parcels it with writeParcelable. decodeFields matches archive keys
 * with an if/else chain and skips unknown keys. writeToParcel and the private constructor exchange
 * the five values as int tag/value pairs ended by -1, and each guarded method first checks its
 * static Robust redirect.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * The five totals are independent. No method here computes one total from another.
 */
public class ODMOrderDetailExtraInfo implements Parcelable, Decoding {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stored as text exactly as received. No formatting or arithmetic is applied.
     */
    @SerializedName("totalCouponAmount")
    public String totalCouponAmount;

    @SerializedName("totalConsumptionPrice")
    public String totalConsumptionPrice;

    @SerializedName("totalDiscountAmount")
    public String totalDiscountAmount;

    @SerializedName("totalPayPrice")
    public String totalPayPrice;

    @SerializedName("totalRefundAmount")
    public String totalRefundAmount;
    public static final DecodingFactory<ODMOrderDetailExtraInfo> ARCHIVE_CREATOR = new DecodingFactory<ODMOrderDetailExtraInfo>() { // from class: com.dianping.luna.dish.order.bean.ODMOrderDetailExtraInfo.1
        public static ChangeQuickRedirect patchRedirect;

        @Override // com.dianping.archive.DecodingFactory
        public ODMOrderDetailExtraInfo[] createArray(int size) {
            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 858)) {
                return new ODMOrderDetailExtraInfo[size];
            }
            return (ODMOrderDetailExtraInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 858);
        }

        @Override // com.dianping.archive.DecodingFactory
        public ODMOrderDetailExtraInfo createInstance(int hash) {
            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(hash)}, this, patchRedirect, false, 859)) {
                // Only hash 34727 creates a new empty instance. Any other hash returns null, so
                // the caller receives no object.
                return hash == 34727 ? new ODMOrderDetailExtraInfo() : null;
            }
            return (ODMOrderDetailExtraInfo) PatchProxy.accessDispatch(new Object[]{new Integer(hash)}, this, patchRedirect, false, 859);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override // com.dianping.archive.Decoding
    public void decodeFields(Unarchiver unarchiver) throws ArchiveException {
        int field;
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1196)) {
            // Stops when nextField returns 0 or less. A key seen twice keeps its later value.
            while ((field = unarchiver.nextField()) > 0) {
                if (field == 2567) {
                    this.totalRefundAmount = unarchiver.readString();
                } else if (field == 3058) {
                    this.totalCouponAmount = unarchiver.readString();
                } else if (field == 9490) {
                    this.totalDiscountAmount = unarchiver.readString();
                } else if (field == 34461) {
                    this.totalConsumptionPrice = unarchiver.readString();
                } else if (field != 42703) {
                    unarchiver.skipAny();
                } else {
                    this.totalPayPrice = unarchiver.readString();
                }
            }
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1196);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes each total as a tag and its String. The constructor checks tags in a different
        // order, which works because it dispatches on the tag value.
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 1197)) {
            parcel.writeInt(34461);
            parcel.writeString(this.totalConsumptionPrice);
            parcel.writeInt(9490);
            parcel.writeString(this.totalDiscountAmount);
            parcel.writeInt(42703);
            parcel.writeString(this.totalPayPrice);
            parcel.writeInt(2567);
            parcel.writeString(this.totalRefundAmount);
            parcel.writeInt(3058);
            parcel.writeString(this.totalCouponAmount);
            // Marks the end of the pairs. Reading stops only at this value, so it must stay last.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 1197);
    }

    /**
     * Public no-argument constructor. ARCHIVE_CREATOR needs it to make the empty object that
     * decodeFields fills.
     */
    public ODMOrderDetailExtraInfo() {
    }

    /**
     * Reads pairs until -1. Each known tag reads one String into its field, for example 2567 fills
     * totalRefundAmount, while an unlisted tag assigns nothing.
     */
    private ODMOrderDetailExtraInfo(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt == -1) {
                return;
            }
            if (readInt != 2567) {
                if (readInt != 3058) {
                    if (readInt != 9490) {
                        if (readInt != 34461) {
                            if (readInt == 42703) {
                                this.totalPayPrice = parcel.readString();
                            }
                        } else {
                            this.totalConsumptionPrice = parcel.readString();
                        }
                    } else {
                        this.totalDiscountAmount = parcel.readString();
                    }
                } else {
                    this.totalCouponAmount = parcel.readString();
                }
            } else {
                this.totalRefundAmount = parcel.readString();
            }
        }
    }

    /**
     * The Parcelable creator that readParcelable in ODMOrderDetail uses for extraInfo. It
     * delegates to the private constructor unless a patch takes over.
     */
    public static final Parcelable.Creator<ODMOrderDetailExtraInfo> CREATOR = new Parcelable.Creator<ODMOrderDetailExtraInfo>() { // from class: com.dianping.luna.dish.order.bean.ODMOrderDetailExtraInfo.2
        public static ChangeQuickRedirect patchRedirect;

        @Override // android.os.Parcelable.Creator
        public ODMOrderDetailExtraInfo createFromParcel(Parcel parcel) {
            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 1082)) {
                return new ODMOrderDetailExtraInfo(parcel);
            }
            return (ODMOrderDetailExtraInfo) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 1082);
        }

        @Override // android.os.Parcelable.Creator
        public ODMOrderDetailExtraInfo[] newArray(int size) {
            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1083)) {
                return new ODMOrderDetailExtraInfo[size];
            }
            return (ODMOrderDetailExtraInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1083);
        }
    };
}
