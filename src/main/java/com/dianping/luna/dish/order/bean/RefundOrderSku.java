/*
 * Holds one item line of a refund order (id, name, count, current and refund prices, spec
 * attributes, set-meal contents and flag, and a hint label) and converts it to and from two binary
 * forms. decode fills the fields from an Unarchiver archive by field hash. writeToParcel and the
 * private Parcel constructor exchange tag-value pairs closed by -1 for Android Parcel transfer.
 * archiveCreator and CREATOR are the entry points those two mechanisms use to make instances and
 * arrays. The factory methods, decode and writeToParcel each first offer the call to PatchProxy,
 * and run their own body only when no patch takes it.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.dianping.holybase.util2.SingleClassLoader;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RefundOrderSku implements Parcelable, Decodable {
    /**
     * Factory for the archive reader. Its patchRedirect is a separate static from the outer
     * class's and governs only createArray and createInstance.
     */
    public static final DecodingFactory<RefundOrderSku> archiveCreator = new DecodingFactory<RefundOrderSku>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public RefundOrderSku[] createArray(int i) {
            // Unpatched, this returns an array of i slots, all null.
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 745)) ? new RefundOrderSku[i] : (RefundOrderSku[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 745);
        }

        @Override
        public RefundOrderSku createInstance(int i) {
            // Answers only for 21784, with an empty RefundOrderSku; any other value returns null.
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 746)) ? i == 21784 ? new RefundOrderSku() : null : (RefundOrderSku) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 746);
        }
    };
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Android's Parcel creator; createFromParcel delegates to the private constructor, which reads
     * tags until -1.
     */
    public static final Creator<RefundOrderSku> CREATOR = new Creator<RefundOrderSku>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public RefundOrderSku[] newArray(int i) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 914)) ? new RefundOrderSku[i] : (RefundOrderSku[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 914);
        }

        @Override
        public RefundOrderSku createFromParcel(Parcel parcel) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 913)) ? new RefundOrderSku(parcel) : (RefundOrderSku) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 913);
        }
    };
    /**
     * An int, so it reads 0 both when the field was absent and when the count is truly zero.
     */
    @SerializedName("count")
    public int count;
    /**
     * Prices are kept as the strings received; nothing in this class parses, rounds or validates
     * them.
     */
    @SerializedName("currentPrice")
    public String currentPrice;
    /**
     * Nested object, decoded through ODMOrderHintLabel.ARCHIVE_CREATOR or read back from a parcel;
     * null when not sent.
     */
    @SerializedName("hintLabel")
    public ODMOrderHintLabel hintLabel;
    @SerializedName("refundPrice")
    public String refundPrice;
    /**
     * Read and written as a plain int. This class gives its values no meaning and does not tie it
     * to setMealSkus.
     */
    @SerializedName("setMealFlag")
    public int setMealFlag;
    /**
     * Null when absent; otherwise an array of strings, possibly empty.
     */
    @SerializedName("setMealSkus")
    public String[] setMealSkus;
    @SerializedName("skuId")
    public int skuId;
    @SerializedName("skuName")
    public String skuName;
    @SerializedName("specAttr")
    public String[] specAttr;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1212)) {
            // Reads tagged fields until the archive reports no further field.
            while (true) {
                int i = unarchiver.readFieldHash();
                if (i > 0) {
                    switch (i) {
                        case 1596:
                            this.skuId = unarchiver.readInt();
                            break;
                        case 8027:
                            // The nested label is decoded by its own creator, which reads that
                            // object's fields before this loop resumes with the next hash.
                            this.hintLabel = (ODMOrderHintLabel) unarchiver.readObject(ODMOrderHintLabel.ARCHIVE_CREATOR);
                            break;
                        case 25355:
                            this.count = unarchiver.readInt();
                            break;
                        case 32006:
                            this.refundPrice = unarchiver.readString();
                            break;
                        case 34026:
                            // On the archive path both string-array fields use readStringArray; on
                            // the parcel path they use createStringArray instead.
                            this.setMealSkus = unarchiver.readStringArray();
                            break;
                        case 36601:
                            this.skuName = unarchiver.readString();
                            break;
                        case 43898:
                            this.setMealFlag = unarchiver.readInt();
                            break;
                        case 48116:
                            this.currentPrice = unarchiver.readString();
                            break;
                        case 53451:
                            this.specAttr = unarchiver.readStringArray();
                            break;
                        default:
                            // Skipping unknown hashes lets an archive that has more fields than
                            // this class still decode, and the known fields are kept.
                            unarchiver.skipField();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1212);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1213)) {
            // Each value is preceded by its tag; -1 ends the record.
            parcel.writeInt(1596);
            parcel.writeInt(this.skuId);
            parcel.writeInt(36601);
            parcel.writeString(this.skuName);
            parcel.writeInt(25355);
            parcel.writeInt(this.count);
            parcel.writeInt(48116);
            parcel.writeString(this.currentPrice);
            parcel.writeInt(53451);
            // writeStringArray stores the length before the elements, and a null array is written
            // as length -1, so the reader gets null back rather than an empty array.
            parcel.writeStringArray(this.specAttr);
            parcel.writeInt(8027);
            parcel.writeParcelable(this.hintLabel, i);
            parcel.writeInt(34026);
            parcel.writeStringArray(this.setMealSkus);
            parcel.writeInt(43898);
            parcel.writeInt(this.setMealFlag);
            parcel.writeInt(32006);
            parcel.writeString(this.refundPrice);
            // After the nine pairs, -1 tells the private constructor to stop. The writing order
            // need not match its switch, because each value is found by its tag.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1213);
    }

    public RefundOrderSku() {
    }

    /**
     * Loops reading an int tag, then its value. For example, the stream 1596, 42, -1 sets skuId to
     * 42 and leaves every other field at 0 or null.
     */
    private RefundOrderSku(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                switch (readInt) {
                    case 1596:
                        this.skuId = parcel.readInt();
                        break;
                    case 8027:
                        // readParcelable needs a class loader that can find ODMOrderHintLabel, the
                        // class writeParcelable recorded.
                        this.hintLabel = (ODMOrderHintLabel) parcel.readParcelable(new SingleClassLoader(ODMOrderHintLabel.class));
                        break;
                    case 25355:
                        this.count = parcel.readInt();
                        break;
                    case 32006:
                        this.refundPrice = parcel.readString();
                        break;
                    case 34026:
                        // createStringArray builds a new array from the stored length, and gives
                        // null for the -1 length used for a null array.
                        this.setMealSkus = parcel.createStringArray();
                        break;
                    case 36601:
                        this.skuName = parcel.readString();
                        break;
                    case 43898:
                        this.setMealFlag = parcel.readInt();
                        break;
                    case 48116:
                        this.currentPrice = parcel.readString();
                        break;
                    case 53451:
                        this.specAttr = parcel.createStringArray();
                        break;
                }
            } else {
                return;
            }
        }
    }
}
