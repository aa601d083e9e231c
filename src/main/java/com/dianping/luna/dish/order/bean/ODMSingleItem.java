/*
 * Holds a title and a description, converts them to and from the archive format and Android Parcel
 * under int keys 14057 and 29329, and can also render itself as JSON. The archive path goes
 * through ARCHIVE_CREATOR and a(c). The Parcel path goes through CREATOR, writeToParcel and the
 * private constructor, both ending at key -1. toJson uses Gson, which takes JSON names from
 * @SerializedName. Each non-static method first defers to a PatchProxy redirect when one is
 * installed and supports it.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.b;
import com.dianping.archive.c;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ODMSingleItem implements Parcelable, com.dianping.archive.a {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Archive factory. a(hash) returns a new empty item only for hash 34073 and null for any other
     * value.
     */
    public static final b<ODMSingleItem> ARCHIVE_CREATOR = new b<ODMSingleItem>() {
        public static ChangeQuickRedirect changeQuickRedirect;


        @Override
        public ODMSingleItem[] b(int size) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1378)) {
                return (ODMSingleItem[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1378);
            }
            return new ODMSingleItem[size];
        }


        @Override
        public ODMSingleItem a(int hash) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(hash)}, this, changeQuickRedirect, false, 1379)) {
                return (ODMSingleItem) PatchProxy.accessDispatch(new Object[]{new Integer(hash)}, this, changeQuickRedirect, false, 1379);
            }
            if (hash == 34073) {
                return new ODMSingleItem();
            }
            return null;
        }
    };


    public static final Parcelable.Creator<ODMSingleItem> CREATOR = new Parcelable.Creator<ODMSingleItem>() {
        public static ChangeQuickRedirect changeQuickRedirect;


        @Override
        public ODMSingleItem[] newArray(int size) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1242)) {
                return (ODMSingleItem[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1242);
            }
            return new ODMSingleItem[size];
        }


        @Override
        public ODMSingleItem createFromParcel(Parcel parcel) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, 1241)) {
                return (ODMSingleItem) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, 1241);
            }
            return new ODMSingleItem(parcel);
        }
    };

    /**
     * Key 29329 in both formats; Gson writes it as "desc", not "description".
     */
    @SerializedName("desc")
    public String description;

    /**
     * Key 14057, the same key that ODMStatusFilter uses for its title.
     */
    @SerializedName("title")
    public String title;


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Reads keys from reader.i() until one is zero or negative; both known keys read a string
     * through reader.g(). A field whose key is absent keeps its previous value.
     */
    @Override
    public void a(c reader) throws ArchiveException {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{reader}, this, changeQuickRedirect, false, 920)) {
            PatchProxy.accessDispatchVoid(new Object[]{reader}, this, changeQuickRedirect, false, 920);
            return;
        }
        while (true) {
            int i = reader.i();
            if (i <= 0) {
                break;
            }
            switch (i) {
                default:
                    // An unknown key goes to reader.h(), then the loop reads the next key.
                    reader.h();
                    break;
                case 29329:
                    this.description = reader.g();
                    break;
                case 14057:
                    this.title = reader.g();
                    continue;
            }
        }
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 921)) {
            PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 921);
            return;
        }
        // Each field follows its hash key; -1 ends the list.
        parcel.writeInt(14057);
        // Title is written first, but the reader matches by key and does not rely on this order.
        parcel.writeString(this.title);
        parcel.writeInt(29329);
        parcel.writeString(this.description);
        parcel.writeInt(-1);
    }


    public ODMSingleItem() {
    }

    /**
     * Reads keys until -1: 14057 reads the title string and 29329 reads the description. A field
     * whose key never appears stays null.
     */
    private ODMSingleItem(Parcel parcel) {
        while (true) {
            int i = parcel.readInt();
            if (i != -1) {
                switch (i) {

                    case 14057:
                        this.title = parcel.readString();
                        break;
                    case 29329:
                        this.description = parcel.readString();
                        break;
                }
            } else {
                return;
            }
        }
    }


    /**
     * Builds a new Gson on each call and serializes this instance's fields. With default settings,
     * Gson leaves out static fields such as changeQuickRedirect and omits null fields. For
     * example, title "Tea" with a null description gives {"title":"Tea"}.
     */
    public String toJson() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 924)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 924);
        }
        return (new Gson()).toJson(this);
    }
}
