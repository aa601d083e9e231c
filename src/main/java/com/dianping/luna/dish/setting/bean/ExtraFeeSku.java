/*
 * Holds one extra-fee item (an int skuId plus name and price strings) and moves it through two
 * formats. decode fills it from an Unarchiver stream keyed by member numbers. writeToParcel and
 * the private Parcel constructor round-trip it through an Android Parcel as int tag/value pairs
 * ended by -1. The same three tag numbers appear in decode, writeToParcel and the Parcel
 * constructor, so all three must agree on them.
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

public class ExtraFeeSku implements Parcelable, Decoding {
    /**
     * While this static stays null, every guarded method in the class runs its own body instead of
     * handing the call to PatchProxy.accessDispatch.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Archive factory: createInstance builds an empty ExtraFeeSku only when the requested type is
     * 512 and returns null for any other type, so callers must expect null.
     */
    public static final DecodingFactory<ExtraFeeSku> ARCHIVE_CREATOR = new DecodingFactory() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ExtraFeeSku createInstance(int type) {
            return (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 1834)) ? (ExtraFeeSku) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 1834) : type == 512 ? new ExtraFeeSku() : null;
        }

        public ExtraFeeSku[] createArray(int size) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1833)) ? new ExtraFeeSku[size] : (ExtraFeeSku[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1833);
        }

        // The untyped DecodingFactory entry points only forward to the typed methods, so the patch
        // check lives in one place.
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
     * Creator used to rebuild instances from a Parcel; parsing goes to the private constructor,
     * which reads the tag stream that writeToParcel produced.
     */
    public static final Parcelable.Creator<ExtraFeeSku> CREATOR = new Parcelable.Creator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ExtraFeeSku parseFromParcel(Parcel in) {
            return (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 1877)) ? (ExtraFeeSku) PatchProxy.accessDispatch(new Object[]{in}, this, changeQuickRedirect, false, 1877) : new ExtraFeeSku(in);
        }

        public ExtraFeeSku[] createArray(int size) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1878)) ? new ExtraFeeSku[size] : (ExtraFeeSku[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1878);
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

    @SerializedName("skuId")
    public int skuId;

    @SerializedName("name")
    public String name;

    @SerializedName("price")
    public String price;

    /**
     * Loops until readMemberKey returns 0 or less. Each known key fills one field, and skipAny
     * consumes the value of any other key so the stream stays aligned. A field whose key never
     * appears keeps its current value, which is 0 or null on a fresh instance.
     */
    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1865)) {
            while (true) {
                int index = unarchiver.readMemberKey();
                if (index > 0) {
                    switch (index) {
                        case 1596:
                            this.skuId = unarchiver.readInt();
                            break;
                        case 50613:
                            this.price = unarchiver.readString();
                            break;
                        case 61071:
                            this.name = unarchiver.readString();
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
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1865);
        }
    }

    /**
     * 0 means the parcel carries no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field is written as its tag and then its value, and -1 closes the record; for example
     * skuId 7 writes 1596, 7. A null name or price goes through writeString as null and reads back
     * as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 1866)) {
            dest.writeInt(1596);
            dest.writeInt(this.skuId);
            dest.writeInt(61071);
            dest.writeString(this.name);
            dest.writeInt(50613);
            dest.writeString(this.price);
            dest.writeInt(-1);
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 1866);
        }
    }

    // Fields arrive as tag/value pairs, terminated by -1.
    private ExtraFeeSku(Parcel in) {
        while (true) {
            // Tags may arrive in any order. Every tag written above needs a case here, because a
            // tag with no case leaves its value unread, and that value would then be taken as the
            // next tag.
            int marker = in.readInt();
            if (marker != -1) {
                switch (marker) {
                    case 1596:
                        this.skuId = in.readInt();
                        break;
                    case 50613:
                        this.price = in.readString();
                        break;
                    case 61071:
                        this.name = in.readString();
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
    public ExtraFeeSku() {
    }
}
