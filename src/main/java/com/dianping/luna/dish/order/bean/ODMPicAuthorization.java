/*
 * Holds an image authorization token with its time and moves them between an Unarchiver, an
 * Android Parcel and Gson-named fields. DECODER creates empty instances for archive decoding, and
 * decodeFields then fills token and time by tag. writeToParcel writes each field as a tag followed
 * by its value and ends with -1, and the private Parcel constructor, reached through CREATOR,
 * reads that back. The tags must match across these three methods. Guarded methods let PatchProxy
 * take the call when changeQuickRedirect is set and PatchProxy.isSupport agrees.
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

/**
 *
 * 图片认证token
 */
public class ODMPicAuthorization implements Parcelable, Decodable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final DecodingFactory<ODMPicAuthorization> DECODER = new DecodingFactory<ODMPicAuthorization>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public ODMPicAuthorization[] createArray(int i) {
            return changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1018) ? new ODMPicAuthorization[i] : (ODMPicAuthorization[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1018);
        }

        @Override
        public ODMPicAuthorization createInstance(int i) {
            // Only 35722 produces a new instance; any other value makes the factory return null.
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1019)) ? i == 35722 ? new ODMPicAuthorization() : null : (ODMPicAuthorization) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1019);
        }
    };
    public static final Creator<ODMPicAuthorization> CREATOR = new Creator<ODMPicAuthorization>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public ODMPicAuthorization createFromParcel(Parcel parcel) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, 826)) ? new ODMPicAuthorization(parcel) : (ODMPicAuthorization) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, 826);
        }

        @Override
        public ODMPicAuthorization[] newArray(int i) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 827)) ? new ODMPicAuthorization[i] : (ODMPicAuthorization[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 827);
        }
    };
    @SerializedName("time")
    public long time;
    @SerializedName("token")
    public String token;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void decodeFields(Unarchiver unarchiver) throws ArchiveException {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1397)) {
            while (true) {
                // Loops until nextFieldHash returns 0 or less; an unknown tag is passed to
                // skipField, so extra fields in the input do not stop token and time from
                // decoding.
                int i = unarchiver.nextFieldHash();
                if (i > 0) {
                    switch (i) {
                        case 50890:
                            this.time = unarchiver.readLong();
                            break;
                        case 52490:
                            this.token = unarchiver.readString();
                            break;
                        default:
                            unarchiver.skipField();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1397);
        }
    }

    /**
     * Reads tag/value pairs until -1; the tag decides whether a long or a string follows, so the
     * write order in writeToParcel does not matter here.
     */
    private ODMPicAuthorization(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                switch (readInt) {
                    case 50890:
                        this.time = parcel.readLong();
                        break;
                    case 52490:
                        this.token = parcel.readString();
                        break;
                    default:
                        break;
                }
            } else {
                return;
            }
        }
    }

    public ODMPicAuthorization() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 1398)) {
            // token is written before time, but because each value follows its own tag, the reader
            // does not depend on this order.
            parcel.writeInt(52490);
            parcel.writeString(this.token);
            parcel.writeInt(50890);
            parcel.writeLong(this.time);
            // Marks the end of this object's data for the read loop in the Parcel constructor.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 1398);
    }
}
