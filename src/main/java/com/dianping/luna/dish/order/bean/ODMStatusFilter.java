/*
 * Holds a filter's title and key string, and converts them to and from the archive format and
 * Android Parcel. Each field is tagged with an int key: 14057 for the title and 9790 for the key.
 * ARCHIVE_CREATOR and a(c) handle the archive side. CREATOR, writeToParcel and the private
 * constructor handle the Parcel side, where the key -1 ends the fields. Each non-static method
 * first defers to a PatchProxy redirect when one is installed and supports it.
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

public class ODMStatusFilter implements Parcelable, com.dianping.archive.a {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Archive factory. a(hash) returns a new empty filter only for hash 3481 and null for any
     * other value.
     */
    public static final b<ODMStatusFilter> ARCHIVE_CREATOR = new b<ODMStatusFilter>() {
        public static ChangeQuickRedirect changeQuickRedirect;


        @Override
        public ODMStatusFilter[] b(int size) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1164)) {
                return (ODMStatusFilter[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1164);
            }
            return new ODMStatusFilter[size];
        }


        @Override
        public ODMStatusFilter a(int hash) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(hash)}, this, changeQuickRedirect, false, 1165)) {
                return (ODMStatusFilter) PatchProxy.accessDispatch(new Object[]{new Integer(hash)}, this, changeQuickRedirect, false, 1165);
            }
            if (hash == 3481) {
                return new ODMStatusFilter();
            }
            return null;
        }
    };


    public static final Parcelable.Creator<ODMStatusFilter> CREATOR = new Parcelable.Creator<ODMStatusFilter>() {
        public static ChangeQuickRedirect changeQuickRedirect;


        @Override
        public ODMStatusFilter[] newArray(int size) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1314)) {
                return (ODMStatusFilter[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1314);
            }
            return new ODMStatusFilter[size];
        }


        @Override
        public ODMStatusFilter createFromParcel(Parcel parcel) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, 1313)) {
                return (ODMStatusFilter) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, 1313);
            }
            return new ODMStatusFilter(parcel);
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Key 14057, shared with the title of ODMSingleItem.
     */
    @SerializedName("title")
    public String title;


    /**
     * Key 9790 in both formats; the field named key is a string value, separate from the int keys
     * of the format.
     */
    @SerializedName("key")
    public String key;


    /**
     * Reads keys from reader.i() until one is zero or negative; 9790 and 14057 each read a string
     * through reader.g(). A field whose key is absent keeps its earlier value.
     */
    @Override
    public void a(c reader) throws ArchiveException {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{reader}, this, changeQuickRedirect, false, 1001)) {
            PatchProxy.accessDispatchVoid(new Object[]{reader}, this, changeQuickRedirect, false, 1001);
            return;
        }
        while (true) {
            int i = reader.i();
            if (i <= 0) {
                break;
            }
            switch (i) {
                default:
                    // An unknown key is handed to reader.h() and the loop continues with the next
                    // key.
                    reader.h();
                    break;
                case 9790:
                    this.key = reader.g();
                    break;
                case 14057:
                    this.title = reader.g();
                    continue;
            }
        }
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 1002)) {
            PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 1002);
            return;
        }
        // Each field follows its hash key; -1 ends the list.
        parcel.writeInt(14057);
        parcel.writeString(this.title);
        parcel.writeInt(9790);
        parcel.writeString(this.key);
        // A filter with title "All" writes 14057, "All", 9790, the key string and then this -1.
        parcel.writeInt(-1);
    }


    /**
     * Both strings stay null until a reader or a Parcel sets them.
     */
    public ODMStatusFilter() {
    }

    /**
     * Loops over keys until -1, reading one string for 14057 or 9790. The order of keys does not
     * matter, and a missing key leaves its field null.
     */
    private ODMStatusFilter(Parcel parcel) {
        while (true) {
            int i = parcel.readInt();
            if (i != -1) {
                switch (i) {

                    case 14057:
                        this.title = parcel.readString();
                        break;
                    case 9790:
                        this.key = parcel.readString();
                        break;
                }
            } else {
                return;
            }
        }
    }
}
