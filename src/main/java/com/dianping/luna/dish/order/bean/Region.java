/*
 * Holds a region record: numeric id, parent id, type, count and firstChar; names in two forms plus
 * a parent name; a search key; and a latitude/longitude pair. decode reads these from an
 * Unarchiver archive by field hash and skips unknown hashes. writeToParcel and the private Parcel
 * constructor exchange tag-value pairs ended by -1 for Android Parcel transfer. archiveCreator and
 * CREATOR supply instances and arrays for those two paths. The factory methods, decode and
 * writeToParcel first offer each call to PatchProxy, and run locally only when no patch takes it.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class Region implements Parcelable, Decodable {
    /**
     * Factory for the archive reader; its static patchRedirect is separate from the outer class's.
     */
    public static final DecodingFactory<Region> archiveCreator = new DecodingFactory<Region>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public Region[] createArray(int i) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 1319)) ? new Region[i] : (Region[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 1319);
        }

        @Override
        public Region createInstance(int i) {
            // Only 33465 yields a new, empty Region; any other value returns null.
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 1320)) ? i == 33465 ? new Region() : null : (Region) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 1320);
        }
    };
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Android's Parcel creator; createFromParcel delegates to the private tag-reading constructor.
     */
    public static final Creator<Region> CREATOR = new Creator<Region>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public Region[] newArray(int i) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 1139)) ? new Region[i] : (Region[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 1139);
        }

        @Override
        public Region createFromParcel(Parcel parcel) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 1138)) ? new Region(parcel) : (Region) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 1138);
        }
    };
    @SerializedName("count")
    public int count;
    @SerializedName("enName")
    public String enName;
    @SerializedName("parentEnName")
    public String parentEnName;
    /**
     * Stored as an int, not a char; this class only copies it between formats.
     */
    @SerializedName("firstChar")
    public int firstChar;
    /**
     * The JSON key is iD, while the Java name regionId and tag 2331 are what decode and the parcel
     * code use.
     */
    @SerializedName("iD")
    public int regionId;
    /**
     * Coordinates are doubles in every form: Gson, readDouble from the archive, and writeDouble
     * and readDouble on the parcel.
     */
    @SerializedName("lat")
    public double latitude;
    @SerializedName("lng")
    public double longitude;
    /**
     * JSON key parentID. Like regionId, it is 0 when not provided.
     */
    @SerializedName("parentID")
    public int parentId;
    /**
     * The JSON key name maps to regionName, and the binary forms use tag 61071.
     */
    @SerializedName("name")
    public String regionName;
    @SerializedName("regionSearchKey")
    public String regionSearchKey;
    @SerializedName("regionType")
    public int regionType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1107)) {
            // Reads tagged fields until the archive reports no further field.
            while (true) {
                int i = unarchiver.readFieldHash();
                if (i > 0) {
                    switch (i) {
                        case 2331:
                            this.regionId = unarchiver.readInt();
                            break;
                        case 4315:
                            this.parentEnName = unarchiver.readString();
                            break;
                        case 4357:
                            this.enName = unarchiver.readString();
                            break;
                        case 10599:
                            this.regionSearchKey = unarchiver.readString();
                            break;
                        case 10622:
                            // Latitude and longitude have distinct hashes, 10622 and 11012.
                            // Swapping them in a case would silently exchange the coordinates.
                            this.latitude = unarchiver.readDouble();
                            break;
                        case 11012:
                            this.longitude = unarchiver.readDouble();
                            break;
                        case 23902:
                            this.firstChar = unarchiver.readInt();
                            break;
                        case 25355:
                            this.count = unarchiver.readInt();
                            break;
                        case 27715:
                            this.regionType = unarchiver.readInt();
                            break;
                        case 47744:
                            this.parentId = unarchiver.readInt();
                            break;
                        case 61071:
                            this.regionName = unarchiver.readString();
                            break;
                        default:
                            // Unknown hashes are skipped, so archives with extra fields still fill
                            // the eleven known ones.
                            unarchiver.skipField();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1107);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1108)) {
            // Each value is preceded by its tag; -1 ends the record.
            parcel.writeInt(27715);
            parcel.writeInt(this.regionType);
            parcel.writeInt(25355);
            parcel.writeInt(this.count);
            parcel.writeInt(4315);
            parcel.writeString(this.parentEnName);
            parcel.writeInt(4357);
            parcel.writeString(this.enName);
            parcel.writeInt(23902);
            parcel.writeInt(this.firstChar);
            parcel.writeInt(11012);
            // writeDouble writes eight bytes, so the constructor must use readDouble for the same
            // tags, or every later tag is misread.
            parcel.writeDouble(this.longitude);
            parcel.writeInt(10622);
            parcel.writeDouble(this.latitude);
            parcel.writeInt(47744);
            parcel.writeInt(this.parentId);
            parcel.writeInt(61071);
            parcel.writeString(this.regionName);
            parcel.writeInt(2331);
            parcel.writeInt(this.regionId);
            parcel.writeInt(10599);
            parcel.writeString(this.regionSearchKey);
            // After the eleven pairs, -1 marks the end. Their order here differs from the reader's
            // switch, which dispatches on the tag.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1108);
    }

    public Region() {
    }

    /**
     * For example, the stream 27715, 2, 2331, 7, -1 sets regionType to 2 and regionId to 7, and
     * leaves the rest at 0, 0.0 or null.
     */
    private Region(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                // Every tag written by writeToParcel has a case here, and the value read in each
                // case matches the type written for that tag.
                switch (readInt) {
                    case 2331:
                        this.regionId = parcel.readInt();
                        break;
                    case 4315:
                        this.parentEnName = parcel.readString();
                        break;
                    case 4357:
                        this.enName = parcel.readString();
                        break;
                    case 10599:
                        this.regionSearchKey = parcel.readString();
                        break;
                    case 10622:
                        this.latitude = parcel.readDouble();
                        break;
                    case 11012:
                        this.longitude = parcel.readDouble();
                        break;
                    case 23902:
                        this.firstChar = parcel.readInt();
                        break;
                    case 25355:
                        this.count = parcel.readInt();
                        break;
                    case 27715:
                        this.regionType = parcel.readInt();
                        break;
                    case 47744:
                        this.parentId = parcel.readInt();
                        break;
                    case 61071:
                        this.regionName = parcel.readString();
                        break;
                }
            } else {
                return;
            }
        }
    }
}
