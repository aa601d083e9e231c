/*
 * One dish line inside an order: name, count, type, the names of dishes in a package, a refund
 * flag as an int, current and original totals kept as strings, category id and name, a rank, and
 * an optional nested ODMOrderHintLabel. Gson fills it from JSON keys. decode fills it from an
 * Unarchiver stream. writeToParcel and the private Parcel constructor move it across a Parcel.
 * Both binary forms write each member as an int tag followed by its value and stop at a
 * terminator. The tag numbers must agree across writeToParcel, the Parcel constructor and decode.
 * Each method except describeContents and the constructors first checks PatchProxy for a patched
 * version.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.dianping.holybase.util2.SingleClassLoader;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 订单中的菜品信息
 */
public class ODMDishItem implements Parcelable, Decoding {
    /**
     * Hot-patch hook. When it is non-null and PatchProxy.isSupport accepts a call,
     * PatchProxy.accessDispatch handles that call instead of the body.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Nested object; it is parceled with writeParcelable and decoded through
     * ODMOrderHintLabel.ARCHIVE_CREATOR, so that class must support both forms.
     */
    @SerializedName("hintLabel")
    public ODMOrderHintLabel hintLabel;

    @SerializedName("dishName")
    public String dishName;

    @SerializedName("dishCount")
    public int dishCount;

    @SerializedName("dishType")
    public int dishType;

    /**
     * String array, parceled with writeStringArray and read back with createStringArray. A null
     * array goes through as null.
     */
    @SerializedName("packageDishes")
    public String[] packageDishes;

    /**
     * Kept as an int rather than a boolean, so it parcels and decodes with plain int reads, unlike
     * the boolean handling in ODMAppConfig.
     */
    @SerializedName("isRefund")
    public int isRefund;

    /**
     * Prices are strings, so no numeric rounding happens here; any formatting or arithmetic is
     * left to the code that reads them.
     */
    @SerializedName("totalCurrentPrice")
    public String totalCurrentPrice;

    @SerializedName("totalOriginPrice")
    public String totalOriginPrice;

    @SerializedName("categoryId")
    public int categoryId;

    @SerializedName("categoryName")
    public String categoryName;

    @SerializedName("rank")
    public int rank;

