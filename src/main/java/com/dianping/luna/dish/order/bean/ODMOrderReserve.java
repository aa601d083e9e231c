/*
 * Holds a reservation assigned to an order (order id, notify id, bar code and reservation time)
 * and converts it from an Unarchiver and to and from an Android Parcel. DECODER supplies empty
 * instances for archive decoding, after which decodeFields assigns each field by its tag. CREATOR
 * calls the private Parcel constructor, which reads back the tag/value pairs that writeToParcel
 * wrote, stopping at -1. All three methods share one tag per field, so renumbering a field means
 * editing them together. Guarded methods defer to PatchProxy when changeQuickRedirect is set and
 * PatchProxy.isSupport reports support.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 分配给订单的预约实体类
 */
public class ODMOrderReserve implements Parcelable, Decodable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final DecodingFactory<ODMOrderReserve> DECODER = new DecodingFactory<ODMOrderReserve>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public ODMOrderReserve[] createArray(int i) {
            return changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1404) ? new ODMOrderReserve[i] : (ODMOrderReserve[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1404);
        }

        @Override
        public ODMOrderReserve createInstance(int i) {
            // Returns a new instance only for 32130; for any other input the factory yields null.
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1405)) ? i == 32130 ? new ODMOrderReserve() : null : (ODMOrderReserve) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1405);
        }
    };
    public static final Creator<ODMOrderReserve> CREATOR = new Creator<ODMOrderReserve>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public ODMOrderReserve createFromParcel(Parcel parcel) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, 1203)) ? new ODMOrderReserve(parcel) : (ODMOrderReserve) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, 1203);
        }

        @Override
        public ODMOrderReserve[] newArray(int i) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1204)) ? new ODMOrderReserve[i] : (ODMOrderReserve[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1204);
        }
    };
    @SerializedName("barCode")
    public String barCode;
    @SerializedName("orderId")
    public String orderId;
    @SerializedName("reserveNotifyId")
    public int reserveNotifyId;
    @SerializedName("reserveTime")
    public String reserveTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void decodeFields(Unarchiver unarchiver) throws ArchiveException {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1044)) {
            // Stops once nextFieldHash returns 0 or less; tags not listed go to skipField, which
            // is called instead of reading a value for them.
            while (true) {
                int i = unarchiver.nextFieldHash();
                if (i > 0) {
                    switch (i) {
                        case 17605:
                            this.reserveNotifyId = unarchiver.readInt();
                            break;
                        case 38828:
                            this.orderId = unarchiver.readString();
                            break;
                        case 48071:
                            this.barCode = unarchiver.readString();
                            break;
                        case 48097:
                            this.reserveTime = unarchiver.readString();
                            break;
                        default:
                            unarchiver.skipField();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1044);
        }
    }

    /**
     * Mirrors decodeFields for parcels: it loops over tag/value pairs until it reads the -1 that
     * writeToParcel puts last, and it runs without the PatchProxy check the other methods make.
     */
    private ODMOrderReserve(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                switch (readInt) {
                    case 17605:
                        this.reserveNotifyId = parcel.readInt();
                        break;
                    case 38828:
                        this.orderId = parcel.readString();
                        break;
                    case 48071:
                        this.barCode = parcel.readString();
                        break;
                    case 48097:
                        this.reserveTime = parcel.readString();
                        break;
                    default:
                        break;
                }
            } else {
                return;
            }
        }
    }

    public ODMOrderReserve() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 1045)) {
            // orderId goes first, but each value follows its own tag, so the reader does not rely
            // on this order; for example, 38828 followed by a string lands in orderId.
            parcel.writeInt(38828);
            parcel.writeString(this.orderId);
            parcel.writeInt(17605);
            parcel.writeInt(this.reserveNotifyId);
            parcel.writeInt(48071);
            parcel.writeString(this.barCode);
            parcel.writeInt(48097);
            parcel.writeString(this.reserveTime);
            // Terminator that ends the read loop in the Parcel constructor; it has to stay the
            // last value written.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 1045);
    }
}
