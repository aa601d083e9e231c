/*
 * Holds a fee's name and price as strings and converts them between archive and Parcel forms.
 * decode sets each string from the Unarchiver by field key. writeToParcel writes price then name
 * as tag/string pairs ended by -1, and the private constructor reads them back by tag.
 * archiveCreator serves nested archive reads such as ExtraFee's extraFeeInfo field, and CREATOR
 * serves Parcel reads. Each of these methods first hands the call to PatchProxy when the static
 * patchRedirect is set and a patch accepts it.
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

public class ExtraFeeInfo implements Parcelable, Decoding {

    /**
     * createInstance returns a new ExtraFeeInfo only for type code 52323, the key ExtraFee uses
     * for this object, and returns null for any other code.
     */
    public static final DecodingFactory<ExtraFeeInfo> archiveCreator = new DecodingFactory<ExtraFeeInfo>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public final ExtraFeeInfo[] createArray(int len) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(len)}, this, patchRedirect, false, 1920)) ? new ExtraFeeInfo[len] : (ExtraFeeInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(len)}, this, patchRedirect, false, 1920);
        }

        @Override
        public final ExtraFeeInfo createInstance(int type) {
            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(type)}, this, patchRedirect, false, 1921)) {
                if (type == 52323) {
                    return new ExtraFeeInfo();
                }
            } else {
                return (ExtraFeeInfo) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, patchRedirect, false, 1921);
            }
            return null;
        }
    };
    public static final Parcelable.Creator<ExtraFeeInfo> CREATOR = new Parcelable.Creator<ExtraFeeInfo>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public final ExtraFeeInfo createFromParcel(Parcel in) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{in}, this, patchRedirect, false, 1962)) ? new ExtraFeeInfo(in) : (ExtraFeeInfo) PatchProxy.accessDispatch(new Object[]{in}, this, patchRedirect, false, 1962);
        }

        @Override
        public final ExtraFeeInfo[] newArray(int size) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1963)) ? new ExtraFeeInfo[size] : (ExtraFeeInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1963);
        }
    };
    /**
     * Patch hook consulted by decode and writeToParcel before their own code runs.
     */
    public static ChangeQuickRedirect patchRedirect;
    @SerializedName(value = "name")
    public String name;
    /**
     * price is held as a string, and this class does no numeric parsing or checking of it.
     */
    @SerializedName(value = "price")
    public String price;

    @Override
    public int describeContents() {
        return 0;
    }

    public ExtraFeeInfo() {
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1902)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1902);
            return;
        }
        while (true) {
            // A key of zero or below ends the object, and a name or price that never appears stays
            // null.
            int i = unarchiver.readFieldKey();
            if (i > 0) {
                switch (i) {
                    case 50613:
                        this.price = unarchiver.readString();
                        break;
                    case 61071:
                        this.name = unarchiver.readString();
                        break;
                    default:
                        // An unknown key's value is skipped so the next key is read from the right
                        // position.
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
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 1903)) {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 1903);
            return;
        }
        // A fee named "Service" priced "2.00" is written as 50613, "2.00", 61071, "Service", -1.
        dest.writeInt(50613);
        dest.writeString(this.price);
        dest.writeInt(61071);
        dest.writeString(this.name);
        dest.writeInt(-1);
    }

    // Reads tag/value pairs until the -1 terminator.
    private ExtraFeeInfo(Parcel in) {
        // These tags equal decode's field keys; the reader matches each tag, so the
        // price-before-name order in writeToParcel is not required.
        while (true) {
            switch (in.readInt()) {
                case -1:
                    return;
                case 50613:
                    this.price = in.readString();
                    break;
                case 61071:
                    this.name = in.readString();
                    break;
            }
        }
    }
}
