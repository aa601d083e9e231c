/*
 * Holds five fee fields (id, name, count, current price and refund price) and converts them
 * between the Unarchiver archive format and an Android Parcel. decode fills fields by field hash
 * until it meets a non-positive hash. writeToParcel and the private Parcel constructor use
 * tag-value pairs closed by -1. The tags for count, currentPrice and refundPrice are the same
 * numbers used in RefundOrderSku. archiveCreator and CREATOR make instances for the two paths, and
 * the factory methods, decode and writeToParcel first offer each call to PatchProxy.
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

public class RefundableExtraFee implements Parcelable, Decodable {
    /**
     * Factory for the archive reader, with its own static patchRedirect that is independent of the
     * outer class's.
     */
    public static final DecodingFactory<RefundableExtraFee> archiveCreator = new DecodingFactory<RefundableExtraFee>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public RefundableExtraFee[] createArray(int i) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 1226)) ? new RefundableExtraFee[i] : (RefundableExtraFee[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 1226);
        }

        @Override
        public RefundableExtraFee createInstance(int i) {
            // Only 28434 yields a new, empty RefundableExtraFee; any other argument returns null.
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 1227)) ? i == 28434 ? new RefundableExtraFee() : null : (RefundableExtraFee) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 1227);
        }
    };
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Android's Parcel creator; createFromParcel hands the parcel to the private constructor.
     */
    public static final Creator<RefundableExtraFee> CREATOR = new Creator<RefundableExtraFee>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public RefundableExtraFee[] newArray(int i) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 1409)) ? new RefundableExtraFee[i] : (RefundableExtraFee[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 1409);
        }

        @Override
        public RefundableExtraFee createFromParcel(Parcel parcel) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 1408)) ? new RefundableExtraFee(parcel) : (RefundableExtraFee) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 1408);
        }
    };
    @SerializedName("count")
    public int count;
    @SerializedName("currentPrice")
    public String currentPrice;
    /**
     * The Java name differs from the JSON key id that Gson uses; decode and the parcel code use
     * tag 2363 for it.
     */
    @SerializedName("id")
    public int feeId;
    /**
     * Stored under the JSON key name and tag 61071, the same tag Region uses for its regionName
     * field.
     */
    @SerializedName("name")
    public String feeName;
    /**
     * Kept as the string received, like currentPrice; nothing here parses it or compares it with
     * currentPrice.
     */
    @SerializedName("refundPrice")
    public String refundPrice;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 980)) {
            // Reads tagged fields until the archive reports no further field.
            while (true) {
                int i = unarchiver.readFieldHash();
                // A hash of 0 or less ends decoding. For example, an archive carrying only hash
                // 25355 with the value 3 sets count to 3 and leaves feeId at 0 and the three
                // strings null.
                if (i > 0) {
                    switch (i) {
                        case 2363:
                            this.feeId = unarchiver.readInt();
                            break;
                        case 25355:
                            this.count = unarchiver.readInt();
                            break;
                        case 32006:
                            this.refundPrice = unarchiver.readString();
                            break;
                        case 48116:
                            this.currentPrice = unarchiver.readString();
                            break;
                        case 61071:
                            this.feeName = unarchiver.readString();
                            break;
                        default:
                            // Unknown hashes are skipped, so extra fields in the archive do not
                            // stop the known ones from being read.
                            unarchiver.skipField();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 980);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 981)) {
            // Each value is preceded by its tag; -1 ends the record.
            parcel.writeInt(2363);
            parcel.writeInt(this.feeId);
            parcel.writeInt(61071);
            // writeString accepts null, and readString in the constructor gives null back for it.
            parcel.writeString(this.feeName);
            parcel.writeInt(25355);
            parcel.writeInt(this.count);
            parcel.writeInt(48116);
            parcel.writeString(this.currentPrice);
            parcel.writeInt(32006);
            parcel.writeString(this.refundPrice);
            // The five pairs may come in any order, but -1 must be last, because the reader loops
            // until it meets it.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 981);
    }

    public RefundableExtraFee() {
    }

    /**
     * For example, the stream 2363, 9, 25355, 2, -1 sets feeId to 9 and count to 2 and leaves the
     * strings null.
     */
    private RefundableExtraFee(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                // Tags must match those writeToParcel writes, and each read must match the written
                // type, since a mismatch shifts every later read.
                switch (readInt) {
                    case 2363:
                        this.feeId = parcel.readInt();
                        break;
                    case 25355:
                        this.count = parcel.readInt();
                        break;
                    case 32006:
                        this.refundPrice = parcel.readString();
                        break;
                    case 48116:
                        this.currentPrice = parcel.readString();
                        break;
                    case 61071:
                        this.feeName = parcel.readString();
                        break;
                }
            } else {
                return;
            }
        }
    }
}
