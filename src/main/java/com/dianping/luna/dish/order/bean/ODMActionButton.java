/*
 * An action button's type code and enabled flag are carried in three formats: Gson with the
 * annotated names, a tagged archive read in a(c), and an Android Parcel. writeToParcel emits tag
 * and value pairs ending in -1, and the private constructor reads them back by tag, so both need
 * the same tag and value type for each field. Guarded methods first offer the call to an installed
 * ChangeQuickRedirect.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.b;
import com.dianping.archive.c;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ODMActionButton implements Parcelable, com.dianping.archive.a {
    /**
     * Null unless a redirect is installed; while null, each guarded method runs its own body.
     */
    public static ChangeQuickRedirect changeRedirect;
    @SerializedName("type")
    public int type;
    /**
     * The JSON key is "enable" per the annotation, not the field name.
     */
    @SerializedName("enable")
    public boolean enabled;

    /**
     * a(index) returns an instance only for index 36740 and null otherwise; b(size) returns an
     * array of that length with null elements.
     */
    public static final b<ODMActionButton> ARCHIVE_FACTORY = new b<ODMActionButton>() {
        public static ChangeQuickRedirect changeRedirect;

        @Override
        public ODMActionButton a(int index) {
            return createODMActionButton(index);
        }

        @Override
        public ODMActionButton[] b(int size) {
            return createArray(size);
        }

        public ODMActionButton[] createArray(int size) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeRedirect, false, 928)) {
                return (ODMActionButton[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeRedirect, false, 928);
            } else {
                return new ODMActionButton[size];
            }
        }

        public ODMActionButton createODMActionButton(int index) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeRedirect, false, 929)) {
                return (ODMActionButton) PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeRedirect, false, 929);
            } else {
                return index == 36740 ? new ODMActionButton() : null;
            }
        }
    };

    public static final Parcelable.Creator<ODMActionButton> CREATOR = new Parcelable.Creator<ODMActionButton>() {
        public static ChangeQuickRedirect changeRedirect;

        @Override
        public ODMActionButton createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public ODMActionButton[] newArray(int size) {
            return newODMActionButtonArray(size);
        }

        public ODMActionButton[] newODMActionButtonArray(int size) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeRedirect, false, 737)) {
                return (ODMActionButton[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeRedirect, false, 737);
            } else {
                return new ODMActionButton[size];
            }
        }

        public ODMActionButton fromParcel(Parcel source) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{source}, this, changeRedirect, false, 736)) {
                return (ODMActionButton) PatchProxy.accessDispatch(new Object[]{source}, this, changeRedirect, false, 736);
            } else {
                return new ODMActionButton(source);
            }
        }
    };

    public ODMActionButton() {
    }

    /**
     * Reads tags from decoder.i() until one is zero or negative; the two known tags set enabled
     * and type, any other goes to decoder.h(). A missing tag leaves type 0 and enabled false.
     */
    @Override
    public void a(c decoder) throws ArchiveException {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{decoder}, this, changeRedirect, false, 791)) {
            PatchProxy.accessDispatchVoid(new Object[]{decoder}, this, changeRedirect, false, 791);
            return;
        }
        int i;
        while ((i = decoder.i()) > 0) {
            switch (i) {
                case (27225):
                    this.enabled = decoder.b();
                    break;

                case (882):
                    this.type = decoder.c();
                    break;

                default:
                    decoder.h();
                    break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The boolean goes out as the int 1 or 0 after its tag, and -1 closes the record so the
     * constructor knows where to stop.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeRedirect, false, 792)) {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, changeRedirect, false, 792);
            return;
        }
        dest.writeInt(882);
        dest.writeInt(this.type);
        dest.writeInt(27225);
        dest.writeInt(this.enabled ? 1 : 0);
        dest.writeInt(-1);
    }

    // Reads (tag, value) pairs until the -1 terminator; unknown tags are ignored.
    private ODMActionButton(Parcel in) {
        while (true) {
            int index = in.readInt();
            switch (index) {
                case (882):
                    this.type = in.readInt();
                    break;

                case (27225):
                    // Only the exact value 1 restores true; any other int reads as false.
                    this.enabled = in.readInt() == 1;
                    break;

                // Only exit from the loop; writeToParcel writes this value last.
                case -1:
                    return;
            }
        }
    }
}
