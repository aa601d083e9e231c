/*
 * Holds an integer refundCode with refundMsg and refundTitle strings, and converts them from the
 * archive format and to and from Android Parcels. decode maps member hashes from an Unarchiver to
 * the three fields. writeToParcel writes them as tag-value pairs ended by -1, and the private
 * constructor reads those pairs back in any order. ARCHIVE_CREATOR and CREATOR build instances for
 * each path, and every guarded method defers to PatchProxy when patchRedirect is set and
 * PatchProxy reports support.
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

public class RefundOrderResult implements Parcelable, Decodable {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Archive factory; create and newArray go through the typed helpers so each can be redirected
     * on its own.
     */
    public static final DecodingFactory<RefundOrderResult> ARCHIVE_CREATOR = new DecodingFactory() {
        public static ChangeQuickRedirect patchRedirect;

        @Override // com.dianping.archive.DecodingFactory
        public Object create(int i) {
            return createInstance(i);
        }

        @Override // com.dianping.archive.DecodingFactory
        public Object[] newArray(int i) {
            return createArray(i);
        }

        public RefundOrderResult[] createArray(int i) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 1152)) ? new RefundOrderResult[i] : (RefundOrderResult[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 1152);
        }

        public RefundOrderResult createInstance(int i) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 1153)) {
                return (RefundOrderResult) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 1153);
            }
            // 10960 is the only hash that yields an instance; anything else gives null.
            if (i != 10960) {
                return null;
            }
            return new RefundOrderResult();
        }
    };
    /**
     * Parcel factory; createFromParcel runs the private constructor over the tag stream.
     */
    public static final Parcelable.Creator<RefundOrderResult> CREATOR = new Parcelable.Creator() {
        public static ChangeQuickRedirect patchRedirect;

        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel parcel) {
            return createInstance(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int i) {
            return createArray(i);
        }

        public RefundOrderResult createInstance(Parcel parcel) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 1305)) ? new RefundOrderResult(parcel) : (RefundOrderResult) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 1305);
        }

        public RefundOrderResult[] createArray(int i) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 1306)) ? new RefundOrderResult[i] : (RefundOrderResult[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 1306);
        }
    };
    /**
     * Defaults to 0 when the input has no member for it; nothing in this class interprets the
     * value.
     */
    @SerializedName("refundCode")
    public int refundCode;
    @SerializedName("refundMsg")
    public String refundMsg;
    @SerializedName("refundTitle")
    public String refundTitle;

    @Override // com.dianping.archive.Decodable
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1277)) {
            // Hash 29032 reads refundCode, 51112 reads refundMsg and 60523 reads refundTitle.
            // Other hashes are skipped with skipAny, and a non-positive hash ends the loop.
            while (true) {
                int i = unarchiver.nextMemberHash();
                if (i <= 0) {
                    return;
                }
                if (i != 29032) {
                    if (i != 51112) {
                        if (i != 60523) {
                            unarchiver.skipAny();
                        } else {
                            this.refundTitle = unarchiver.readString();
                        }
                    } else {
                        this.refundMsg = unarchiver.readString();
                    }
                } else {
                    this.refundCode = unarchiver.readInt();
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1277);
        }
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1278)) {
            // Each value follows its tag so the constructor can match it. The strings go through
            // writeString, which also carries null, so readString returns null for a null message
            // or title.
            parcel.writeInt(29032);
            parcel.writeInt(this.refundCode);
            parcel.writeInt(51112);
            parcel.writeString(this.refundMsg);
            parcel.writeInt(60523);
            parcel.writeString(this.refundTitle);
            // End marker checked by the constructor loop.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1278);
    }

    /**
     * Bare instance for ARCHIVE_CREATOR; the strings hold null and refundCode holds 0 until
     * filled.
     */
    public RefundOrderResult() {
    }

    /**
     * Example: tags 29032, 2, -1 set refundCode to 2 and leave refundMsg and refundTitle null.
     */
    private RefundOrderResult(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                if (readInt != 29032) {
                    if (readInt != 51112) {
                        if (readInt == 60523) {
                            this.refundTitle = parcel.readString();
                        }
                    } else {
                        this.refundMsg = parcel.readString();
                    }
                } else {
                    this.refundCode = parcel.readInt();
                }
            } else {
                return;
            }
        }
    }
}
