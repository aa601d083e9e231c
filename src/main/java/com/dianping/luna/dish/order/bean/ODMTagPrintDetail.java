/*
 * Carries four strings (order time, dish name, bar code and shop name), and converts them to and
 * from the archive format and Android Parcel. The keys are 30464, 5951, 48071 and 11651. The
 * archive side is ARCHIVE_CREATOR plus a(c). The Parcel side is CREATOR with writeToParcel and the
 * private constructor, which agree on keys but not on order. Each non-static method first defers
 * to a PatchProxy redirect when one is installed and supports it.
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

public class ODMTagPrintDetail implements Parcelable, com.dianping.archive.a {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Archive factory. a(hash) returns a new empty instance only for hash 55475 and null for any
     * other value.
     */
    public static final b<ODMTagPrintDetail> ARCHIVE_CREATOR = new b<ODMTagPrintDetail>() {
        public static ChangeQuickRedirect changeQuickRedirect;


        @Override
        public ODMTagPrintDetail[] b(int size) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1309)) {
                return (ODMTagPrintDetail[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1309);
            }
            return new ODMTagPrintDetail[size];
        }


        @Override
        public ODMTagPrintDetail a(int hash) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(hash)}, this, changeQuickRedirect, false, 1310)) {
                return (ODMTagPrintDetail) PatchProxy.accessDispatch(new Object[]{new Integer(hash)}, this, changeQuickRedirect, false, 1310);
            }
            if (hash == 55475) {
                return new ODMTagPrintDetail();
            }
            return null;
        }
    };


    public static final Parcelable.Creator<ODMTagPrintDetail> CREATOR = new Parcelable.Creator<ODMTagPrintDetail>() {
        public static ChangeQuickRedirect changeQuickRedirect;


        @Override
        public ODMTagPrintDetail[] newArray(int size) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1167)) {
                return (ODMTagPrintDetail[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1167);
            }
            return new ODMTagPrintDetail[size];
        }


        @Override
        public ODMTagPrintDetail createFromParcel(Parcel parcel) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, 1166)) {
                return (ODMTagPrintDetail) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, 1166);
            }
            return new ODMTagPrintDetail(parcel);
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Key 30464 in both formats.
     */
    @SerializedName("orderTime")
    public String orderTime;


    /**
     * Key 5951 in both formats.
     */
    @SerializedName("dishName")
    public String dishName;


    /**
     * Key 48071 in both formats.
     */
    @SerializedName("barCode")
    public String barCode;


    /**
     * Key 11651, the same key that ODMShopInfo uses for shopName.
     */
    @SerializedName("shopName")
    public String shopName;


    /**
     * Reads keys from reader.i() until one is zero or negative; each of the four known keys reads
     * a string through reader.g(). Whether a case ends in break or continue, the loop goes on to
     * the next key, and an absent key leaves its field unchanged.
     */
    @Override
    public void a(c reader) throws ArchiveException {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{reader}, this, changeQuickRedirect, false, 954)) {
            PatchProxy.accessDispatchVoid(new Object[]{reader}, this, changeQuickRedirect, false, 954);
            return;
        }
        while (true) {
            int i = reader.i();
            if (i <= 0) {
                break;
            }
            switch (i) {
                default:
                    // An unknown key is passed to reader.h() before the next key is read.
                    reader.h();
                    break;
                case 5951:
                    this.dishName = reader.g();
                    break;
                case 48071:
                    this.barCode = reader.g();
                    break;
                case 30464:
                    this.orderTime = reader.g();
                    continue;
                case 11651:
                    this.shopName = reader.g();
                    continue;
            }
        }
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 955)) {
            PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 955);
            return;
        }
        // Each field follows its hash key; -1 ends the list.
        parcel.writeInt(48071);
        // The bar code is written first here, while the constructor's switch lists the shop name
        // first; reading still works because each value is located by its key.
        parcel.writeString(this.barCode);
        parcel.writeInt(5951);
        parcel.writeString(this.dishName);
        parcel.writeInt(30464);
        parcel.writeString(this.orderTime);
        parcel.writeInt(11651);
        parcel.writeString(this.shopName);
        // This -1 ends the field list; without it, the constructor would keep reading past these
        // fields.
        parcel.writeInt(-1);
    }


    public ODMTagPrintDetail() {
    }

    /**
     * Loops until key -1 and reads one string for each known key. For example, the sequence 48071,
     * "B1", -1 sets barCode to "B1" and leaves the other three fields null.
     */
    private ODMTagPrintDetail(Parcel parcel) {
        while (true) {
            int i = parcel.readInt();
            if (i != -1) {
                switch (i) {

                    case 11651:
                        this.shopName = parcel.readString();
                        break;
                    case 30464:
                        this.orderTime = parcel.readString();
                        break;
                    case 5951:
                        this.dishName = parcel.readString();
                        break;
                    case 48071:
                        this.barCode = parcel.readString();
                        break;
                }
            } else {
                return;
            }
        }
    }
}
