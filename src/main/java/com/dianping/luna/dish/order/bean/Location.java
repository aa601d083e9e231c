/*
 * Location data (city, region, address text, road, accuracy and two coordinate pairs) is carried
 * in three formats: Gson with the annotated names, a tagged archive read field by field in a(c),
 * and an Android Parcel. Both the archive and the Parcel format key each field by an integer tag,
 * so writeToParcel and the private Parcel constructor must use the same tag and value type for
 * each field. Every method with a PatchProxy guard first offers the call to an installed
 * ChangeQuickRedirect and runs its own body only when none takes it. toString builds a short
 * display string from the address or the coordinates.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Location implements Parcelable, com.dianping.archive.a {
    /**
     * Stays null unless a redirect is installed; while it is null, each guarded method in this
     * class skips PatchProxy and runs its own body.
     */
    public static ChangeQuickRedirect changeRedirect;
    @SerializedName("city")
    public City city;
    @SerializedName("region")
    public Region region;
    @SerializedName("source")
    public String source;
    @SerializedName("accuracy")
    public int accuracy;
    @SerializedName("road")
    public String road;
    @SerializedName("geoRegionName")
    public String geoRegionName;
    @SerializedName("address")
    public String address;
    @SerializedName("offsetLng")
    public double offsetLng;
    @SerializedName("offsetLat")
    public double offsetLat;
    @SerializedName("lng")
    public double lng;
    @SerializedName("lat")
    public double lat;

    /**
     * a(index) returns an instance only for this class's own index and b(size) allocates arrays;
     * both go through the guarded helpers below.
     */
    public static final b<Location> ARCHIVE_FACTORY = new b<Location>() {
        public static ChangeQuickRedirect changeRedirect;

        @Override
        public Location a(int index) {
            return createLocation(index);
        }

        @Override
        public Location[] b(int size) {
            return createArray(size);
        }

        public Location[] createArray(int size) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeRedirect, false, 1384)) {
                return (Location[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeRedirect, false, 1384);
            } else {
                // The array comes back with every element null; callers fill it.
                return new Location[size];
            }
        }

        public Location createLocation(int index) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeRedirect, false, 1385)) {
                return (Location) PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeRedirect, false, 1385);
            } else {
                // Any index other than 30463 yields null, so an index meant for a different class
                // gets null rather than an empty Location.
                return index == 30463 ? new Location() : null;
            }
        }
    };

    /**
     * createFromParcel hands the whole Parcel to the private constructor, which consumes tags up
     * to and including the -1 terminator.
     */
    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        public static ChangeQuickRedirect changeRedirect;

        @Override
        public Location createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public Location[] newArray(int size) {
            return newLocationArray(size);
        }

        public Location[] newLocationArray(int size) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeRedirect, false, 1238)) {
                return (Location[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeRedirect, false, 1238);
            } else {
                return new Location[size];
            }
        }

        public Location fromParcel(Parcel source) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{source}, this, changeRedirect, false, 1237)) {
                return (Location) PatchProxy.accessDispatch(new Object[]{source}, this, changeRedirect, false, 1237);
            } else {
                return new Location(source);
            }
        }
    };

    /**
     * Five fixed fraction digits and an optional integer digit, with English symbols so the
     * decimal separator stays '.' in any device locale; for example 31.2 formats as "31.20000" and
     * 0.5 as ".50000".
     */
    public static final DecimalFormat COORD_FORMAT = new DecimalFormat("#.00000", new DecimalFormatSymbols(Locale.ENGLISH));

    public Location() {
    }

    /**
     * decoder.i() yields the next tag and the loop stops at the first value that is zero or
     * negative. A matching tag assigns its field, and any other tag is passed to decoder.h() so
     * unknown fields do not end decoding. A field whose tag never appears keeps its Java default
     * (null, 0 or 0.0).
     */
    @Override
    public void a(c decoder) throws ArchiveException {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{decoder}, this, changeRedirect, false, 782)) {
            PatchProxy.accessDispatchVoid(new Object[]{decoder}, this, changeRedirect, false, 782);
            return;
        }
        int i;
        while ((i = decoder.i()) > 0) {
            switch (i) {
                case (33465):
                    // Nested objects are built through the creator that Region, and below City,
                    // expose for the archive format.
                    this.region = decoder.a(Region.archiveCreator);
                    break;

                case (51150):
                    this.source = decoder.g();
                    break;

                case (39378):
                    this.accuracy = decoder.c();
                    break;

                case (3499):
                    this.city = decoder.a(City.ARCHIVE_CREATOR);
                    break;

                case (62310):
                    this.road = decoder.g();
                    break;

                case (23408):
                    this.geoRegionName = decoder.g();
                    break;

                case (11524):
                    this.address = decoder.g();
                    break;

                case (15334):
                    this.offsetLng = decoder.e();
                    break;

                case (13688):
                    this.offsetLat = decoder.e();
                    break;

                case (11012):
                    this.lng = decoder.e();
                    break;

                case (10622):
                    this.lat = decoder.e();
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
     * Each field goes out as its tag followed by its value, and the record ends with -1. The
     * reader matches by tag, so the order of pairs can change, but every tag written here needs a
     * matching case in the Parcel constructor, because an unmatched tag leaves its value to be
     * read as the next tag.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeRedirect, false, 783)) {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, changeRedirect, false, 783);
            return;
        }
        dest.writeInt(33465);
        // writeParcelable records the nested object's class name ahead of its data so
        // readParcelable can rebuild it; a null region or city is written as null and read back as
        // null.
        dest.writeParcelable(this.region, flags);
        dest.writeInt(51150);
        dest.writeString(this.source);
        dest.writeInt(39378);
        dest.writeInt(this.accuracy);
        dest.writeInt(3499);
        dest.writeParcelable(this.city, flags);
        dest.writeInt(62310);
        dest.writeString(this.road);
        dest.writeInt(23408);
        dest.writeString(this.geoRegionName);
        dest.writeInt(11524);
        dest.writeString(this.address);
        dest.writeInt(15334);
        dest.writeDouble(this.offsetLng);
        dest.writeInt(13688);
        dest.writeDouble(this.offsetLat);
        dest.writeInt(11012);
        dest.writeDouble(this.lng);
        dest.writeInt(10622);
        dest.writeDouble(this.lat);
        // Terminator; the Parcel constructor returns when it reads this value.
        dest.writeInt(-1);
    }

    // Reads (tag, value) pairs until the -1 terminator; unknown tags are ignored.
    private Location(Parcel in) {
        while (true) {
            int index = in.readInt();
            switch (index) {
                case (33465):
                    // readParcelable resolves the class name written by writeParcelable through
                    // the loader passed here, which is built for Region.class.
                    this.region = in.readParcelable(new com.dianping.holybase.util2.SingleClassLoader(Region.class));
                    break;

                case (51150):
                    this.source = in.readString();
                    break;

                case (39378):
                    this.accuracy = in.readInt();
                    break;

                case (3499):
                    this.city = in.readParcelable(new com.dianping.holybase.util2.SingleClassLoader(City.class));
                    break;

                case (62310):
                    this.road = in.readString();
                    break;

                case (23408):
                    this.geoRegionName = in.readString();
                    break;

                case (11524):
                    this.address = in.readString();
                    break;

                case (15334):
                    this.offsetLng = in.readDouble();
                    break;

                case (13688):
                    this.offsetLat = in.readDouble();
                    break;

                case (11012):
                    this.lng = in.readDouble();
                    break;

                case (10622):
                    this.lat = in.readDouble();
                    break;

                // Only exit from the loop; writeToParcel writes this value last.
                case -1:
                    return;
            }
        }
    }

    /**
     * Returns the address text whenever it is non-null; otherwise it prints a coordinate pair,
     * latitude first.
     */
    @Override
    public String toString() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 788)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeRedirect, false, 788);
        } else if (this.address != null) {
            return this.address;
        } else {
            // Either offset being exactly 0 makes the method use lat and lng: offsetLat 31.2 with
            // offsetLng 0 prints lat 31.23 and lng 121.47 as "(31.23000, 121.47000)". Only when
            // both offsets are non-zero are they printed instead.
            if (this.offsetLat == 0 || this.offsetLng == 0) {
                return "(" + COORD_FORMAT.format(this.lat) + ", " + COORD_FORMAT.format(this.lng) + ")";
            } else {
                return "(" + COORD_FORMAT.format(this.offsetLat) + ", " + COORD_FORMAT.format(this.offsetLng) + ")";
            }
        }
    }
}
