/*
 * Holds two strings, takeOrderInfo and moreUrl, and moves them between JSON through the Gson
 * SerializedName keys, the archive format read by decode, and Android Parcels. Both binary forms
 * identify the values by the ids 26049 and 49317. The parcel form writes each tag before its
 * string and ends with -1, which the private constructor uses to stop reading. ARCHIVE_CREATOR
 * gives blank instances for decode, CREATOR rebuilds instances from a parcel, and the creator
 * helpers, decode and writeToParcel each hand the call to a Robust patch when one claims it.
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

public class TakeOrderInfo implements Parcelable, Decodable {
    // Robust hot-patch redirect; null unless a patch is loaded
    public static ChangeQuickRedirect patchRedirect;
    @SerializedName("moreUrl")
    public String moreUrl;
    @SerializedName("takeOrderInfo")
    public String takeOrderInfo;
    public static final DecodableCreator<TakeOrderInfo> ARCHIVE_CREATOR = new DecodableCreator() {
        public static ChangeQuickRedirect creatorRedirect;

        public TakeOrderInfo[] createArray(int i) {
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1953))) ? new TakeOrderInfo[i] : (TakeOrderInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1953);
        }

        public TakeOrderInfo create(int i) {
            // Returns a new instance, with both strings null, only for id 26049; any other id
            // returns null.
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1954))) ? i == 26049 ? new TakeOrderInfo() : null : (TakeOrderInfo) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1954);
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
    public static final Creator<TakeOrderInfo> CREATOR = new Creator() {
        public static ChangeQuickRedirect creatorRedirect;

        public TakeOrderInfo[] createArray(int i) {
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1913))) ? new TakeOrderInfo[i] : (TakeOrderInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1913);
        }

        public TakeOrderInfo fromParcel(Parcel parcel) {
            // Builds through the private parcel constructor unless the patch redirect takes the
            // call.
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{parcel}, this, creatorRedirect, false, 1912))) ? new TakeOrderInfo(parcel) : (TakeOrderInfo) PatchProxy.accessDispatch(new Object[]{parcel}, this, creatorRedirect, false, 1912);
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

    public TakeOrderInfo() {
    }

    // The parcel holds (field id, value) pairs terminated by -1
    private TakeOrderInfo(Parcel parcel) {
        while (true) {
            // Reads a tag, then its string, until the -1 end marker. Because writeString accepts
            // null and readString returns it, either field may come back null.
            switch (parcel.readInt()) {
                case -1:
                    return;
                case 26049:
                    this.takeOrderInfo = parcel.readString();
                    break;
                case 49317:
                    this.moreUrl = parcel.readString();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void decode(ArchiveReader reader) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{reader}, this, patchRedirect, false, 1893)) {
            while (true) {
                int i = reader.nextFieldId();
                // Positive ids are fields, and zero or below ends the object. A missing id leaves
                // that string unchanged, and a repeated id keeps the last value read.
                if (i > 0) {
                    switch (i) {
                        case 26049:
                            this.takeOrderInfo = reader.readString();
                            break;
                        case 49317:
                            this.moreUrl = reader.readString();
                            break;
                        default:
                            // Skipping the value of an unknown id keeps the reader aligned on the
                            // next field id.
                            reader.skipValue();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{reader}, this, patchRedirect, false, 1893);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1894)) {
            // Example: with takeOrderInfo "x" and moreUrl null, the output is 26049, "x", 49317, a
            // null string, -1, and reading it back restores both values as written.
            parcel.writeInt(26049);
            parcel.writeString(this.takeOrderInfo);
            parcel.writeInt(49317);
            parcel.writeString(this.moreUrl);
            // End marker that stops the parcel constructor's loop.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1894);
    }

    @Override
    public int describeContents() {
        // Reports no special contents, such as file descriptors, to the Parcelable framework.
        return 0;
    }
}
