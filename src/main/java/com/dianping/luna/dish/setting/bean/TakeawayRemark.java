/*
 * Carries takeaway remark settings, meaning three booleans, a text and a string list, and moves
 * them between JSON through the Gson SerializedName keys, the archive format read by decode, and
 * Android Parcels. In both binary forms each value is tagged with an int id, and the parcel
 * constructor and decode both dispatch on those tags, so values may arrive in any order. The
 * parcel form ends with -1. ARCHIVE_CREATOR hands out blank instances for decode to fill, CREATOR
 * rebuilds instances through the private parcel constructor, and the creator helpers, decode and
 * writeToParcel each give way to a Robust patch when one claims the call.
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

public class TakeawayRemark implements Parcelable, Decodable {
    // Robust hot-patch redirect; null unless a patch is loaded
    public static ChangeQuickRedirect patchRedirect;
    @SerializedName("isTakeaway")
    public boolean isTakeaway;
    @SerializedName("takeawayText")
    public String takeawayText;
    @SerializedName("allDietList")
    public String[] allDietList;
    @SerializedName("isSupport")
    public boolean isSupport;
    @SerializedName("needSelect")
    public boolean needSelect;
    public static final DecodableCreator<TakeawayRemark> ARCHIVE_CREATOR = new DecodableCreator() {
        public static ChangeQuickRedirect creatorRedirect;

        public TakeawayRemark[] createArray(int i) {
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1978))) ? new TakeawayRemark[i] : (TakeawayRemark[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1978);
        }

        public TakeawayRemark create(int i) {
            // Returns a blank instance only for id 47016; any other id gives null.
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1979))) ? i == 47016 ? new TakeawayRemark() : null : (TakeawayRemark) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1979);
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
    public static final Creator<TakeawayRemark> CREATOR = new Creator() {
        public static ChangeQuickRedirect creatorRedirect;

        public TakeawayRemark[] createArray(int i) {
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1930))) ? new TakeawayRemark[i] : (TakeawayRemark[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1930);
        }

        public TakeawayRemark fromParcel(Parcel parcel) {
            // Builds through the private parcel constructor unless the patch redirect takes the
            // call.
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{parcel}, this, creatorRedirect, false, 1929))) ? new TakeawayRemark(parcel) : (TakeawayRemark) PatchProxy.accessDispatch(new Object[]{parcel}, this, creatorRedirect, false, 1929);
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

    public TakeawayRemark() {
    }

    // The parcel holds (field id, value) pairs terminated by -1
    private TakeawayRemark(Parcel parcel) {
        while (true) {
            // Reads a tag, then its value, looping until the -1 that writeToParcel appends.
            switch (parcel.readInt()) {
                case -1:
                    return;
                case 3161:
                    // createStringArray returns null when a null array was written, so a null
                    // allDietList stays null.
                    this.allDietList = parcel.createStringArray();
                    break;
                case 7128:
                    // Booleans travel as ints: only 1 reads as true, and any other int reads as
                    // false.
                    this.needSelect = parcel.readInt() == 1;
                    break;
                case 35183:
                    this.isTakeaway = parcel.readInt() == 1;
                    break;
                case 43430:
                    this.isSupport = parcel.readInt() == 1;
                    break;
                case 44208:
                    // readString returns null when null was written, so takeawayText may come back
                    // null.
                    this.takeawayText = parcel.readString();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void decode(ArchiveReader reader) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{reader}, this, patchRedirect, false, 1886)) {
            while (true) {
                int i = reader.nextFieldId();
                // Positive ids are fields, and zero or below ends the object. Missing fields keep
                // their current values, and a repeated id keeps the last value read.
                if (i > 0) {
                    switch (i) {
                        case 7128:
                            this.needSelect = reader.readBoolean();
                            break;
                        case 3161:
                            this.allDietList = reader.readStringArray();
                            break;
                        case 35183:
                            this.isTakeaway = reader.readBoolean();
                            break;
                        case 43430:
                            this.isSupport = reader.readBoolean();
                            break;
                        case 44208:
                            this.takeawayText = reader.readString();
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
            PatchProxy.accessDispatchVoid(new Object[]{reader}, this, patchRedirect, false, 1886);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // lastFlag is the 1/0 form of needSelect: it starts at 1 and drops to 0 when needSelect is
        // false. isTakeaway and isSupport share flag.
        int lastFlag = 1;
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1887)) {
            int flag;
            // Example: with isTakeaway true, text "t", a null list, isSupport false and needSelect
            // true, the output is 35183,1, 44208,"t", 3161, a null array, 43430,0, 7128,1, -1.
            parcel.writeInt(35183);
            if (this.isTakeaway) {
                flag = 1;
            } else {
                flag = 0;
            }
            parcel.writeInt(flag);
            parcel.writeInt(44208);
            parcel.writeString(this.takeawayText);
            parcel.writeInt(3161);
            parcel.writeStringArray(this.allDietList);
            parcel.writeInt(43430);
            if (this.isSupport) {
                flag = 1;
            } else {
                flag = 0;
            }
            parcel.writeInt(flag);
            parcel.writeInt(7128);
            if (!this.needSelect) {
                lastFlag = 0;
            }
            parcel.writeInt(lastFlag);
            // End marker that stops the parcel constructor's loop.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1887);
    }

    @Override
    public int describeContents() {
        // Reports no special contents, such as file descriptors, to the Parcelable framework.
        return 0;
    }
}
