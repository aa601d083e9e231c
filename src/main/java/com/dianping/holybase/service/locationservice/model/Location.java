/*
 * Holds a position as raw and offset coordinates plus an optional address, city and source code,
 * converted through the same two paths as City: hash-tagged archive decoding into a blank
 * instance, and positional Parcel writing and reading. A nested City travels as a Parcelable in
 * parcels and as a nested object decoded by City.ARCHIVE_CREATOR in archives. COORDINATE_FORMAT is
 * also used to send coordinates in request bodies.
 */
package com.dianping.holybase.service.locationservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.dianping.holybase.util2.SingleClassLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 地址
 */
public class Location implements Parcelable, Decoding {

    // 小数点后取5位，保留在米的单位
    public static final DecimalFormat COORDINATE_FORMAT = new DecimalFormat("#.00000", new DecimalFormatSymbols(Locale.ENGLISH));
    /**
     * Class loader passed to readParcelable so the nested City can be resolved when a Location is
     * read back from a parcel.
     */
    private static final SingleClassLoader CITY_CLASS = new SingleClassLoader(City.class);

    private double latitude;
    private double longitude;
    private double offsetLatitude;
    private double offsetLongitude;
    private String address;
    private City city;
    private int source;

    private Location() {
    }

    /**
     * Field order must match writeToParcel; the city slot may be null, because writeParcelable
     * records a null city and readParcelable then returns null.
     */
    private Location(Parcel parcel) {
        this.latitude = new Double(parcel.readDouble());
        this.longitude = new Double(parcel.readDouble());
        this.offsetLatitude = new Double(parcel.readDouble());
        this.offsetLongitude = new Double(parcel.readDouble());
        this.address = parcel.readString();
        this.city = parcel.readParcelable(CITY_CLASS);
        this.source = parcel.readInt();
    }

    /**
     * @return 纬度
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * @return 经度
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * @return 地址
     */
    public String getAddress() {
        return address;
    }

    /**
     * @return 获取所在城市
     */
    public City getCity() {
        return city;
    }

    @Override
    public String toString() {
        // Prefers the address; otherwise uses the offset pair, but only when both are nonzero,
        // e.g. offset (31.2, 0.0) falls through to the raw pair. Five decimals are printed, so
        // 121.47 becomes "121.47000" and 0.5 becomes ".50000", since the pattern requires no
        // integer digit.
        if (address != null) {
            return address;
        } else if (offsetLatitude != 0 && offsetLongitude != 0) {
            return "(" + COORDINATE_FORMAT.format(offsetLatitude) + ", " + COORDINATE_FORMAT.format(offsetLongitude) + ")";
        } else {
            return "(" + COORDINATE_FORMAT.format(latitude) + ", " + COORDINATE_FORMAT.format(longitude) + ")";
        }
    }

    /**
     * Same loop shape as City.decode; the city member is decoded as its own nested object, and
     * members that never appear leave city null and source 0.
     */
    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // each member is tagged by its hash; a non-positive hash ends the object
        while (true) {
            int i = unarchiver.readMemberHash();
            if (i <= 0) {
                break;
            }
            switch (i) {
                case 3499:
                    this.city = unarchiver.readObject(City.ARCHIVE_CREATOR);
                    break;
                case 10622:
                    this.latitude = unarchiver.readDouble();
                    break;
                case 11012:
                    this.longitude = unarchiver.readDouble();
                    break;
                case 11524:
                    this.address = unarchiver.readString();
                    break;
                case 13688:
                    this.offsetLatitude = unarchiver.readDouble();
                    break;
                case 15334:
                    this.offsetLongitude = unarchiver.readDouble();
                    break;
                case 39378:
                    this.source = unarchiver.readInt();
                    break;
                default:
                    unarchiver.skipAny();
                    break;
            }
        }
        return;
    }

    /**
     * Returns a blank Location only for its own type hash, otherwise null.
     */
    public static final DecodingFactory<Location> ARCHIVE_CREATOR = new DecodingFactory<Location>() {
        @Override
        public Location createInstance(int i) {
            // 30463 is the archive hash of Location
            return i == 30463 ? new Location() : null;
        }

        @Override
        public Location[] createArray(int i) {
            return new Location[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is passed on to the nested city so it is written under the same conditions as the
     * outer object.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeDouble(offsetLatitude);
        out.writeDouble(offsetLongitude);
        out.writeString(address);
        out.writeParcelable(city, flags);
        out.writeInt(source);
    }

    /**
     * Android finds this field by name and rebuilds the Location through the private Parcel
     * constructor.
     */
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel parcel) {
            return new Location(parcel);
        }

        @Override
        public Location[] newArray(int i) {
            return new Location[i];
        }
    };
}
