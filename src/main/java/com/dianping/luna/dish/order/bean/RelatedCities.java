/*
 * Holds three arrays of City records (local, overseas and related) and moves them in two ways: as
 * an Android Parcelable and through the archive interface a. Both ways use one fixed integer tag
 * per field (8590, 15529 and 31564) and read the same pattern: a tag, then its value, repeated
 * until an end marker. writeToParcel and the private Parcel constructor must agree tag for tag and
 * value type for value type. The archive reader a(c) fills the same fields from a source c, and
 * Gson can fill them by the SerializedName keys.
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

public class RelatedCities implements Parcelable, com.dianping.archive.a {
    @SerializedName("hotLocalCities")
    public City[] hotLocalCities;
    @SerializedName("hotOverSeaCities")
    public City[] hotOverSeaCities;
    @SerializedName("relatedCities")
    public City[] relatedCities;

    /**
     * a(index) builds an empty RelatedCities only when index is 31564, which is the same number as
     * the relatedCities tag. Any other index gives null. b(size) allocates an array of that
     * length.
     */
    public static final b<RelatedCities> ARCHIVE_CREATOR = new b<RelatedCities>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public RelatedCities a(int index) {
            return create(index);
        }

        @Override
        public RelatedCities[] b(int size) {
            return createArray(size);
        }

        public RelatedCities[] createArray(int size) {
            // If a redirect is installed and PatchProxy.isSupport accepts this call, the result
            // comes from PatchProxy.accessDispatch instead. Otherwise the plain body below runs.
            // The same guard wraps every method in these classes.
            if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1020)) {
                return new RelatedCities[size];
            }
            return (RelatedCities[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1020);
        }

        public RelatedCities create(int index) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 1021)) {
                return (RelatedCities) PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 1021);
            } else if (index == 31564) {
                return new RelatedCities();
            } else {
                return null;
            }
        }
    };
    /**
     * createFromParcel hands the parcel to the private constructor, which reads back exactly what
     * writeToParcel wrote.
     */
    public static final Creator<RelatedCities> CREATOR = new Creator<RelatedCities>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public RelatedCities createFromParcel(Parcel in) {
            if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 824)) {
                return new RelatedCities(in);
            }
            return (RelatedCities) PatchProxy.accessDispatch(new Object[]{in}, this, changeQuickRedirect, false, 824);
        }

        public RelatedCities[] newArray(int size) {
            if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 825)) {
                return new RelatedCities[size];
            }
            return (RelatedCities[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 825);
        }
    };
    /**
     * This field is static, so it is shared by all instances. While it is null, every guarded
     * method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public void a(c in) throws ArchiveException {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 1119)) {
            // Reads tags from in.i() and stops at the first one that is zero or negative. Each
            // positive tag picks the field for the value read next, so tags can come in any order
            // and a repeated tag overwrites the earlier value. Fields whose tag never appears keep
            // their current value, which is null on a fresh instance.
            while (true) {
                int index = in.i();
                if (index > 0) {
                    switch (index) {
                        case 8590:
                            this.hotLocalCities = in.b(City.ARCHIVE_CREATOR);
                            break;
                        case 15529:
                            this.hotOverSeaCities = in.b(City.ARCHIVE_CREATOR);
                            break;
                        case 31564:
                            this.relatedCities = in.b(City.ARCHIVE_CREATOR);
                            break;
                        default:
                            // Any other positive tag is passed to in.h(), and then the loop reads
                            // the next tag.
                            in.h();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{in}, this, changeQuickRedirect, false, 1119);
        }
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 1120)) {
            // Each array is written as its tag followed by the typed array. A null array is
            // written as length -1, and createTypedArray returns null for it, so null survives the
            // round trip.
            parcel.writeInt(31564);
            parcel.writeTypedArray(this.relatedCities, flags);
            parcel.writeInt(8590);
            parcel.writeTypedArray(this.hotLocalCities, flags);
            parcel.writeInt(15529);
            parcel.writeTypedArray(this.hotOverSeaCities, flags);
            // The Parcel constructor returns only when it reads -1, so this value must stay the
            // last one written.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 1120);
    }

    /**
     * Leaves all three arrays null. ARCHIVE_CREATOR uses it before a(c) fills the fields.
     */
    public RelatedCities() {
    }

    // Reads tag/value pairs until the -1 end marker.
    private RelatedCities(Parcel in) {
        // Tag order does not matter here. Each tag must be followed by the value type
        // writeToParcel used for it, because the value is read straight from the parcel.
        while (true) {
            int i = in.readInt();
            switch (i) {
                case -1:
                    return;
                case 8590:
                    this.hotLocalCities = in.createTypedArray(City.CREATOR);
                    break;
                case 15529:
                    this.hotOverSeaCities = in.createTypedArray(City.CREATOR);
                    break;
                case 31564:
                    this.relatedCities = in.createTypedArray(City.CREATOR);
                    break;
                default:
                    break;
            }
        }
    }
}
