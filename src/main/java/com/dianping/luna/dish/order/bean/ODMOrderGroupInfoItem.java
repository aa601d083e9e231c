/*
 * Holds one order group's dishes, creation time, title, view id and remark, and converts them
 * between two encodings. decodeFields reads them from an archive stream. writeToParcel writes them
 * to an Android Parcel, and the private constructor reached through CREATOR reads them back. Both
 * encodings pair each value with an int field key, and the Parcel form ends with -1, so readers
 * dispatch on keys rather than on position. Every method first asks PatchProxy whether a redirect
 * installed in patchRedirect supports the call, and runs its own body only when none is installed
 * or none supports it.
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

public class ODMOrderGroupInfoItem implements Parcelable, Decodable {
    /**
     * Stays null unless assigned from outside; while it is null, every method of the outer class
     * runs its local body.
     */
    public static ChangeQuickRedirect patchRedirect;

    @SerializedName("dishes")
    public ODMDishItem[] dishes;
    @SerializedName("orderCreateTime")
    public String orderCreateTime;
    @SerializedName("orderTitle")
    public String orderTitle;
    @SerializedName("orderViewId")
    public String orderViewId;
    @SerializedName("remark")
    public String remark;

    /**
     * Archive factory handed to Unarchiver.readArray when an enclosing type decodes an array of
     * groups; its patchRedirect is a separate static field from the outer class's.
     */
    public static final ArchiveCreator<ODMOrderGroupInfoItem> ARCHIVE_CREATOR = new ArchiveCreator() {
        public static ChangeQuickRedirect patchRedirect;

        public ODMOrderGroupInfoItem newItem(int index) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(index)}, this, patchRedirect, false, 996)) {
                return (ODMOrderGroupInfoItem) PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, patchRedirect, false, 996);
            } else if (index == 46077) {
                return new ODMOrderGroupInfoItem();
            } else {
                return null;
            }
        }

        public ODMOrderGroupInfoItem[] newItemArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 995)) {
                return (ODMOrderGroupInfoItem[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 995);
            }
            return new ODMOrderGroupInfoItem[size];
        }

        // The raw ArchiveCreator interface works in Object, so these bridges forward to the typed
        // newItem and newItemArray, which keep the patch check in one place.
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
     * Parcelable factory Android calls to rebuild groups; createFromParcel goes through newItem to
     * the private Parcel constructor.
     */
    public static final Creator<ODMOrderGroupInfoItem> CREATOR = new Creator() {
        public static ChangeQuickRedirect patchRedirect;

        public ODMOrderGroupInfoItem newItem(Parcel source) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{source}, this, patchRedirect, false, 843)) {
                return (ODMOrderGroupInfoItem) PatchProxy.accessDispatch(new Object[]{source}, this, patchRedirect, false, 843);
            }
            return new ODMOrderGroupInfoItem(source);
        }

        public ODMOrderGroupInfoItem[] newItemArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 844)) {
                return (ODMOrderGroupInfoItem[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 844);
            }
            return new ODMOrderGroupInfoItem[size];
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
     * 0 declares that the flattened form holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void decodeFields(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 915)) {
            // Reads member keys until readMemberKey returns zero or less; each known key fills one
            // field, so keys may arrive in any order and a repeated key overwrites the earlier
            // value.
            while (true) {
                int key = unarchiver.readMemberKey();
                if (key > 0) {
                    switch (key) {
                        case 15887:
                            this.remark = unarchiver.readString();
                            break;
                        case 17549:
                            this.orderTitle = unarchiver.readString();
                            break;
                        case 32239:
                            // Each dish is built and decoded through ODMDishItem's archive
                            // creator.
                            this.dishes = unarchiver.readArray(ODMDishItem.archiveCreator);
                            break;
                        case 49587:
                            this.orderCreateTime = unarchiver.readString();
                            break;
                        case 56950:
                            this.orderViewId = unarchiver.readString();
                            break;
                        default:
                            // An unknown key's value must still be consumed, or the next
                            // readMemberKey would start inside that value.
                            unarchiver.skipValue();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 915);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 916)) {
            // Each field is written as its key followed by its value; the keys must match the
            // cases in the Parcel constructor, and the write and read calls must pair by type
            // (writeString with readString, writeTypedArray with createTypedArray), or the reader
            // falls out of step.
            dest.writeInt(17549);
            dest.writeString(this.orderTitle);
            dest.writeInt(49587);
            dest.writeString(this.orderCreateTime);
            dest.writeInt(32239);
            // A null dishes array is written as a length of -1, which createTypedArray turns back
            // into null; each element writes itself with the same flags.
            dest.writeTypedArray(this.dishes, flags);
            dest.writeInt(56950);
            dest.writeString(this.orderViewId);
            dest.writeInt(15887);
            dest.writeString(this.remark);
            // The -1 terminator is what stops the Parcel constructor's loop; without it, reading
            // would run past this group's data.
            dest.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 916);
    }

    /**
     * Empty group created by the archive factory before decodeFields fills it.
     */
    public ODMOrderGroupInfoItem() {
    }

    private ODMOrderGroupInfoItem(Parcel source) {
        // Each value follows its field key; -1 marks the end.
        while (true) {
            switch (source.readInt()) {
                case -1:
                    return;
                case 15887:
                    this.remark = source.readString();
                    break;
                case 17549:
                    this.orderTitle = source.readString();
                    break;
                case 32239:
                    // Dishes come back through ODMDishItem.CREATOR, mirroring writeTypedArray in
                    // writeToParcel.
                    this.dishes = source.createTypedArray(ODMDishItem.CREATOR);
                    break;
                case 49587:
                    this.orderCreateTime = source.readString();
                    break;
                case 56950:
                    this.orderViewId = source.readString();
                    break;
            }
        }
    }
}
