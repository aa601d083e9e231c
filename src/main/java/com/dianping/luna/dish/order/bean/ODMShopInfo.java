/*
 * Carries a shop name and numeric shop id, and converts them to and from the archive format and
 * Android Parcel. Each field is tagged with an int key: 11651 for the name and 31070 for the id.
 * ARCHIVE_CREATOR and CREATOR supply instances and arrays, and a(c) fills fields from an archive
 * reader. writeToParcel and the private Parcel constructor form a matched pair that ends at the
 * key -1. Every non-static method defers to a PatchProxy redirect when one is installed and
 * supports it.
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

public class ODMShopInfo implements Parcelable, com.dianping.archive.a {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Archive factory. a(hash) returns a new empty ODMShopInfo only for hash 6167 and null for any
     * other value, so callers must handle null.
     */
    public static final b<ODMShopInfo> ARCHIVE_CREATOR = new b<ODMShopInfo>() {
        public static ChangeQuickRedirect changeQuickRedirect;


        @Override
        public ODMShopInfo[] b(int size) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1382)) {
                return (ODMShopInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1382);
            }
            return new ODMShopInfo[size];
        }


        @Override
        public ODMShopInfo a(int hash) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(hash)}, this, changeQuickRedirect, false, 1383)) {
                return (ODMShopInfo) PatchProxy.accessDispatch(new Object[]{new Integer(hash)}, this, changeQuickRedirect, false, 1383);
            }
            if (hash == 6167) {
                return new ODMShopInfo();
            }
            return null;
        }
    };


    public static final Parcelable.Creator<ODMShopInfo> CREATOR = new Parcelable.Creator<ODMShopInfo>() {
        public static ChangeQuickRedirect changeQuickRedirect;


        @Override
        public ODMShopInfo[] newArray(int size) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1240)) {
                return (ODMShopInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1240);
            }
            return new ODMShopInfo[size];
        }


        @Override
        public ODMShopInfo createFromParcel(Parcel parcel) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, 1239)) {
                return (ODMShopInfo) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, 1239);
            }
            return new ODMShopInfo(parcel);
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Key 11651, the same key that ODMTagPrintDetail uses for its shopName.
     */
    @SerializedName("shopName")
    public String shopName;


    /**
     * Key 31070; read from the archive with reader.c() and written to a Parcel as a plain int.
     */
    @SerializedName("shopId")
    public int shopId;


    /**
     * Reads keys from reader.i() until one is zero or negative. Key 11651 sets shopName through
     * reader.g(), 31070 sets shopId through reader.c(), and any other key goes to reader.h().
     * Fields whose keys are absent keep their previous values.
     */
    @Override
    public void a(c reader) throws ArchiveException {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{reader}, this, changeQuickRedirect, false, 1368)) {
            PatchProxy.accessDispatchVoid(new Object[]{reader}, this, changeQuickRedirect, false, 1368);
            return;
        }
        while (true) {
            int i = reader.i();
            if (i <= 0) {
                break;
            }
            switch (i) {
                default:
                    reader.h();
                    break;
                case 11651:
                    this.shopName = reader.g();
                    break;
                case 31070:
                    this.shopId = reader.c();
                    continue;
            }
        }
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 1369)) {
            PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 1369);
            return;
        }
        // Each field follows its hash key; -1 ends the list.
        parcel.writeInt(31070);
        parcel.writeInt(this.shopId);
        parcel.writeInt(11651);
        parcel.writeString(this.shopName);
        // For shopId 42, the Parcel holds 31070, 42, 11651, the name string and this closing -1,
        // which stops the private constructor below.
        parcel.writeInt(-1);
    }


    /**
     * Leaves shopName null and shopId 0 until an archive reader or a Parcel fills them.
     */
    public ODMShopInfo() {
    }

    /**
     * Walks the keyed layout: 31070 reads an int, 11651 reads a string, and -1 returns. The key
     * picks the field, so this reading order need not match the writing order in writeToParcel.
     */
    private ODMShopInfo(Parcel parcel) {
        while (true) {
            int i = parcel.readInt();
            if (i != -1) {
                switch (i) {

                    case 31070:
                        this.shopId = parcel.readInt();
                        break;
                    case 11651:
                        this.shopName = parcel.readString();
                        break;
                }
            } else {
                return;
            }
        }
    }
}
