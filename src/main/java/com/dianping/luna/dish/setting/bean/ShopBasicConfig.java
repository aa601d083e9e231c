/*
 * Groups four nested objects (ShopBusinessConfig, ShopConfigContact, MoreDetails, TakeOrderInfo)
 * into one value that can be filled by the archive reader or carried in an Android Parcel. Each
 * nested object has its own member id (2574, 2867, 10223, 61710). writeToParcel emits id and value
 * pairs ending in -1, and both the private Parcel constructor and a(c) dispatch on those ids. The
 * archiveCreator and CREATOR factories supply new instances and arrays. ShopBasicConfigResponse
 * reaches this class through archiveCreator and readParcelable.
 */
package com.dianping.luna.dish.setting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.a;
import com.dianping.archive.b;
import com.dianping.archive.c;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShopBasicConfig implements Parcelable, a {

    public static ChangeQuickRedirect patchRedirect;

    @SerializedName("businessConfig")
    public ShopBusinessConfig businessConfig;

    @SerializedName("contact")
    public ShopConfigContact contact;

    @SerializedName("moreDetails")
    public MoreDetails moreDetails;

    @SerializedName("takeOrder")
    public TakeOrderInfo takeOrder;

    public static final b<ShopBasicConfig> archiveCreator = new b<ShopBasicConfig>() {

        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ShopBasicConfig[] b(int arraySize) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[] {arraySize}, this, patchRedirect, false, 1916)) {
                return (ShopBasicConfig[]) PatchProxy.accessDispatch(new Object[] {arraySize}, this, patchRedirect, false, 1916);
            } else {
                return new ShopBasicConfig[arraySize];
            }
        }

        @Override
        public ShopBasicConfig a(int index) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[] {index}, this, patchRedirect, false, 1917)) {
                return (ShopBasicConfig) PatchProxy.accessDispatch(new Object[] {index}, this, patchRedirect, false, 1917);
            } else {
                // Returns a new empty config only for 56140; any other id yields null.
                if (index == 56140) {
                    return new ShopBasicConfig();
                } else {
                    return null;
                }
            }
        }

    };

    @Override
    public void a(c unarchiver) throws ArchiveException {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[] {unarchiver}, this, patchRedirect, false, 1924)) {
            PatchProxy.accessDispatchVoid(new Object[] {unarchiver}, this, patchRedirect, false, 1924);
            return;
        }
        // A zero or negative id ends the loop. Each matched id overwrites its field, so if an id
        // repeats, the last value read wins.
        for (int memberId = unarchiver.i(); memberId > 0; memberId = unarchiver.i()) {
            switch (memberId) {
                case 2574: {
                    // Each nested field is built with that type's ARCHIVE_CREATOR, and it stays
                    // null if its id never appears.
                    this.moreDetails = unarchiver.a(MoreDetails.ARCHIVE_CREATOR);
                    break;
                }
                case 2867: {
                    this.businessConfig = unarchiver.a(ShopBusinessConfig.ARCHIVE_CREATOR);
                    break;
                }
                case 10223: {
                    this.contact = unarchiver.a(ShopConfigContact.ARCHIVE_CREATOR);
                    break;
                }
                // Unlike the other cases this one has no braces, but the break still keeps it from
                // falling into the default branch.
                case 61710:
                    this.takeOrder = unarchiver.a(TakeOrderInfo.ARCHIVE_CREATOR);
                    break;
                default: {
                    // Ids without a case go to unarchiver.h() instead of setting a field.
                    unarchiver.h();
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[] {dest, flags}, this, patchRedirect, false, 1925)) {
            PatchProxy.accessDispatchVoid(new Object[] {dest, flags}, this, patchRedirect, false, 1925);
            return;
        }
        // Writes contact, businessConfig, moreDetails and takeOrder in that order; the reader
        // matches on ids, so this order can differ from its switch order.
        dest.writeInt(10223);
        dest.writeParcelable(this.contact, flags);
        dest.writeInt(2867);
        dest.writeParcelable(this.businessConfig, flags);
        dest.writeInt(2574);
        dest.writeParcelable(this.moreDetails, flags);
        dest.writeInt(61710);
        // Any of the four may be null: writeParcelable records that, and readParcelable returns
        // null for it, so the constructor restores null fields as null.
        dest.writeParcelable(this.takeOrder, flags);
        // The -1 is required, because the constructor's loop reads ids until it sees exactly -1.
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShopBasicConfig> CREATOR = new Creator<ShopBasicConfig>() {

        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ShopBasicConfig createFromParcel(Parcel source) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[] {source}, this, patchRedirect, false, 1949)) {
                return (ShopBasicConfig) PatchProxy.accessDispatch(new Object[] {source}, this, patchRedirect, false, 1949);
            } else {
                return new ShopBasicConfig(source);
            }
        }

        @Override
        public ShopBasicConfig[] newArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[] {size}, this, patchRedirect, false, 1950)) {
                return (ShopBasicConfig[]) PatchProxy.accessDispatch(new Object[] {size}, this, patchRedirect, false, 1950);
            } else {
                return new ShopBasicConfig[size];
            }
        }
    };

    public ShopBasicConfig() {
    }

    private ShopBasicConfig(Parcel in) {
        // Each value is preceded by its member id; -1 ends the list.
        for (int memberId = in.readInt(); memberId != -1; memberId = in.readInt()) {
            switch (memberId) {
                case 2574: {
                    // Each read gets a loader built from the expected class, which readParcelable
                    // uses to resolve the class name written by writeParcelable.
                    this.moreDetails = in.readParcelable(new com.dianping.holybase.util2.SingleClassLoader(MoreDetails.class));
                    break;
                }
                case 2867: {
                    this.businessConfig = in.readParcelable(new com.dianping.holybase.util2.SingleClassLoader(ShopBusinessConfig.class));
                    break;
                }
                case 10223: {
                    this.contact = in.readParcelable(new com.dianping.holybase.util2.SingleClassLoader(ShopConfigContact.class));
                    break;
                }
                case 61710:
                    this.takeOrder = in.readParcelable(new com.dianping.holybase.util2.SingleClassLoader(TakeOrderInfo.class));
                    break;
            }
        }
    }

}
