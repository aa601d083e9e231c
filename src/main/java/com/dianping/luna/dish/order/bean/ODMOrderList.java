/*
 * Wraps an array of ODMOrderListItem entries together with a last order time, an isLastOrder int
 * and a url, and converts them between an archive stream and an Android Parcel. decodeFields reads
 * keyed members and hands the item array to ODMOrderListItem.ARCHIVE_CREATOR. writeToParcel writes
 * each field behind its int key and ends with -1. The private constructor reached through CREATOR
 * reads that form back, using ODMOrderListItem.CREATOR for the items. Every method first checks
 * whether a patchRedirect is installed and PatchProxy supports the call, and dispatches there if
 * so.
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

public class ODMOrderList implements Parcelable, Decodable {
    /**
     * While null, no call is redirected and each method runs its own body.
     */
    public static ChangeQuickRedirect patchRedirect;

    @SerializedName("oDMOrderList")
    public ODMOrderListItem[] orderListItems;
    @SerializedName("lastOrderTime")
    public long lastOrderTime;
    @SerializedName("isLastOrder")
    public int isLastOrder;
    @SerializedName("url")
    public String url;

    /**
     * Archive factory for this list type; its patchRedirect is a static field of the anonymous
     * class, apart from the outer one.
     */
    public static final ArchiveCreator<ODMOrderList> ARCHIVE_CREATOR = new ArchiveCreator() {
        public static ChangeQuickRedirect patchRedirect;

        public ODMOrderList newItem(int index) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(index)}, this, patchRedirect, false, 1087)) {
                return (ODMOrderList) PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, patchRedirect, false, 1087);
            } else if (index == 14443) {
                return new ODMOrderList();
            } else {
                return null;
            }
        }

        public ODMOrderList[] newItemArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1086)) {
                return (ODMOrderList[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1086);
            }
            return new ODMOrderList[size];
        }

        // Object-typed interface methods forward to the typed versions so the patch check is not
        // duplicated.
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
     * Parcelable factory Android uses to recreate lists; both methods route through the typed
     * helpers.
     */
    public static final Creator<ODMOrderList> CREATOR = new Creator() {
        public static ChangeQuickRedirect patchRedirect;

        public ODMOrderList newItem(Parcel source) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{source}, this, patchRedirect, false, 1289)) {
                return (ODMOrderList) PatchProxy.accessDispatch(new Object[]{source}, this, patchRedirect, false, 1289);
            }
            return new ODMOrderList(source);
        }

        public ODMOrderList[] newItemArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1290)) {
                return (ODMOrderList[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1290);
            }
            return new ODMOrderList[size];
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
     * 0 means no file descriptors are flattened into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void decodeFields(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1077)) {
            while (true) {
                // Keys are read until one is zero or less. Members whose key does not appear keep
                // their defaults: null for orderListItems and url, 0 for lastOrderTime and
                // isLastOrder.
                int key = unarchiver.readMemberKey();
                if (key > 0) {
                    switch (key) {
                        case 14443:
                            // Each entry is created and decoded by ODMOrderListItem's archive
                            // creator.
                            this.orderListItems = unarchiver.readArray(ODMOrderListItem.ARCHIVE_CREATOR);
                            break;
                        case 15595:
                            this.isLastOrder = unarchiver.readInt();
                            break;
                        case 19790:
                            this.url = unarchiver.readString();
                            break;
                        case 36977:
                            this.lastOrderTime = unarchiver.readLong();
                            break;
                        default:
                            // Unread members still have their value skipped so the following key
                            // is read from the right position.
                            unarchiver.skipValue();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1077);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 1078)) {
            // Fields are written as key then value; the constructor dispatches on keys, so this
            // order may differ from the read cases, but every key written must have a case there.
            dest.writeInt(14443);
            // A null array is written with length -1 and comes back as null; each entry writes
            // itself with the same flags.
            dest.writeTypedArray(this.orderListItems, flags);
            dest.writeInt(36977);
            // lastOrderTime is written as a long and must be read with readLong; reading it as an
            // int would shift every later key.
            dest.writeLong(this.lastOrderTime);
            dest.writeInt(15595);
            dest.writeInt(this.isLastOrder);
            dest.writeInt(19790);
            dest.writeString(this.url);
            // -1 ends the list so the Parcel constructor stops reading.
            dest.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 1078);
    }

    /**
     * Empty list used by the archive factory before decodeFields.
     */
    public ODMOrderList() {
    }

    private ODMOrderList(Parcel source) {
        // Each value follows its field key; -1 marks the end.
        while (true) {
            switch (source.readInt()) {
                case -1:
                    return;
                case 14443:
                    // Entries are rebuilt through ODMOrderListItem.CREATOR, matching
                    // writeTypedArray above.
                    this.orderListItems = source.createTypedArray(ODMOrderListItem.CREATOR);
                    break;
                case 15595:
                    this.isLastOrder = source.readInt();
                    break;
                case 19790:
                    this.url = source.readString();
                    break;
                case 36977:
                    // Read as a long to pair with writeLong in writeToParcel.
                    this.lastOrderTime = source.readLong();
                    break;
            }
        }
    }
}
