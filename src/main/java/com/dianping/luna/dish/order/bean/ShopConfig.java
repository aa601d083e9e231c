/*
 * Holds two per-shop boolean flags, notCheckPrinter and reserved (JSON key "reseve"), and moves
 * them through an Android Parcel or reads them from the archive source c. Both formats use tags
 * 650 and 59622, each placed before its value. The parcel form stores each boolean as the int 1 or
 * 0 and closes with -1. The archive reader stops at the first tag that is zero or negative.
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

public class ShopConfig implements Parcelable, com.dianping.archive.a {
    @SerializedName("notCheckPrinter")
    public boolean notCheckPrinter;
    @SerializedName("reseve")
    public boolean reserved;

    /**
     * a(index) returns an empty ShopConfig only for index 33381, otherwise null. b(size) allocates
     * an array.
     */
    public static final b<ShopConfig> ARCHIVE_CREATOR = new b<ShopConfig>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public ShopConfig a(int index) {
            return create(index);
        }

        @Override
        public ShopConfig[] b(int size) {
            return createArray(size);
        }

        public ShopConfig[] createArray(int size) {
            if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 766)) {
                return new ShopConfig[size];
            }
            return (ShopConfig[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 766);
        }

        public ShopConfig create(int index) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 767)) {
                return (ShopConfig) PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 767);
            } else if (index == 33381) {
                return new ShopConfig();
            } else {
                return null;
            }
        }
    };
    /**
     * createFromParcel hands the parcel to the private constructor.
     */
    public static final Creator<ShopConfig> CREATOR = new Creator<ShopConfig>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ShopConfig createFromParcel(Parcel in) {
            if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 895)) {
                return new ShopConfig(in);
            }
            return (ShopConfig) PatchProxy.accessDispatch(new Object[]{in}, this, changeQuickRedirect, false, 895);
        }

        public ShopConfig[] newArray(int size) {
            if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 896)) {
                return new ShopConfig[size];
            }
            return (ShopConfig[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 896);
        }
    };
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Both flags are filled from in.b(). Any other positive tag goes to in.h(). A zero or negative
     * tag ends the read, and a missing tag leaves its flag unchanged.
     */
    public void a(c in) throws ArchiveException {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 740)) {
            while (true) {
                int index = in.i();
                if (index > 0) {
                    switch (index) {
                        case 650:
                            this.notCheckPrinter = in.b();
                            break;
                        case 59622:
                            this.reserved = in.b();
                            break;
                        default:
                            in.h();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{in}, this, changeQuickRedirect, false, 740);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // i starts at 1 and is cleared only when reserved is false, so it holds reserved's 1 or 0
        // encoding.
        int i = 1;
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 741)) {
            parcel.writeInt(650);
            // notCheckPrinter uses the same 1 or 0 encoding, written inline. For example, true
            // writes 650 and then 1.
            parcel.writeInt(this.notCheckPrinter ? 1 : 0);
            parcel.writeInt(59622);
            if (!this.reserved) {
                i = 0;
            }
            parcel.writeInt(i);
            // The end marker that the Parcel constructor waits for.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 741);
    }

    /**
     * Both flags start false.
     */
    public ShopConfig() {
    }

    // Reads tag/value pairs until the -1 end marker.
    private ShopConfig(Parcel in) {
        while (true) {
            int i = in.readInt();
            switch (i) {
                case -1:
                    return;
                case 650:
                    // Only exactly 1 reads as true, which matches the 1 or 0 that writeToParcel
                    // emits.
                    this.notCheckPrinter = in.readInt() == 1;
                    break;
                case 59622:
                    this.reserved = in.readInt() == 1;
                    break;
                default:
                    break;
            }
        }
    }
}
