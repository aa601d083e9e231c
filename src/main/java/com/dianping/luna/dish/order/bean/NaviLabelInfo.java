/*
 * A navigation label entry (label text, numeric id and mapping URL) is carried in three formats:
 * Gson with the annotated names, a tagged archive read in a(c), and an Android Parcel.
 * writeToParcel emits tag and value pairs ending in -1, and the private constructor reads them
 * back by tag, so both must use the same tag and value type for each field. Each guarded method
 * first offers the call to an installed ChangeQuickRedirect.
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

public class NaviLabelInfo implements Parcelable, com.dianping.archive.a {
    /**
     * Null unless a redirect is installed; while null, each guarded method runs its own body.
     */
    public static ChangeQuickRedirect changeRedirect;
    @SerializedName("mappingUrl")
    public String mappingUrl;
    @SerializedName("label")
    public String label;
    @SerializedName("naviId")
    public int naviId;

    /**
     * a(index) builds an instance only for this class's index, b(size) allocates arrays; both
     * delegate to the guarded helpers below.
     */
    public static final b<NaviLabelInfo> ARCHIVE_FACTORY = new b<NaviLabelInfo>() {
        public static ChangeQuickRedirect changeRedirect;

        @Override
        public NaviLabelInfo a(int index) {
            return createNaviLabelInfo(index);
        }

        @Override
        public NaviLabelInfo[] b(int size) {
            return createArray(size);
        }

        public NaviLabelInfo[] createArray(int size) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeRedirect, false, 820)) {
                return (NaviLabelInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeRedirect, false, 820);
            } else {
                return new NaviLabelInfo[size];
            }
        }

        public NaviLabelInfo createNaviLabelInfo(int index) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeRedirect, false, 821)) {
                return (NaviLabelInfo) PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeRedirect, false, 821);
            } else {
                // Any index other than 61541 yields null rather than an empty NaviLabelInfo.
                return index == 61541 ? new NaviLabelInfo() : null;
            }
        }
    };

    public static final Parcelable.Creator<NaviLabelInfo> CREATOR = new Parcelable.Creator<NaviLabelInfo>() {
        public static ChangeQuickRedirect changeRedirect;

        @Override
        public NaviLabelInfo createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public NaviLabelInfo[] newArray(int size) {
            return newNaviLabelInfoArray(size);
        }

        public NaviLabelInfo[] newNaviLabelInfoArray(int size) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeRedirect, false, 1025)) {
                return (NaviLabelInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeRedirect, false, 1025);
            } else {
                return new NaviLabelInfo[size];
            }
        }

        public NaviLabelInfo fromParcel(Parcel source) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{source}, this, changeRedirect, false, 1024)) {
                return (NaviLabelInfo) PatchProxy.accessDispatch(new Object[]{source}, this, changeRedirect, false, 1024);
            } else {
                return new NaviLabelInfo(source);
            }
        }
    };

    public NaviLabelInfo() {
    }

    /**
     * Loops while decoder.i() returns a positive tag; the three known tags fill label, naviId and
     * mappingUrl, and any other tag goes to decoder.h() so unknown fields do not end decoding.
     * Missing tags leave null or 0.
     */
    @Override
    public void a(c decoder) throws ArchiveException {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{decoder}, this, changeRedirect, false, 1296)) {
            PatchProxy.accessDispatchVoid(new Object[]{decoder}, this, changeRedirect, false, 1296);
            return;
        }
        int i;
        while ((i = decoder.i()) > 0) {
            switch (i) {
                case (35464):
                    this.label = decoder.g();
                    break;

                case (38185):
                    this.naviId = decoder.c();
                    break;

                case (19788):
                    this.mappingUrl = decoder.g();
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
     * Both strings may be null, since Parcel.writeString and readString carry null through. The -1
     * at the end is what stops the constructor's loop, so it must stay last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeRedirect, false, 1297)) {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, changeRedirect, false, 1297);
            return;
        }
        dest.writeInt(35464);
        dest.writeString(this.label);
        dest.writeInt(38185);
        dest.writeInt(this.naviId);
        dest.writeInt(19788);
        dest.writeString(this.mappingUrl);
        dest.writeInt(-1);
    }

    // Reads (tag, value) pairs until the -1 terminator; unknown tags are ignored.
    private NaviLabelInfo(Parcel in) {
        // A tag with no case here falls through the switch and the loop reads the next int as a
        // tag, which is why writeToParcel must only emit tags listed below.
        while (true) {
            int index = in.readInt();
            switch (index) {
                case (35464):
                    this.label = in.readString();
                    break;

                case (38185):
                    this.naviId = in.readInt();
                    break;

                case (19788):
                    this.mappingUrl = in.readString();
                    break;

                // Only exit from the loop.
                case -1:
                    return;
            }
        }
    }
}
