/*
 * Wraps a search response: an integer status, a response time string and an array of
 * SearchableItem records. It is Parcelable and can be read from the archive source c. In both
 * formats it rebuilds the nested items through SearchableItem's CREATOR or ARCHIVE_CREATOR, so
 * SearchableItem handles each item's own tags. Only the outer tags 25578, 10272 and 60684 are read
 * here. writeToParcel writes data first, then status and responseTime, then -1.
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

public class SpotlightResult implements Parcelable, com.dianping.archive.a {
    @SerializedName("data")
    public SearchableItem[] data;
    @SerializedName("responsetime")
    public String responseTime;
    @SerializedName("status")
    public int status;

    /**
     * a(index) returns an empty SpotlightResult only for index 59500, otherwise null. b(size)
     * allocates an array.
     */
    public static final b<SpotlightResult> ARCHIVE_CREATOR = new b<SpotlightResult>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public SpotlightResult a(int index) {
            return create(index);
        }

        @Override
        public SpotlightResult[] b(int size) {
            return createArray(size);
        }

        public SpotlightResult[] createArray(int size) {
            if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1070)) {
                return new SpotlightResult[size];
            }
            return (SpotlightResult[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1070);
        }

        public SpotlightResult create(int index) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 1071)) {
                return (SpotlightResult) PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 1071);
            } else if (index == 59500) {
                return new SpotlightResult();
            } else {
                return null;
            }
        }
    };
    public static final Creator<SpotlightResult> CREATOR = new Creator<SpotlightResult>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public SpotlightResult createFromParcel(Parcel in) {
            if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 889)) {
                return new SpotlightResult(in);
            }
            return (SpotlightResult) PatchProxy.accessDispatch(new Object[]{in}, this, changeQuickRedirect, false, 889);
        }

        public SpotlightResult[] newArray(int size) {
            if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 890)) {
                return new SpotlightResult[size];
            }
            return (SpotlightResult[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 890);
        }
    };
    public static ChangeQuickRedirect changeQuickRedirect;

    public void a(c in) throws ArchiveException {
        // Reads outer tags from in.i() until one is zero or negative. Each known tag fills its
        // field, and other positive tags go to in.h().
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 1051)) {
            while (true) {
                int index = in.i();
                if (index > 0) {
                    switch (index) {
                        case 10272:
                            this.status = in.c();
                            break;
                        case 25578:
                            // The item array is read with SearchableItem.ARCHIVE_CREATOR, the
                            // factory that builds items only for index 51762.
                            this.data = in.b(SearchableItem.ARCHIVE_CREATOR);
                            break;
                        case 60684:
                            this.responseTime = in.g();
                            break;
                        default:
                            in.h();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{in}, this, changeQuickRedirect, false, 1051);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 1052)) {
            parcel.writeInt(25578);
            // writeTypedArray writes the length, then each non-null item through
            // SearchableItem.writeToParcel, so each item's tags and its own -1 sit inside this
            // record. A null data array is written as length -1.
            parcel.writeTypedArray(this.data, flags);
            parcel.writeInt(10272);
            parcel.writeInt(this.status);
            parcel.writeInt(60684);
            parcel.writeString(this.responseTime);
            // The outer end marker, which is separate from the -1 that closes each nested item.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 1052);
    }

    /**
     * Starts with data and responseTime null and status 0.
     */
    public SpotlightResult() {
    }

    // Reads tag/value pairs until the -1 end marker.
    private SpotlightResult(Parcel in) {
        while (true) {
            int i = in.readInt();
            switch (i) {
                case -1:
                    return;
                case 10272:
                    this.status = in.readInt();
                    break;
                case 25578:
                    // createTypedArray calls SearchableItem.CREATOR for each non-null element.
                    // Each item's constructor consumes its own -1, so that marker does not end
                    // this loop, and the parcel is left at the next outer tag.
                    this.data = in.createTypedArray(SearchableItem.CREATOR);
                    break;
                case 60684:
                    this.responseTime = in.readString();
                    break;
                default:
                    break;
            }
        }
    }
}