    /**
     * Archive factory that creates empty instances for decode to fill.
     */
    public static final DecodingFactory<ODMDishItem> archiveCreator = new DecodingFactory<ODMDishItem>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ODMDishItem createOne(int iType) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(iType)}, this, patchRedirect, false, 1283)) {
                return (ODMDishItem) PatchProxy.accessDispatch(new Object[]{new Integer(iType)}, this, patchRedirect, false, 1283);
            } else if (iType == 7687) {
                return new ODMDishItem();
            } else {
                return null;
            }
        }

        @Override
        public ODMDishItem[] createArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1282)) {
                return (ODMDishItem[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1282);
            } else {
                return new ODMDishItem[size];
            }
        }
    };

    /**
     * Android creator; createFromParcel builds the object through the private Parcel constructor.
     */
    public static final Parcelable.Creator<ODMDishItem> CREATOR = new Parcelable.Creator<ODMDishItem>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ODMDishItem createFromParcel(Parcel parcel) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 1129)) {
                return (ODMDishItem) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 1129);
            } else {
                return new ODMDishItem(parcel);
            }
        }

        @Override
        public ODMDishItem[] newArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1130)) {
                return (ODMDishItem[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1130);
            } else {
                return new ODMDishItem[size];
            }
        }
    };

    /**
     * Reads tag, then value, until the -1 that writeToParcel writes last. The switch is ordered by
     * tag value while writeToParcel uses field order; that is fine because each value is routed by
     * its tag. A tag written without a matching case here leaves its value unread, and that value
     * would be taken as the next tag.
     */
    private ODMDishItem(Parcel in) {
        while (true) {
            int flag = in.readInt();
            if (flag != -1) {
                switch (flag) {
                    case 3145:
                        this.dishType = in.readInt();
                        break;
                    case 3383:
                        this.totalOriginPrice = in.readString();
                        break;
                    case 5951:
                        this.dishName = in.readString();
                        break;
                    case 8027:
                        // The SingleClassLoader is the loader readParcelable uses to load the
                        // parceled ODMOrderHintLabel class. A null written by writeParcelable
                        // comes back as null.
                        this.hintLabel = (ODMOrderHintLabel) in.readParcelable(new SingleClassLoader(ODMOrderHintLabel.class));
                        break;
                    case 29689:
                        this.categoryName = in.readString();
                        break;
                    case 38180:
                        this.dishCount = in.readInt();
                        break;
                    case 40640:
                        this.categoryId = in.readInt();
                        break;
                    case 41641:
                        this.totalCurrentPrice = in.readString();
                        break;
                    case 49258:
                        this.rank = in.readInt();
                        break;
                    case 49453:
                        this.isRefund = in.readInt();
                        break;
                    case 60230:
                        // createStringArray reads the length and elements written by
                        // writeStringArray and returns null when a null array was written.
                        this.packageDishes = in.createStringArray();
                        break;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1131)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1131);
            return;
        }
        while (true) {
            int flag = unarchiver.readMemberTag();
            if (flag > 0) {
                switch (flag) {
                    case 3145:
                        this.dishType = unarchiver.readInt();
                        break;
                    case 3383:
                        this.totalOriginPrice = unarchiver.readString();
                        break;
                    case 5951:
                        this.dishName = unarchiver.readString();
                        break;
                    case 8027:
                        this.hintLabel = (ODMOrderHintLabel) unarchiver.readObject(ODMOrderHintLabel.ARCHIVE_CREATOR);
                        break;
                    case 29689:
                        this.categoryName = unarchiver.readString();
                        break;
                    case 38180:
                        this.dishCount = unarchiver.readInt();
                        break;
                    case 40640:
                        this.categoryId = unarchiver.readInt();
                        break;
                    case 41641:
                        this.totalCurrentPrice = unarchiver.readString();
                        break;
                    case 49258:
                        this.rank = unarchiver.readInt();
                        break;
                    case 49453:
                        this.isRefund = unarchiver.readInt();
                        break;
                    case 60230:
                        // The archive side has its own string-array reader; it must stay paired
                        // with tag 60230.
                        this.packageDishes = unarchiver.readStringArray();
                        break;
                    default:
                        unarchiver.skipMember();
                        break;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1132)) {
            PatchProxy.accessDispatchVoid(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1132);
            return;
        }
        // Eleven tag-value pairs follow, one per member, each tag immediately before its value.
        // Adding a member means adding a pair here, a case in the Parcel constructor and a case in
        // decode, all with the same tag.
        out.writeInt(8027);
        out.writeParcelable(this.hintLabel, flags);

        out.writeInt(5951);
        out.writeString(this.dishName);

        out.writeInt(38180);
        out.writeInt(this.dishCount);

        out.writeInt(3145);
        out.writeInt(this.dishType);

        out.writeInt(60230);
        out.writeStringArray(this.packageDishes);

        out.writeInt(49453);
        out.writeInt(this.isRefund);

        out.writeInt(41641);
        out.writeString(this.totalCurrentPrice);

        out.writeInt(3383);
        out.writeString(this.totalOriginPrice);

        out.writeInt(40640);
        out.writeInt(this.categoryId);

        out.writeInt(29689);
        out.writeString(this.categoryName);

        out.writeInt(49258);
        out.writeInt(this.rank);

        // Terminator the Parcel constructor waits for; it must stay after the last pair.
        out.writeInt(-1);
    }

    /**
     * Used by createOne to make the empty object that decode then fills.
     */
    public ODMDishItem() {
    }
}
