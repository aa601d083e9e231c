/*
 * Holds a reservation time window as two strings, reserveTimeStart and reserveTimeEnd, and moves
 * them through the archive decoder and Android parcels. decode fills them by member key from an
 * Unarchiver. writeToParcel and the private constructor exchange them as int tag and string pairs
 * closed by -1. The strings are stored and passed on as they arrive, and no format is checked or
 * parsed here.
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

public class ReservePeriod implements Parcelable, Decoding {
    /**
     * While null, guarded methods run their own bodies instead of PatchProxy dispatch.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * createInstance builds a ReservePeriod only for type 10587; any other type returns null.
     */
    public static final DecodingFactory<ReservePeriod> ARCHIVE_CREATOR = new DecodingFactory() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ReservePeriod createInstance(int type) {
            return (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 1965)) ? (ReservePeriod) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 1965) : type == 10587 ? new ReservePeriod() : null;
        }

        public ReservePeriod[] createArray(int size) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1964)) ? new ReservePeriod[size] : (ReservePeriod[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1964);
        }

        // Untyped factory entry points forward to the typed ones so the patch check stays in one
        // place.
        @Override
        public Object newInstance(int type) {
            return this.createInstance(type);
        }

        @Override
        public Object[] newArray(int size) {
            return this.createArray(size);
        }
    };
    /**
     * Creator for the Parcel path, delegating to the private tag-reading constructor.
     */
    public static final Parcelable.Creator<ReservePeriod> CREATOR = new Parcelable.Creator() {

        public static ChangeQuickRedirect changeQuickRedirect;

        public ReservePeriod parseFromParcel(Parcel in) {
            return (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 1922)) ? (ReservePeriod) PatchProxy.accessDispatch(new Object[]{in}, this, changeQuickRedirect, false, 1922) : new ReservePeriod(in);
        }

        public ReservePeriod[] createArray(int size) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1923)) ? new ReservePeriod[size] : (ReservePeriod[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1923);
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return this.parseFromParcel(in);
        }

        @Override
        public Object[] newArray(int size) {
            return this.createArray(size);
        }
    };

    @SerializedName("reserveTimeStart")
    public String reserveTimeStart;

    @SerializedName("reserveTimeEnd")
    public String reserveTimeEnd;

    /**
     * Reads members until readMemberKey returns 0 or less. Each known key fills one string, and
     * skipAny consumes any other key's value so following members stay aligned. A key that never
     * appears leaves its field null.
     */
    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1907)) {
            while (true) {
                int index = unarchiver.readMemberKey();
                if (index > 0) {
                    switch (index) {
                        case 2380:
                            this.reserveTimeStart = unarchiver.readString();
                            break;
                        case 44115:
                            this.reserveTimeEnd = unarchiver.readString();
                            break;
                        default:
                            unarchiver.skipAny();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1907);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the end time before the start time. The reader dispatches on tags, so this order need
     * not match its cases; start "a" and end "b" give 44115, "b", 2380, "a", -1. Null strings
     * round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 1908)) {
            dest.writeInt(44115);
            dest.writeString(this.reserveTimeEnd);
            dest.writeInt(2380);
            dest.writeString(this.reserveTimeStart);
            dest.writeInt(-1);
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 1908);
        }
    }

    // Fields arrive as tag/value pairs, terminated by -1.
    private ReservePeriod(Parcel in) {
        while (true) {
            // Every tag written above needs a case here. A tag with no case leaves its string
            // unread, and that string would then be read as the next tag.
            int marker = in.readInt();
            if (marker != -1) {
                switch (marker) {
                    case 2380:
                        this.reserveTimeStart = in.readString();
                        break;
                    case 44115:
                        this.reserveTimeEnd = in.readString();
                        break;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Used by the archive factory; decode fills the fields afterwards.
     */
    public ReservePeriod() {
    }
}
