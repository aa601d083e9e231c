/*
 * Represents one selectable taste label: its text, plus selected and flagged flags that both
 * default to false. It implements Parcelable. writeToParcel writes the text, then selected, then
 * flagged, with each flag stored as a byte of 1 or 0. The Parcel constructor reads them back in
 * that same order, and CREATOR rebuilds tags through it. A new field must be added at the same
 * position in both methods.
 */
package com.dianping.luna.dish.setting.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TasteTag implements Parcelable {
    public static ChangeQuickRedirect changeRedirect;
    public String text;
    public boolean selected = false;
    public boolean flagged = false;

    public TasteTag(String text) {
        this.text = text;
    }

    public TasteTag(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
    }

    protected TasteTag(Parcel parcel) {
        this.text = parcel.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        this.selected = parcel.readByte() != (byte) 0;
        this.flagged = parcel.readByte() != (byte) 0;
    }

    /**
     * The creator checks its own creatorRedirect, which is separate from the class's
     * changeRedirect, so a redirect set on one does not affect the other.
     */
    public static final Creator<TasteTag> CREATOR = new Creator<TasteTag>() {
        public static ChangeQuickRedirect creatorRedirect;

        @Override
        public TasteTag createFromParcel(Parcel parcel) {
            if (creatorRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, creatorRedirect, false, 2018)) {
                return new TasteTag(parcel);
            }
            return (TasteTag) PatchProxy.accessDispatch(new Object[]{parcel}, this, creatorRedirect, false, 2018);
        }

        @Override
        public TasteTag[] newArray(int size) {
            if (creatorRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, creatorRedirect, false, 2019)) {
                return new TasteTag[size];
            }
            return (TasteTag[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, creatorRedirect, false, 2019);
        }
    };

    /**
     * Returns 0 because the parcel carries only a string and two bytes, with no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        if (changeRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(flags)}, this, changeRedirect, false, 2001)) {
            parcel.writeString(this.text);
            parcel.writeByte((byte) (this.selected ? 1 : 0));
            parcel.writeByte((byte) (this.flagged ? 1 : 0));
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(flags)}, this, changeRedirect, false, 2001);
    }
}
