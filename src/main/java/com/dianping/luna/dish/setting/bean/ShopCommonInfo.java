/*
 * Carries three shop-level flags and moves them between JSON through the Gson SerializedName keys,
 * the archive format read by decode, and Android Parcels. Both binary forms tag every value with
 * the same int id (14400, 36463, 63382), so readers match values by tag, and the parcel stream
 * ends with -1. ARCHIVE_CREATOR hands out blank instances for decode to fill, and CREATOR rebuilds
 * instances through the private parcel constructor. The creator helpers, decode and writeToParcel
 * each defer to a Robust patch when one is loaded and claims the call.
 */
package com.dianping.luna.dish.setting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodableCreator;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShopCommonInfo implements Parcelable, Decodable {
    // Robust hot-patch redirect; null unless a patch is loaded
    public static ChangeQuickRedirect patchRedirect;
    @SerializedName("isPrePayShop")
    public boolean isPrePayShop;
    @SerializedName("isIntelli")
    public boolean isIntelli;
    @SerializedName("isDDT")
    public boolean isDDT;
    public static final DecodableCreator<ShopCommonInfo> ARCHIVE_CREATOR = new DecodableCreator() {
        public static ChangeQuickRedirect creatorRedirect;

        public ShopCommonInfo[] createArray(int i) {
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1835))) ? new ShopCommonInfo[i] : (ShopCommonInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1835);
        }

        public ShopCommonInfo create(int i) {
            // Returns a blank instance, with all three flags false, only when the id equals 35697;
            // any other id gives null.
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1836))) ? i == 35697 ? new ShopCommonInfo() : null : (ShopCommonInfo) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1836);
        }

        @Override
        public Object newInstance(int i) {
            return create(i);
        }

        @Override
        public Object[] newArray(int i) {
            return createArray(i);
        }
    };
    public static final Creator<ShopCommonInfo> CREATOR = new Creator() {
        public static ChangeQuickRedirect creatorRedirect;

        public ShopCommonInfo[] createArray(int i) {
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1880))) ? new ShopCommonInfo[i] : (ShopCommonInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1880);
        }

        public ShopCommonInfo fromParcel(Parcel parcel) {
            // Builds the object through the private parcel constructor unless the patch redirect
            // handles the call.
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{parcel}, this, creatorRedirect, false, 1879))) ? new ShopCommonInfo(parcel) : (ShopCommonInfo) PatchProxy.accessDispatch(new Object[]{parcel}, this, creatorRedirect, false, 1879);
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return createArray(i);
        }
    };

    public ShopCommonInfo() {
    }

    // The parcel holds (field id, value) pairs terminated by -1
    private ShopCommonInfo(Parcel parcel) {
        while (true) {
            // Loops over tag/value pairs until the -1 written by writeToParcel. Each flag value is
            // an int where 1 means true and any other int means false.
            switch (parcel.readInt()) {
                case -1:
                    return;
                case 14400:
                    this.isPrePayShop = parcel.readInt() == 1;
                    break;
                case 36463:
                    this.isIntelli = parcel.readInt() == 1;
                    break;
                case 63382:
                    this.isDDT = parcel.readInt() == 1;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void decode(ArchiveReader reader) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{reader}, this, patchRedirect, false, 1811)) {
            while (true) {
                int i = reader.nextFieldId();
                // Positive ids are fields, and zero or below ends this object. Flags missing from
                // the stream keep their current value, and a repeated id keeps the last value
                // read.
                if (i > 0) {
                    switch (i) {
                        case 14400:
                            this.isPrePayShop = reader.readBoolean();
                            break;
                        case 36463:
                            this.isIntelli = reader.readBoolean();
                            break;
                        case 63382:
                            this.isDDT = reader.readBoolean();
                            break;
                        default:
                            // Skipping the value of an unknown id keeps the reader lined up on the
                            // next field id.
                            reader.skipValue();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{reader}, this, patchRedirect, false, 1811);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // lastFlag is the 1/0 form of isDDT: it starts at 1 and drops to 0 when isDDT is false.
        // The first two flags share flag.
        int lastFlag = 1;
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1812)) {
            int flag;
            // Written in the order isIntelli, isPrePayShop, isDDT, which differs from the reader's
            // case order; the tags make order irrelevant. Example: with isIntelli true and the
            // rest false, the output is 36463,1, 14400,0, 63382,0, -1.
            parcel.writeInt(36463);
            if (this.isIntelli) {
                flag = 1;
            } else {
                flag = 0;
            }
            parcel.writeInt(flag);
            parcel.writeInt(14400);
            if (this.isPrePayShop) {
                flag = 1;
            } else {
                flag = 0;
            }
            parcel.writeInt(flag);
            parcel.writeInt(63382);
            if (!this.isDDT) {
                lastFlag = 0;
            }
            parcel.writeInt(lastFlag);
            // End marker that the parcel constructor's loop waits for.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1812);
    }

    @Override
    public int describeContents() {
        // Reports no special contents, such as file descriptors, to the Parcelable framework.
        return 0;
    }
}
