/*
 * Wraps a single array of contact strings and moves it between JSON under the Gson key contacts,
 * the archive format read by decode, and Android Parcels. Both binary forms tag the array with id
 * 9844. The parcel form writes that tag, the array and then -1, and the private constructor reads
 * tags until it sees -1. ARCHIVE_CREATOR supplies blank instances for decode, CREATOR rebuilds
 * them from a parcel, and the creator helpers, decode and writeToParcel each yield to a Robust
 * patch when one claims the call.
 */
package com.dianping.luna.dish.setting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodableCreator;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShopConfigContact implements Parcelable, Decodable {
    // Robust hot-patch redirect; null unless a patch is loaded
    public static ChangeQuickRedirect patchRedirect;
    @SerializedName("contacts")
    public String[] contacts;
    public static final DecodableCreator<ShopConfigContact> ARCHIVE_CREATOR = new DecodableCreator() {
        public static ChangeQuickRedirect creatorRedirect;

        public ShopConfigContact[] createArray(int i) {
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1976))) ? new ShopConfigContact[i] : (ShopConfigContact[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1976);
        }

        public ShopConfigContact create(int i) {
            // Only id 9723 yields a new instance, with contacts null; any other id gives null.
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1977))) ? i == 9723 ? new ShopConfigContact() : null : (ShopConfigContact) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1977);
        }

        @Override
        public Object newInstance(int i) {
            return create(i);
        }

        @Override
        public Object[] newArray(int i) {
            return createArray(i);
        }
    };
    public static final Creator<ShopConfigContact> CREATOR = new Creator() {
        public static ChangeQuickRedirect creatorRedirect;

        public ShopConfigContact[] createArray(int i) {
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1934))) ? new ShopConfigContact[i] : (ShopConfigContact[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1934);
        }

        public ShopConfigContact fromParcel(Parcel parcel) {
            // Builds through the private parcel constructor unless the patch redirect takes the
            // call.
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{parcel}, this, creatorRedirect, false, 1933))) ? new ShopConfigContact(parcel) : (ShopConfigContact) PatchProxy.accessDispatch(new Object[]{parcel}, this, creatorRedirect, false, 1933);
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return createArray(i);
        }
    };

    public ShopConfigContact() {
    }

    // The parcel holds (field id, value) pairs terminated by -1
    private ShopConfigContact(Parcel parcel) {
        while (true) {
            // Reads tags until the -1 end marker; tag 9844 is followed by the string array.
            switch (parcel.readInt()) {
                case -1:
                    return;
                case 9844:
                    // createStringArray returns null when a null array was written, so a null
                    // contacts stays null rather than becoming an empty array.
                    this.contacts = parcel.createStringArray();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void decode(ArchiveReader reader) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{reader}, this, patchRedirect, false, 1944)) {
            while (true) {
                int i = reader.nextFieldId();
                // Loops while ids are positive; a zero or negative id ends the object. An archive
                // without id 9844 leaves contacts at its current value, which is null on a fresh
                // instance.
                if (i > 0) {
                    switch (i) {
                        case 9844:
                            this.contacts = reader.readStringArray();
                            break;
                        default:
                            // Skipping the value of an unknown id keeps the reader aligned on the
                            // next id.
                            reader.skipValue();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{reader}, this, patchRedirect, false, 1944);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1945)) {
            // For contacts {"a","b"} the output is tag 9844, the string array in Parcel's
            // encoding, then -1.
            parcel.writeInt(9844);
            parcel.writeStringArray(this.contacts);
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1945);
    }

    @Override
    public int describeContents() {
        // Reports no special contents, such as file descriptors, to the Parcelable framework.
        return 0;
    }
}
