/*
 * Groups the extra-fee switches with two nested objects, the fee info and the selected SKU, and
 * converts the whole tree between archive and Parcel forms. decode reads the three booleans
 * directly and hands the two nested objects to the factories of ExtraFeeInfo and ExtraFeeSku.
 * writeToParcel writes tag/value pairs with the nested objects as Parcelables, and the private
 * constructor reads them back until -1. Each of these methods first defers to PatchProxy when the
 * static patchRedirect is set and a patch accepts the call.
 */
package com.dianping.luna.dish.setting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.dianping.holybase.util2.SingleClassLoader;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ExtraFee implements Parcelable, Decoding {
    /**
     * createInstance yields an ExtraFee only for type code 12660, the same number AuditAndExtraFee
     * uses as the key of its extraFee field.
     */
    public static final DecodingFactory<ExtraFee> archiveCreator = new DecodingFactory<ExtraFee>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public final ExtraFee[] createArray(int len) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(len)}, this, patchRedirect, false, 1914)) ? new ExtraFee[len] : (ExtraFee[]) PatchProxy.accessDispatch(new Object[]{new Integer(len)}, this, patchRedirect, false, 1914);
        }

        @Override
        public final ExtraFee createInstance(int type) {
            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(type)}, this, patchRedirect, false, 1915)) {
                if (type == 12660) {
                    return new ExtraFee();
                }
            } else {
                return (ExtraFee) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, patchRedirect, false, 1915);
            }
            return null;
        }
    };
    /**
     * Parcel factory: createFromParcel builds the object through the private constructor below.
     */
    public static final Parcelable.Creator<ExtraFee> CREATOR = new Parcelable.Creator<ExtraFee>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public final ExtraFee createFromParcel(Parcel in) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{in}, this, patchRedirect, false, 1951)) ? new ExtraFee(in) : (ExtraFee) PatchProxy.accessDispatch(new Object[]{in}, this, patchRedirect, false, 1951);
        }

        @Override
        public final ExtraFee[] newArray(int size) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1952)) ? new ExtraFee[size] : (ExtraFee[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1952);
        }
    };
    /**
     * Patch hook for decode and writeToParcel; the creators each keep their own.
     */
    public static ChangeQuickRedirect patchRedirect;
    @SerializedName(value = "extraFeeInfo")
    public ExtraFeeInfo extraFeeInfo;
    @SerializedName(value = "extraFeeOpen")
    public boolean extraFeeOpen;
    @SerializedName(value = "isSupport")
    public boolean isSupport;
    @SerializedName(value = "needSelect")
    public boolean needSelect;
    @SerializedName(value = "selectedSku")
    public ExtraFeeSku selectedSku;

    @Override
    public int describeContents() {
        return 0;
    }

    public ExtraFee() {
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1966)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1966);
            return;
        }
        while (true) {
            // Keys above zero select a field, and anything else ends the object. Booleans that are
            // not present stay false, and nested objects that are not present stay null.
            int i = unarchiver.readFieldKey();
            if (i > 0) {
                switch (i) {
                    case 7128:
                        this.needSelect = unarchiver.readBoolean();
                        break;
                    case 16620:
                        // The selected SKU is built through ExtraFeeSku.ARCHIVE_CREATOR and cast,
                        // so its fields follow ExtraFeeSku's own key table.
                        this.selectedSku = (ExtraFeeSku) unarchiver.readObject(ExtraFeeSku.ARCHIVE_CREATOR);
                        break;
                    case 33738:
                        this.extraFeeOpen = unarchiver.readBoolean();
                        break;
                    case 43430:
                        this.isSupport = unarchiver.readBoolean();
                        break;
                    case 52323:
                        // Key 52323 is also the type code ExtraFeeInfo.archiveCreator accepts.
                        this.extraFeeInfo = (ExtraFeeInfo) unarchiver.readObject(ExtraFeeInfo.archiveCreator);
                        break;
                    default:
                        // Skipping unknown values keeps the stream aligned on the next key.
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
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 1967)) {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 1967);
            return;
        }
        // With extraFeeOpen and isSupport true and needSelect false, the Parcel holds 33738, 1,
        // 16620, the SKU's parcelable data, 52323, the info's parcelable data, 43430, 1, 7128, 0,
        // -1.
        dest.writeInt(33738);
        dest.writeInt(this.extraFeeOpen ? 1 : 0);
        dest.writeInt(16620);
        dest.writeParcelable(this.selectedSku, flags);
        dest.writeInt(52323);
        dest.writeParcelable(this.extraFeeInfo, flags);
        dest.writeInt(43430);
        dest.writeInt(this.isSupport ? 1 : 0);
        dest.writeInt(7128);
        dest.writeInt(this.needSelect ? 1 : 0);
        // The terminator ends the private constructor's loop; the tags before it may come in any
        // order.
        dest.writeInt(-1);
    }

    // Reads tag/value pairs until the -1 terminator.
    private ExtraFee(Parcel in) {
        while (true) {
            switch (in.readInt()) {
                case -1:
                    return;
                case 7128:
                    // Only an int of 1 turns into true; 0 or any other value gives false.
                    this.needSelect = in.readInt() == 1;
                    break;
                case 16620:
                    // Each nested read mirrors a writeParcelable call in writeToParcel, so it
                    // depends on that class's own Parcel layout.
                    this.selectedSku = (ExtraFeeSku) in.readParcelable(new SingleClassLoader(ExtraFeeSku.class));
                    break;
                case 33738:
                    this.extraFeeOpen = in.readInt() == 1;
                    break;
                case 43430:
                    this.isSupport = in.readInt() == 1;
                    break;
                case 52323:
                    this.extraFeeInfo = (ExtraFeeInfo) in.readParcelable(new SingleClassLoader(ExtraFeeInfo.class));
                    break;
            }
        }
    }
}
