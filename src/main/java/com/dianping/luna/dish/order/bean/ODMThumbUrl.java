/*
 * Holds one thumbnail URL string and converts it to and from two binary forms. The first is the
 * archive stream that decode reads through an Unarchiver; the second is an Android Parcel written
 * by writeToParcel and read back by the private Parcel constructor. In both forms an integer field
 * key comes before each value, and the reader switches on that key until it meets a terminator.
 * archiveCreator and CREATOR are the static factories that build instances and arrays for those
 * two paths.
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

public class ODMThumbUrl implements Parcelable, Decodable {
    /**
     * Guards decode and writeToParcel: while null they run their own bodies; when set and
     * PatchProxy.isSupport accepts the call, PatchProxy runs it instead.
     */
    public static ChangeQuickRedirect patchRedirect;

    @SerializedName("thumbUrl")
    public String thumbUrl;

    /**
     * newInstance and newArray forward to create and createArray, so the patch check lives only in
     * those two helpers.
     */
    public static final DecodingFactory<ODMThumbUrl> archiveCreator = new DecodingFactory<ODMThumbUrl>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ODMThumbUrl newInstance(int tag) {
            return create(tag);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public ODMThumbUrl[] createArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1257)) {
                return (ODMThumbUrl[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1257);
            } else {
                return new ODMThumbUrl[size];
            }
        }

        public ODMThumbUrl create(int tag) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(tag)}, this, patchRedirect, false, 1258)) {
                return (ODMThumbUrl) PatchProxy.accessDispatch(new Object[]{new Integer(tag)}, this, patchRedirect, false, 1258);
            } else if (tag == 36635) {
                return new ODMThumbUrl();
            }
            return null;
        }
    };

    /**
     * createFromParcel goes through readFromParcel so the patch check runs before the private
     * constructor is reached.
     */
    public static final Parcelable.Creator<ODMThumbUrl> CREATOR = new Parcelable.Creator<ODMThumbUrl>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ODMThumbUrl createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public ODMThumbUrl[] newArray(int size) {
            return createArray(size);
        }

        public ODMThumbUrl readFromParcel(Parcel parcel) {
            if (patchRedirect != null &&
                    PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 1388)) {
                return (ODMThumbUrl) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 1388);
            }
            return new ODMThumbUrl(parcel);
        }

        public ODMThumbUrl[] createArray(int size) {
            if (patchRedirect != null &&
                    PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1389)) {
                return (ODMThumbUrl[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1389);
            }
            return new ODMThumbUrl[size];
        }
    };

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect != null &&
                PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 943)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 943);
            return;
        }
        // Ends when readFieldKey returns zero or less; a stream with no fields leaves thumbUrl
        // null.
        while (true) {
            int key = unarchiver.readFieldKey();
            if (key <= 0)
                break;
            switch (key) {
                case 50918: // thumbUrl
                    thumbUrl = unarchiver.readString();
                    break;
                // Keys this class has no case for are handed to skipAny instead of being stored,
                // and the loop then reads the next key.
                default:
                    unarchiver.skipAny();
                    break;
            }
        }
    }

    public void writeToParcel(Parcel out, int flags) {
        if (patchRedirect != null &&
                PatchProxy.isSupport(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 944)) {
            PatchProxy.accessDispatchVoid(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 944);
            return;
        }
        // Each field is written as its key and then its value, and -1 closes the list. For
        // thumbUrl "a" the parcel holds 50918, "a", -1: the constructor reads 50918, stores "a",
        // then reads -1 and stops.
        out.writeInt(50918);
        out.writeString(thumbUrl);
        out.writeInt(-1);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Used by archiveCreator.create; thumbUrl stays null until decode or a caller sets it.
     */
    public ODMThumbUrl() {

    }

    /**
     * Mirrors writeToParcel and loops until the -1 terminator, so any key added there needs a
     * matching case here.
     */
    private ODMThumbUrl(Parcel in) {
        while (true) {
            int key = in.readInt();
            if (key == -1)
                break;
            switch (key) {
                case 50918: // thumbUrl
                    thumbUrl = in.readString();
                    break;
                default:
                    break;
            }
        }
    }
}
