/*
 * Carries a pair of opening-time strings, start and end, and converts them between archive and
 * Parcel forms. decode fills the two fields from an Unarchiver by field key. writeToParcel emits
 * them as tag/value pairs closed by -1, and the private constructor used by CREATOR reads those
 * pairs back. archiveCreator supplies instances for nested archive reads. Each of these methods
 * first defers to PatchProxy when the static patchRedirect is set and a patch accepts the call.
 */
package com.dianping.luna.dish.setting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BusinessPeriod implements Parcelable, Decoding {
    /**
     * createInstance returns a new BusinessPeriod only for type code 11220; any other code yields
     * null.
     */
    public static final DecodingFactory<BusinessPeriod> archiveCreator = new DecodingFactory<BusinessPeriod>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public final BusinessPeriod[] createArray(int len) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(len)}, this, patchRedirect, false, 1856)) ? new BusinessPeriod[len] : (BusinessPeriod[]) PatchProxy.accessDispatch(new Object[]{new Integer(len)}, this, patchRedirect, false, 1856);
        }

        @Override
        public final BusinessPeriod createInstance(int type) {
            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(type)}, this, patchRedirect, false, 1857)) {
                if (type == 11220) {
                    return new BusinessPeriod();
                }
            } else {
                return (BusinessPeriod) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, patchRedirect, false, 1857);
            }
            return null;
        }
    };
    /**
     * createFromParcel delegates to the private constructor, and newArray only sizes an array for
     * Parcel array reads.
     */
    public static final Parcelable.Creator<BusinessPeriod> CREATOR = new Parcelable.Creator<BusinessPeriod>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public final BusinessPeriod createFromParcel(Parcel in) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{in}, this, patchRedirect, false, 1827)) ? new BusinessPeriod(in) : (BusinessPeriod) PatchProxy.accessDispatch(new Object[]{in}, this, patchRedirect, false, 1827);
        }

        @Override
        public final BusinessPeriod[] newArray(int size) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1828)) ? new BusinessPeriod[size] : (BusinessPeriod[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1828);
        }
    };
    /**
     * Patch hook for this class's own methods; each creator above has a separate hook of its own.
     */
    public static ChangeQuickRedirect patchRedirect;
    @SerializedName(value = "openingTimeEnd")
    public String openingTimeEnd;
    @SerializedName(value = "openingTimeStart")
    public String openingTimeStart;

    @Override
    public int describeContents() {
        return 0;
    }

    public BusinessPeriod() {
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // When a patch accepts the call, it performs the decode and the key loop never runs.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1870)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1870);
            return;
        }
        while (true) {
            // A key of zero or below ends the object, and a field whose key never appears stays
            // null.
            int i = unarchiver.readFieldKey();
            if (i > 0) {
                switch (i) {
                    case 21072:
                        this.openingTimeEnd = unarchiver.readString();
                        break;
                    case 41544:
                        this.openingTimeStart = unarchiver.readString();
                        break;
                    default:
                        // Skipping the value of an unknown key keeps the stream aligned for the
                        // next readFieldKey.
                        unarchiver.skipAny();
                        break;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 1871)) {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 1871);
            return;
        }
        // Start is written before end, but the reader dispatches on each tag, so the order is
        // free. A period from "09:00" to "21:00" goes out as 41544, "09:00", 21072, "21:00", -1.
        dest.writeInt(41544);
        dest.writeString(this.openingTimeStart);
        dest.writeInt(21072);
        dest.writeString(this.openingTimeEnd);
        // This terminator ends the private constructor's loop; without it, reading would run on
        // past the object.
        dest.writeInt(-1);
    }

    // Reads tag/value pairs until the -1 terminator.
    private BusinessPeriod(Parcel in) {
        // writeString and readString carry null through, so a null start or end comes back as
        // null.
        while (true) {
            switch (in.readInt()) {
                case -1:
                    return;
                case 21072:
                    this.openingTimeEnd = in.readString();
                    break;
                case 41544:
                    this.openingTimeStart = in.readString();
                    break;
            }
        }
    }
}
