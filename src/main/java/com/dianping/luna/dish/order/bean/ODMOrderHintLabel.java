/*
 * Carries a label's title and color and converts them between an archive stream and an Android
 * Parcel. decodeFields reads the archive form. writeToParcel writes the Parcel form, and the
 * private constructor reached through CREATOR reads it back. Both forms pair an int key with each
 * value, and the Parcel form closes with -1. ODMOrderListItem decodes arrays of these labels
 * through ARCHIVE_CREATOR and CREATOR. Each method hands the call to PatchProxy when a redirect is
 * installed in patchRedirect and reports support.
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

public class ODMOrderHintLabel implements Parcelable, Decodable {
    /**
     * Null unless assigned elsewhere; while it is null, the local method bodies run.
     */
    public static ChangeQuickRedirect patchRedirect;
    @SerializedName("color")
    public String color;
    @SerializedName("title")
    public String title;

    /**
     * Archive factory used when ODMOrderListItem reads its hint label array; it keeps its own
     * static patchRedirect.
     */
    public static final ArchiveCreator<ODMOrderHintLabel> ARCHIVE_CREATOR = new ArchiveCreator() {
        public static ChangeQuickRedirect patchRedirect;

        public ODMOrderHintLabel newItem(int index) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(index)}, this, patchRedirect, false, 1041)) {
                return (ODMOrderHintLabel) PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, patchRedirect, false, 1041);
            } else if (index == 52266) {
                return new ODMOrderHintLabel();
            } else {
                return null;
            }
        }

        public ODMOrderHintLabel[] newItemArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1040)) {
                return (ODMOrderHintLabel[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1040);
            }
            return new ODMOrderHintLabel[size];
        }

        // These bridges adapt the raw ArchiveCreator interface, which works in Object, to the
        // typed newItem and newItemArray.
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
     * Parcelable factory; createFromParcel reaches the private Parcel constructor through newItem
     * so the patch check runs first.
     */
    public static final Creator<ODMOrderHintLabel> CREATOR = new Creator() {
        public static ChangeQuickRedirect patchRedirect;

        public ODMOrderHintLabel newItem(Parcel source) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{source}, this, patchRedirect, false, 835)) {
                return (ODMOrderHintLabel) PatchProxy.accessDispatch(new Object[]{source}, this, patchRedirect, false, 835);
            }
            return new ODMOrderHintLabel(source);
        }

        public ODMOrderHintLabel[] newItemArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 836)) {
                return (ODMOrderHintLabel[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 836);
            }
            return new ODMOrderHintLabel[size];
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
     * 0 marks no file descriptors or other special objects in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void decodeFields(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 906)) {
            // Loops while readMemberKey gives positive keys; title and color may come in either
            // order, a repeated key overwrites, and a field whose key never appears stays null.
            while (true) {
                int key = unarchiver.readMemberKey();
                if (key > 0) {
                    switch (key) {
                        case 14057:
                            this.title = unarchiver.readString();
                            break;
                        case 15527:
                            this.color = unarchiver.readString();
                            break;
                        default:
                            // Skipping keeps the stream aligned when the archive holds members
                            // this class does not read.
                            unarchiver.skipValue();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 906);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 907)) {
            // Key 14057 precedes title and 15527 precedes color. The constructor matches these
            // keys rather than their order, so a new field needs a key/value write here and a
            // matching case there.
            dest.writeInt(14057);
            dest.writeString(this.title);
            dest.writeInt(15527);
            dest.writeString(this.color);
            // -1 closes the label so the Parcel constructor's loop returns before reading the next
            // object's data.
            dest.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 907);
    }

    /**
     * Empty label made by the archive factory before decodeFields fills it.
     */
    public ODMOrderHintLabel() {
    }

    private ODMOrderHintLabel(Parcel source) {
        // Each value follows its field key; -1 marks the end.
        while (true) {
            // Both fields are strings read with readString to pair with writeString; a key that
            // never appears leaves its field null.
            switch (source.readInt()) {
                case -1:
                    return;
                case 14057:
                    this.title = source.readString();
                    break;
                case 15527:
                    this.color = source.readString();
                    break;
            }
        }
    }
}
