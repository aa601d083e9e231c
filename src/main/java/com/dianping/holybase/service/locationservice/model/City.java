/*
 * Holds one city's id, names, coordinates and administrative ids, and moves it through two
 * formats. The archive decoder fills a blank instance made by ARCHIVE_CREATOR from hash-tagged
 * members. Parcelable writes the fields by position in writeToParcel and reads them back in the
 * Parcel constructor. Because the parcel carries no tags, those two methods must keep the same
 * field order. Equality and hashing rest on cityId alone.
 */
package com.dianping.holybase.service.locationservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;

/**
 * 城市
 */
public class City implements Parcelable, Decoding {

    /**
     * Shared placeholder with id 0; since equality uses only cityId, any City whose id was never
     * set and is still 0 equals EMPTY.
     */
    public static final City EMPTY = new City(0, "", "", 0, 0, 83, 895, 0, 0 , "", "", "");

    private int cityId;
    private String cityName;
    private String pinyin;
    private double latitude;
    private double longitude;
    private int level;
    private int parentId;
    private int provinceId;
    private int countryId;
    private String shortName;
    private String englishName;//城市英文名
    private String timeZone;  //時區

    /**
     * Used only by ARCHIVE_CREATOR; fields keep Java defaults (0, 0.0, null) until decode sets
     * them, so a member absent from the archive stays at its default.
     */
    private City() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, two strings, two doubles, four ints,
     * three strings; changing one side without the other shifts every later field.
     */
    private City(final Parcel parcel) {
        this.cityId = parcel.readInt();
        this.cityName = parcel.readString();
        this.pinyin = parcel.readString();
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.level = parcel.readInt();
        this.parentId = parcel.readInt();
        this.provinceId = parcel.readInt();
        this.countryId = parcel.readInt();
        this.shortName = parcel.readString();
        this.englishName = parcel.readString();
        this.timeZone = parcel.readString();
    }

    /**
     * Arguments follow the same order as the parcel layout; enName fills englishName and time_zone
     * fills timeZone.
     */
    public City(int cityId, String cityName, String pinyin,
                double latitude, double longitude, int level,
                int parentId, int provinceId, int countryId,
                String shortName, String enName, String time_zone) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.pinyin = pinyin;
        this.level = level;

        this.latitude = latitude;
        this.longitude = longitude;

        this.level = level;
        this.parentId = parentId;
        this.provinceId = provinceId;
        this.countryId = countryId;
        this.shortName = shortName;
        this.englishName = enName;
        this.timeZone = time_zone;
    }

    /**
     * @return 城市id
     */
    public int getCityId() {
        return cityId;
    }

    /**
     * @return 城市名
     */
    public String getCityName() {
        return cityName;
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

    @Override
    public boolean equals(Object o) {
        // Cities with the same id are equal even if names or coordinates differ, e.g. a city with
        // id 1 named "A" equals one with id 1 named "B".
        return o == this || (o instanceof City && ((City) o).cityId == this.cityId);
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals, so it returns the id itself and equal cities share a
        // hash.
        return this.cityId;
    }

    @Override
    public String toString() {
        return this.cityId + " : " + this.cityName;
    }

    /**
     * Members can arrive in any order, and a member repeated in the stream overwrites the earlier
     * value for that field.
     */
    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // each member is tagged by its hash; a non-positive hash ends the object
        while (true) {
            int i = unarchiver.readMemberHash();
            if (i <= 0)
                break;
            switch (i) {
                case 1276:
                    this.timeZone = unarchiver.readString();
                    break;
                case 2331:
                    this.cityId = unarchiver.readInt();
                    break;
                case 5582:
                    this.englishName = unarchiver.readString();
                    break;
                case 10622:
                    this.latitude = unarchiver.readDouble();
                    break;
                case 10775:
                    this.shortName = unarchiver.readString();
                    break;
                case 11012:
                    this.longitude = unarchiver.readDouble();
                    break;
                case 15123:
                    this.provinceId = unarchiver.readInt();
                    break;
                case 23902:
                    this.level = unarchiver.readInt();
                    break;
                case 29613:
                    this.parentId = unarchiver.readInt();
                    break;
                case 46731:
                    this.countryId = unarchiver.readInt();
                    break;
                case 59577:
                    this.pinyin = unarchiver.readString();
                    break;
                case 61071:
                    this.cityName = unarchiver.readString();
                    break;
                default:
                    // An unknown member's value must still be read past; without skipAny the next
                    // readMemberHash would start inside that value.
                    unarchiver.skipAny();
                    break;
            }
        }
        return;
    }

    /**
     * Returns a blank City only when the requested type hash matches; any other hash yields null.
     */
    public static final DecodingFactory<City> ARCHIVE_CREATOR = new DecodingFactory<City>() {
        @Override
        public City createInstance(int i) {
            // 3499 is the archive hash of City
            return i == 3499 ? new City() : null;
        }

        @Override
        public City[] createArray(int i) {
            return new City[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not read, since every field is written directly as a primitive or string.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(cityId);
        out.writeString(cityName);
        out.writeString(pinyin);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeInt(level);

        out.writeInt(parentId);
        out.writeInt(provinceId);
        out.writeInt(countryId);
        out.writeString(shortName);
        out.writeString(englishName);
        out.writeString(timeZone);
    }

    /**
     * Android finds this field by its name CREATOR and rebuilds the City through the private
     * Parcel constructor.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel parcel) {
            return new City(parcel);
        }

        @Override
        public City[] newArray(int i) {
            return new City[i];
        }
    };

}
