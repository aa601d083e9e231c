/*
 * Holds five int dish settings and moves them between an Unarchiver stream and an Android Parcel.
 * decode reads each setting under its own field key and skips keys it does not know. writeToParcel
 * writes every setting as a tag followed by its int, ending with -1, and the private constructor
 * reads these back tag by tag. archiveCreator and CREATOR are the factories for the two paths.
 * Each of these methods checks the static patchRedirect first and yields the call to PatchProxy
 * when a patch accepts it.
 */
package com.dianping.luna.dish.setting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DishConfig implements Parcelable, Decoding {
    /**
     * Only type code 28283 produces a DishConfig here; other codes give null.
     */
    public static final DecodingFactory<DishConfig> archiveCreator = new DecodingFactory<DishConfig>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public final DishConfig[] createArray(int len) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(len)}, this, patchRedirect, false, 1825)) ? new DishConfig[len] : (DishConfig[]) PatchProxy.accessDispatch(new Object[]{new Integer(len)}, this, patchRedirect, false, 1825);
        }

        @Override
        public final DishConfig createInstance(int type) {
            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(type)}, this, patchRedirect, false, 1826)) {
                if (type == 28283) {
                    return new DishConfig();
                }
            } else {
                return (DishConfig) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, patchRedirect, false, 1826);
            }
            return null;
        }
    };
    /**
     * Parcel factory: createFromParcel runs the private constructor, and newArray allocates arrays
     * of the requested size.
     */
    public static final Parcelable.Creator<DishConfig> CREATOR = new Parcelable.Creator<DishConfig>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public final DishConfig createFromParcel(Parcel in) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{in}, this, patchRedirect, false, 1858)) ? new DishConfig(in) : (DishConfig) PatchProxy.accessDispatch(new Object[]{in}, this, patchRedirect, false, 1858);
        }

        @Override
        public final DishConfig[] newArray(int size) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1859)) ? new DishConfig[size] : (DishConfig[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1859);
        }
    };
    /**
     * Patch hook shared by decode and writeToParcel; while it is null, both use their own bodies.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * These settings are plain ints, and each value read is stored as is; nothing in this class
     * limits them to 0 or 1.
     */
    @SerializedName(value = "isAutoClearDishBindWithMeal")
    public int isAutoClearDishBindWithMeal;
    @SerializedName(value = "isAutoClearEnable")
    public int isAutoClearEnable;
    @SerializedName(value = "isDisplayDishInSaleTime")
    public int isDisplayDishInSaleTime;
    @SerializedName(value = "isNotShowDishPrice")
    public int isNotShowDishPrice;
    @SerializedName(value = "isNotSyncSellerCategory")
    public int isNotSyncSellerCategory;

    @Override
    public int describeContents() {
        return 0;
    }

    public DishConfig() {
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1881)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1881);
            return;
        }
        while (true) {
            // Reading continues until a key of zero or below, and settings that are absent from
            // the stream stay 0.
            int i = unarchiver.readFieldKey();
            if (i > 0) {
                switch (i) {
                    case 4079:
                        this.isDisplayDishInSaleTime = unarchiver.readInt();
                        break;
                    case 7067:
                        this.isNotSyncSellerCategory = unarchiver.readInt();
                        break;
                    case 35107:
                        this.isAutoClearEnable = unarchiver.readInt();
                        break;
                    case 51391:
                        this.isNotShowDishPrice = unarchiver.readInt();
                        break;
                    case 54448:
                        this.isAutoClearDishBindWithMeal = unarchiver.readInt();
                        break;
                    default:
                        // The value of an unrecognised key is skipped so that the following key is
                        // read from the right position.
                        unarchiver.skipAny();
                        break;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 1882)) {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 1882);
            return;
        }
        // All five settings are written every time, defaults included. With only isAutoClearEnable
        // set to 1, the Parcel holds 35107, 1, 54448, 0, 4079, 0, 51391, 0, 7067, 0, -1, which is
        // eleven ints.
        dest.writeInt(35107);
        dest.writeInt(this.isAutoClearEnable);
        dest.writeInt(54448);
        dest.writeInt(this.isAutoClearDishBindWithMeal);
        dest.writeInt(4079);
        dest.writeInt(this.isDisplayDishInSaleTime);
        dest.writeInt(51391);
        dest.writeInt(this.isNotShowDishPrice);
        dest.writeInt(7067);
        dest.writeInt(this.isNotSyncSellerCategory);
        // The -1 ends the tag loop in the private constructor.
        dest.writeInt(-1);
    }

    // Reads tag/value pairs until the -1 terminator.
    private DishConfig(Parcel in) {
        // The tags here equal decode's field keys, so one set of numbers serves both paths. A new
        // setting needs the same tag in decode, writeToParcel and this switch, or it will be lost
        // on one of the paths.
        while (true) {
            switch (in.readInt()) {
                case -1:
                    return;
                case 4079:
                    this.isDisplayDishInSaleTime = in.readInt();
                    break;
                case 7067:
                    this.isNotSyncSellerCategory = in.readInt();
                    break;
                case 35107:
                    this.isAutoClearEnable = in.readInt();
                    break;
                case 51391:
                    this.isNotShowDishPrice = in.readInt();
                    break;
                case 54448:
                    this.isAutoClearDishBindWithMeal = in.readInt();
                    break;
            }
        }
    }
}
