/*
 * Carries one order's text fields (table, time, view id, bar code, shop name, tip and four
 * totals), its people count, remark lines and dish categories between Gson JSON, the archive
 * format and an Android Parcel. ARCHIVE_CREATOR and CREATOR are the factories for those
 * frameworks. decode and the private Parcel constructor switch on the same thirteen tags, one per
 * field, and writeToParcel writes all thirteen as tag/value pairs ending in -1. Categories nest
 * through ODMLocalOrderDishCategory's own factories. Each method first offers its call to
 * PatchProxy when changeQuickRedirect is set and accepted.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveCreator;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.Archivable;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ODMLocalOrderPrintEntity
        implements Parcelable, Archivable {

    /**
     * Static and never assigned here, so it is null until set from outside; while null, all
     * guarded methods run their own bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Archive factory; createInstance and createArray forward to createByType and newTypedArray.
     */
    public static final ArchiveCreator<ODMLocalOrderPrintEntity> ARCHIVE_CREATOR = new ArchiveCreator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Object createInstance(int i) {
            return createByType(i);
        }

        @Override
        public Object[] createArray(int i) {
            return newTypedArray(i);
        }

        public ODMLocalOrderPrintEntity[] newTypedArray(int i) {
            // While changeQuickRedirect is null the && stops early, and a plain array of length i
            // is returned.
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i)},
                                                                    this,
                                                                    changeQuickRedirect,
                                                                    false,
                                                                    1168)) {
                return (ODMLocalOrderPrintEntity[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)},
                                                                              this,
                                                                              changeQuickRedirect,
                                                                              false,
                                                                              1168);
            }
            return new ODMLocalOrderPrintEntity[i];
        }

        // Type code 40146 is the only one that creates an instance; all others give null.
        public ODMLocalOrderPrintEntity createByType(int i) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i)},
                                                                    this,
                                                                    changeQuickRedirect,
                                                                    false,
                                                                    1169)) {
                return (ODMLocalOrderPrintEntity) PatchProxy.accessDispatch(new Object[]{new Integer(i)},
                                                                            this,
                                                                            changeQuickRedirect,
                                                                            false,
                                                                            1169);
            }
            if (i == 40146) {
                return new ODMLocalOrderPrintEntity();
            }
            return null;
        }
    };
    /**
     * Parcel factory; readFromParcel hands the whole read to the private constructor.
     */
    public static final Parcelable.Creator<ODMLocalOrderPrintEntity> CREATOR =
            new Parcelable.Creator() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object createFromParcel(Parcel parcel) {
                    return readFromParcel(parcel);
                }

                @Override
                public Object[] newArray(int i) {
                    return newTypedArray(i);
                }

                // The same PatchProxy guard as elsewhere; when it is not taken, the Parcel must
                // sit at this object's first tag.
                public ODMLocalOrderPrintEntity readFromParcel(Parcel parcel) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel},
                                                                            this,
                                                                            changeQuickRedirect,
                                                                            false,
                                                                            1307)) {
                        return (ODMLocalOrderPrintEntity) PatchProxy.accessDispatch(new Object[]{parcel},
                                                                                    this,
                                                                                    changeQuickRedirect,
                                                                                    false,
                                                                                    1307);
                    }
                    return new ODMLocalOrderPrintEntity(parcel);
                }

                public ODMLocalOrderPrintEntity[] newTypedArray(int i) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i)},
                                                                            this,
                                                                            changeQuickRedirect,
                                                                            false,
                                                                            1308)) {
                        return (ODMLocalOrderPrintEntity[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)},
                                                                                      this,
                                                                                      changeQuickRedirect,
                                                                                      false,
                                                                                      1308);
                    }
                    return new ODMLocalOrderPrintEntity[i];
                }
            };

    /**
     * Reports no special contents such as file descriptors in the flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Held as text; null when the source omits it, and null is kept through writeString and
     * readString.
     */
    @SerializedName("barCode")
    public String barCode;

    /**
     * Each category holds its own dishes; null when absent, and kept as null through a Parcel
     * round trip.
     */
    @SerializedName("categories")
    public ODMLocalOrderDishCategory[] categories;

    @SerializedName("orderTime")
    public String orderTime;

    @SerializedName("orderViewId")
    public String orderViewId;

    /**
     * The only int field; 0 when the source omits it.
     */
    @SerializedName("peopleCount")
    public int peopleCount;

    @SerializedName("printTip")
    public String printTip;

    /**
     * Null when absent; writeStringArray writes length -1 for null and createStringArray turns it
     * back into null.
     */
    @SerializedName("remarks")
    public String[] remarks;

    @SerializedName("shopName")
    public String shopName;

    @SerializedName("tableId")
    public String tableId;

    /**
     * All four totals are Strings, so no arithmetic or rounding is done on them here; they pass
     * through as the text the source sent.
     */
    @SerializedName("totalConsumptionPrice")
    public String totalConsumptionPrice;

    @SerializedName("totalDiscountAmount")
    public String totalDiscountAmount;

    @SerializedName("totalPayPrice")
    public String totalPayPrice;

    @SerializedName("totalRefundAmount")
    public String totalRefundAmount;

    @Override
    public void decode(Unarchiver unarchiver)
            throws ArchiveException {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{unarchiver},
                                                                this,
                                                                changeQuickRedirect,
                                                                false,
                                                                1088)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver},
                                          this,
                                          changeQuickRedirect,
                                          false,
                                          1088);
            return;
        }
        // Loops until readMemberHash returns zero or less; each of the thirteen fields has one
        // case.
        while (true) {
            int i = unarchiver.readMemberHash();
            if (i <= 0) {
                return;
            }
            switch (i) {
                case 2567: {
                    totalRefundAmount = unarchiver.readString();
                    break;
                }
                case 9490: {
                    totalDiscountAmount = unarchiver.readString();
                    break;
                }
                case 10176: {
                    tableId = unarchiver.readString();
                    break;
                }
                case 11651: {
                    shopName = unarchiver.readString();
                    break;
                }
                case 30464: {
                    orderTime = unarchiver.readString();
                    break;
                }
                case 34461: {
                    totalConsumptionPrice = unarchiver.readString();
                    break;
                }
                case 42703: {
                    totalPayPrice = unarchiver.readString();
                    break;
                }
                // In this class tag 45472 carries an int, while ODMHistoryOrderResponse uses the
                // same number for a string, so a tag only has meaning within one class's reader
                // and writer.
                case 45472: {
                    peopleCount = unarchiver.readInt();
                    break;
                }
                case 48071: {
                    barCode = unarchiver.readString();
                    break;
                }
                case 56950: {
                    orderViewId = unarchiver.readString();
                    break;
                }
                // Read with readStringArray, unlike the single-string fields around it.
                case 57493: {
                    remarks = unarchiver.readStringArray();
                    break;
                }
                case 57499: {
                    printTip = unarchiver.readString();
                    break;
                }
                case 58917: {
                    // Categories come through ODMLocalOrderDishCategory.ARCHIVE_CREATOR, which
                    // accepts only its own type code.
                    categories =
                            unarchiver.readArray(ODMLocalOrderDishCategory.ARCHIVE_CREATOR);
                    break;
                }
                // Any other tag goes to skipAny, so decoding continues with the next tag.
                default: {
                    unarchiver.skipAny();
                }
            }
        }
    }

    /**
     * No-arg constructor for createByType and Gson; strings and arrays start null and peopleCount
     * starts at 0.
     */
    public ODMLocalOrderPrintEntity() {
    }

    /**
     * Example: peopleCount 4 and tableId "A1" arrive as 45472, 4 and 10176, "A1" among the other
     * pairs; each pair picks its case, so the reader accepts writeToParcel's order, which matches
     * neither the field order nor the case order.
     */
    private ODMLocalOrderPrintEntity(Parcel parcel) {
        // Fields come as tag/value pairs until the -1 terminator.
        while (true) {
            int i = parcel.readInt();
            if (i == -1) {
                return;
            }
            // Tags and value kinds must match writeToParcel; with no default branch here, a tag
            // the switch lacks would have its value read as the next tag.
            switch (i) {
                case 2567: {
                    totalRefundAmount = parcel.readString();
                    break;
                }
                case 9490: {
                    totalDiscountAmount = parcel.readString();
                    break;
                }
                case 10176: {
                    tableId = parcel.readString();
                    break;
                }
                case 11651: {
                    shopName = parcel.readString();
                    break;
                }
                case 30464: {
                    orderTime = parcel.readString();
                    break;
                }
                case 34461: {
                    totalConsumptionPrice = parcel.readString();
                    break;
                }
                case 42703: {
                    totalPayPrice = parcel.readString();
                    break;
                }
                case 45472: {
                    peopleCount = parcel.readInt();
                    break;
                }
                case 48071: {
                    barCode = parcel.readString();
                    break;
                }
                case 56950: {
                    orderViewId = parcel.readString();
                    break;
                }
                case 57493: {
                    // createStringArray pairs with the writeStringArray call in writeToParcel.
                    remarks = parcel.createStringArray();
                    break;
                }
                case 57499: {
                    printTip = parcel.readString();
                    break;
                }
                case 58917: {
                    // Each category is rebuilt through ODMLocalOrderDishCategory.CREATOR, which
                    // runs that class's own tag loop.
                    categories =
                            parcel.createTypedArray(ODMLocalOrderDishCategory.CREATOR);
                    break;
                }
            }
        }
    }

    /**
     * Writes all thirteen fields as tag/value pairs, with the flags i passed on to the categories
     * array.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel,
                                                                             new Integer(i)},
                                                                this,
                                                                changeQuickRedirect,
                                                                false,
                                                                1089)) {
            PatchProxy.accessDispatchVoid(new Object[]{parcel,
                                                       new Integer(i)},
                                          this,
                                          changeQuickRedirect,
                                          false,
                                          1089);
            return;
        }
        // The write order can change freely as long as each tag stays paired with its value and
        // value kind.
        parcel.writeInt(10176);
        parcel.writeString(tableId);
        parcel.writeInt(45472);
        parcel.writeInt(peopleCount);
        parcel.writeInt(57493);
        parcel.writeStringArray(remarks);
        parcel.writeInt(30464);
        parcel.writeString(orderTime);
        parcel.writeInt(48071);
        parcel.writeString(barCode);
        parcel.writeInt(56950);
        parcel.writeString(orderViewId);
        parcel.writeInt(58917);
        // writeTypedArray writes the length and then each category through its own writeToParcel.
        parcel.writeTypedArray(categories, i);
        parcel.writeInt(34461);
        parcel.writeString(totalConsumptionPrice);
        parcel.writeInt(9490);
        parcel.writeString(totalDiscountAmount);
        parcel.writeInt(42703);
        parcel.writeString(totalPayPrice);
        parcel.writeInt(11651);
        parcel.writeString(shopName);
        parcel.writeInt(57499);
        parcel.writeString(printTip);
        parcel.writeInt(2567);
        parcel.writeString(totalRefundAmount);
        // Closing -1 that the Parcel constructor waits for; without it, that loop would read past
        // this object.
        parcel.writeInt(-1);
    }
}
