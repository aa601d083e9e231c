/*
 * Describes one order entry and converts it between an archive stream and an Android Parcel. The
 * entry holds a phone number, bar code, consume cost, table number, view id, two long times, a
 * status message, int status and type codes, a fetch time, and arrays of hint labels, tag print
 * details and summary items. decodeFields reads keyed members and decodes the three nested arrays
 * with the ODMOrderHintLabel, ODMTagPrintDetail and ODMSingleItem archive creators. writeToParcel
 * writes seventeen key/value pairs and then -1. The private constructor reached through CREATOR
 * reads them back with those types' CREATORs. ODMOrderList holds arrays of these entries.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveCreator;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ODMOrderListItem implements Parcelable, Decodable {
    /**
     * Unless assigned from outside it stays null, and each method then runs its own body.
     */
    public static ChangeQuickRedirect patchRedirect;

    @SerializedName("phoneNo")
    public String phoneNo;
    @SerializedName("barCode")
    public String barCode;
    @SerializedName("consumeCost")
    public String consumeCost;
    @SerializedName("tableNo")
    public String tableNo;
    @SerializedName("orderViewId")
    public String orderViewId;
    /**
     * addTime and sortTime are the only long fields; both are written with writeLong and read with
     * readLong.
     */
    @SerializedName("addTime")
    public long addTime;
    @SerializedName("statusMsg")
    public String statusMsg;
    /**
     * The int fields buttonType, redDot, orderStatus, orderType and oDMOrderType default to 0 when
     * their key is absent from the input.
     */
    @SerializedName("buttonType")
    public int buttonType;
    /**
     * Nested arrays such as this one are decoded and parcelled by their element type's own
     * creators, so each element handles its own keys.
     */
    @SerializedName("hintLabel")
    public ODMOrderHintLabel[] hintLabels;
    @SerializedName("redDot")
    public int redDot;
    @SerializedName("orderStatus")
    public int orderStatus;
    @SerializedName("tagPrintDetail")
    public ODMTagPrintDetail[] tagPrintDetails;
    @SerializedName("orderType")
    public int orderType;
    @SerializedName("orderSummary")
    public ODMSingleItem[] orderSummary;
    @SerializedName("sortTime")
    public long sortTime;
    @SerializedName("oDMOrderType")
    public int oDMOrderType;
    @SerializedName("fetchTime")
    public String fetchTime;

    /**
     * Archive factory ODMOrderList passes to readArray for its entries; it keeps a separate static
     * patchRedirect.
     */
    public static final ArchiveCreator<ODMOrderListItem> ARCHIVE_CREATOR = new ArchiveCreator() {
        public static ChangeQuickRedirect patchRedirect;

        public ODMOrderListItem newItem(int index) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(index)}, this, patchRedirect, false, 1347)) {
                return (ODMOrderListItem) PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, patchRedirect, false, 1347);
            } else if (index == 12888) {
                return new ODMOrderListItem();
            } else {
                return null;
            }
        }

        public ODMOrderListItem[] newItemArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1346)) {
                return (ODMOrderListItem[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1346);
            }
            return new ODMOrderListItem[size];
        }

        // Bridges from the Object-typed ArchiveCreator methods to the typed helpers that hold the
        // patch check.
        @Override
        public Object createItem(int index) {
            return newItem(index);
        }

        @Override
        public Object[] createItemArray(int size) {
            return newItemArray(size);
        }
    };
    /**
     * Parcelable factory; createFromParcel reaches the private Parcel constructor through newItem.
     */
    public static final Creator<ODMOrderListItem> CREATOR = new Creator() {
        public static ChangeQuickRedirect patchRedirect;

        public ODMOrderListItem newItem(Parcel source) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{source}, this, patchRedirect, false, 1194)) {
                return (ODMOrderListItem) PatchProxy.accessDispatch(new Object[]{source}, this, patchRedirect, false, 1194);
            }
            return new ODMOrderListItem(source);
        }

        public ODMOrderListItem[] newItemArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1195)) {
                return (ODMOrderListItem[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1195);
            }
            return new ODMOrderListItem[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return newItem(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newItemArray(size);
        }
    };

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void decodeFields(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 936)) {
            // Reads member keys until one is zero or less. Each key fills one field, whatever the
            // order; a repeated key overwrites its field, and a missing key leaves null or 0.
            while (true) {
                int key = unarchiver.readMemberKey();
                if (key > 0) {
                    switch (key) {
                        case 1045:
                            this.phoneNo = unarchiver.readString();
                            break;
                        case 2182:
                            // Summary items are created and decoded by ODMSingleItem's archive
                            // creator; hint labels and tag print details below use their own
                            // types' creators the same way.
                            this.orderSummary = unarchiver.readArray(ODMSingleItem.ARCHIVE_CREATOR);
                            break;
                        case 7091:
                            this.oDMOrderType = unarchiver.readInt();
                            break;
                        case 8027:
                            this.hintLabels = unarchiver.readArray(ODMOrderHintLabel.ARCHIVE_CREATOR);
                            break;
                        case 9382:
                            this.tableNo = unarchiver.readString();
                            break;
                        case 11574:
                            this.fetchTime = unarchiver.readString();
                            break;
                        case 13203:
                            this.orderType = unarchiver.readInt();
                            break;
                        case 23011:
                            this.consumeCost = unarchiver.readString();
                            break;
                        case 31826:
                            this.orderStatus = unarchiver.readInt();
                            break;
                        case 32812:
                            // The read call must match the member's type; readLong here for
                            // addTime and again for sortTime.
                            this.addTime = unarchiver.readLong();
                            break;
                        case 37277:
                            this.buttonType = unarchiver.readInt();
                            break;
                        case 47795:
                            this.redDot = unarchiver.readInt();
                            break;
                        case 48071:
                            this.barCode = unarchiver.readString();
                            break;
                        case 56194:
                            this.tagPrintDetails = unarchiver.readArray(ODMTagPrintDetail.ARCHIVE_CREATOR);
                            break;
                        case 56834:
                            this.statusMsg = unarchiver.readString();
                            break;
                        case 56950:
                            this.orderViewId = unarchiver.readString();
                            break;
                        case 56966:
                            this.sortTime = unarchiver.readLong();
                            break;
                        default:
                            // An unknown member's value must be skipped, or the next key would be
                            // read from inside it.
                            unarchiver.skipValue();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 936);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 937)) {
            // The writes follow a different order from the read cases, which works only because
            // the Parcel constructor dispatches on keys. Each key written needs a case there, or
            // its value would be read as the next key.
            dest.writeInt(48071);
            dest.writeString(this.barCode);
            dest.writeInt(1045);
            dest.writeString(this.phoneNo);
            dest.writeInt(23011);
            dest.writeString(this.consumeCost);
            dest.writeInt(9382);
            dest.writeString(this.tableNo);
            dest.writeInt(56950);
            dest.writeString(this.orderViewId);
            dest.writeInt(32812);
            dest.writeLong(this.addTime);
            dest.writeInt(56834);
            dest.writeString(this.statusMsg);
            dest.writeInt(37277);
            dest.writeInt(this.buttonType);
            dest.writeInt(8027);
            // hintLabels, tagPrintDetails and orderSummary go through writeTypedArray, which
            // writes -1 for a null array and has each element write itself with the same flags.
            dest.writeTypedArray(this.hintLabels, flags);
            dest.writeInt(47795);
            dest.writeInt(this.redDot);
            dest.writeInt(31826);
            dest.writeInt(this.orderStatus);
            dest.writeInt(56194);
            dest.writeTypedArray(this.tagPrintDetails, flags);
            dest.writeInt(13203);
            dest.writeInt(this.orderType);
            dest.writeInt(2182);
            dest.writeTypedArray(this.orderSummary, flags);
            dest.writeInt(56966);
            // Written as a long to pair with readLong in the constructor; an int here would shift
            // every later key.
            dest.writeLong(this.sortTime);
            dest.writeInt(7091);
            dest.writeInt(this.oDMOrderType);
            dest.writeInt(11574);
            dest.writeString(this.fetchTime);
            // -1 ends this entry, letting the constructor return and the next entry in a typed
            // array start cleanly.
            dest.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 937);
    }

    /**
     * Empty entry created by the archive factory before decodeFields fills it.
     */
    public ODMOrderListItem() {
    }

    private ODMOrderListItem(Parcel source) {
        // Each value follows its field key; -1 marks the end.
        while (true) {
            // Each case reads with the call matching its write: createTypedArray with the element
            // type's CREATOR for the three arrays, readLong for the two times, readInt for the
            // codes, and readString for the rest.
            switch (source.readInt()) {
                case -1:
                    return;
                case 1045:
                    this.phoneNo = source.readString();
                    break;
                case 2182:
                    this.orderSummary = source.createTypedArray(ODMSingleItem.CREATOR);
                    break;
                case 7091:
                    this.oDMOrderType = source.readInt();
                    break;
                case 8027:
                    this.hintLabels = source.createTypedArray(ODMOrderHintLabel.CREATOR);
                    break;
                case 9382:
                    this.tableNo = source.readString();
                    break;
                case 11574:
                    this.fetchTime = source.readString();
                    break;
                case 13203:
                    this.orderType = source.readInt();
                    break;
                case 23011:
                    this.consumeCost = source.readString();
                    break;
                case 31826:
                    this.orderStatus = source.readInt();
                    break;
                case 32812:
                    this.addTime = source.readLong();
                    break;
                case 37277:
                    this.buttonType = source.readInt();
                    break;
                case 47795:
                    this.redDot = source.readInt();
                    break;
                case 48071:
                    this.barCode = source.readString();
                    break;
                case 56194:
                    this.tagPrintDetails = source.createTypedArray(ODMTagPrintDetail.CREATOR);
                    break;
                case 56834:
                    this.statusMsg = source.readString();
                    break;
                case 56950:
                    this.orderViewId = source.readString();
                    break;
                case 56966:
                    this.sortTime = source.readLong();
                    break;
            }
        }
    }
}
