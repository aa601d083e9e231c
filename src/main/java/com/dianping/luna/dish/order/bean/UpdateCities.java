/*
 * Carries a type number, a version string and an array of City records, and moves them through
 * Gson JSON, the archive form and the Android Parcel form. ARCHIVE_DECODER creates an empty
 * instance for the archive reader, which then calls decode. CREATOR and the private Parcel
 * constructor rebuild an instance from what writeToParcel wrote. Both tagged forms label each
 * field with an integer and stop at an end marker, and nested cities go through City's own
 * ARCHIVE_CREATOR and CREATOR. The builder, decode and write methods defer to PatchProxy when
 * patchRedirect is set and supports the call.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UpdateCities implements Parcelable, Decoding {
    public static ChangeQuickRedirect patchRedirect;
    public static final DecodingFactory<UpdateCities> ARCHIVE_DECODER = new DecodingFactory<UpdateCities>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public UpdateCities createInstance(int hash) {
            return buildInstance(hash);
        }

        @Override
        public UpdateCities[] createArray(int size) {
            return buildArray(size);
        }

        public UpdateCities[] buildArray(int size) {
            // With no patch active, returns an array of size null slots.
            return (!(patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 948))) ? new UpdateCities[size] : (UpdateCities[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 948);
        }

        // Only the class hash of UpdateCities yields an instance.
        public UpdateCities buildInstance(int hash) {
            return (!(patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(hash)}, this, patchRedirect, false, 949))) ? hash == 3146 ? new UpdateCities() : null : (UpdateCities) PatchProxy.accessDispatch(new Object[]{new Integer(hash)}, this, patchRedirect, false, 949);
        }
    };
    /**
     * createFromParcel and newArray forward to fromParcel and newSizedArray, the patchable steps.
     */
    public static final Parcelable.Creator<UpdateCities> CREATOR = new Parcelable.Creator<UpdateCities>() {
        public static ChangeQuickRedirect patchRedirect;

        public UpdateCities fromParcel(Parcel in) {
            return (!(patchRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, patchRedirect, false, 814))) ? new UpdateCities(in) : (UpdateCities) PatchProxy.accessDispatch(new Object[]{in}, this, patchRedirect, false, 814);
        }

        public UpdateCities[] newSizedArray(int size) {
            return (!(patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 815))) ? new UpdateCities[size] : (UpdateCities[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 815);
        }

        @Override
        public UpdateCities createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public UpdateCities[] newArray(int size) {
            return newSizedArray(size);
        }
    };
    @SerializedName("type")
    public int type;
    @SerializedName("version")
    public String version;
    /**
     * Stays null when no cities key, member or tag is read.
     */
    @SerializedName("cities")
    public City[] cities;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1232)) {
            // Reads member hashes until the end marker; unknown members are skipped.
            while (true) {
                int tag = unarchiver.readMemberHash();
                // A hash of zero or less ends the record, and fields not seen keep their previous
                // values.
                if (tag > 0) {
                    switch (tag) {
                        case 882:
                            this.type = unarchiver.readInt();
                            break;
                        case 52373:
                            this.version = unarchiver.readString();
                            break;
                        case 57147:
                            // Each element is built through City.ARCHIVE_CREATOR, so City decodes
                            // the nested records rather than this class.
                            this.cities = unarchiver.readArray(City.ARCHIVE_CREATOR);
                            break;
                        default:
                            // Unknown members are skipped so the reader stays aligned on the next
                            // hash.
                            unarchiver.skipAny();
                            break;
                    }
                }
                else {
                    return;
                }
            }
        }
        else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1232);
        }
    }

    // Each field is written as a tag followed by its value; -1 ends the record.
    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1233)) {
            PatchProxy.accessDispatchVoid(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1233);
            return;
        }
        out.writeInt(882);
        out.writeInt(this.type);
        out.writeInt(52373);
        out.writeString(this.version);
        out.writeInt(57147);
        // writeTypedArray writes the length, then each City through its own writeToParcel with the
        // same flags; a null array is written as length -1 and read back as null by
        // createTypedArray.
        out.writeTypedArray(this.cities, flags);
        // This -1 after the array is what ends the constructor's tag loop.
        out.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public UpdateCities() {
    }

    private UpdateCities(Parcel in) {
        while (true) {
            int tag = in.readInt();
            if (tag != -1) {
                switch (tag) {
                    case 882:
                        this.type = in.readInt();
                        break;
                    case 52373:
                        this.version = in.readString();
                        break;
                    case 57147:
                        // Must stay paired with writeTypedArray above; City.CREATOR rebuilds each
                        // element.
                        this.cities = in.createTypedArray(City.CREATOR);
                        break;
                }
            }
            else {
                return;
            }
        }
    }
}
