/*
 * Holds the order-remark settings: an isSupported flag, a canSelect flag, the full remark list and
 * the selected remarks. decode fills these from an Unarchiver by member key. The Parcel path
 * writes them as int tag/value pairs closed by -1, storing both booleans as the ints 1 or 0 and
 * both string arrays through Parcel's array methods. Its archive factory accepts type 10329, the
 * same number MoreDetails uses as the key for this member.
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

public class OrderRemarkConfig implements Parcelable, Decoding {
    /**
     * While null, guarded methods skip PatchProxy and run their own bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * createInstance builds an instance only for type 10329; any other type yields null.
     */
    public static final DecodingFactory<OrderRemarkConfig> ARCHIVE_CREATOR = new DecodingFactory() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public OrderRemarkConfig createInstance(int type) {
            return (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 1932)) ? (OrderRemarkConfig) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 1932) : type == 10329 ? new OrderRemarkConfig() : null;
        }

        public OrderRemarkConfig[] createArray(int size) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1931)) ? new OrderRemarkConfig[size] : (OrderRemarkConfig[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1931);
        }

        // Forwards to the typed methods so the patch check is done once.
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
     * Creator for the Parcel path; the private constructor parses the tags.
     */
    public static final Parcelable.Creator<OrderRemarkConfig> CREATOR = new Parcelable.Creator() {

        public static ChangeQuickRedirect changeQuickRedirect;

        public OrderRemarkConfig parseFromParcel(Parcel in) {
            return (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 1980)) ? (OrderRemarkConfig) PatchProxy.accessDispatch(new Object[]{in}, this, changeQuickRedirect, false, 1980) : new OrderRemarkConfig(in);
        }

        public OrderRemarkConfig[] createArray(int size) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1981)) ? new OrderRemarkConfig[size] : (OrderRemarkConfig[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1981);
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

    @SerializedName("isSupported")
    public boolean isSupported;

    @SerializedName("allRemarks")
    public String[] allRemarks;

    @SerializedName("selectedRemarks")
    public String[] selectedRemarks;

    @SerializedName("canSelect")
    public boolean canSelect;

    /**
     * Reads members until readMemberKey returns 0 or less. Flags use readBoolean and the lists use
     * readStringArray, while skipAny consumes unknown keys. A key that never appears leaves its
     * field at false or null.
     */
    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1842)) {
            while (true) {
                int index = unarchiver.readMemberKey();
                if (index > 0) {
                    switch (index) {
                        case 5708:
                            this.selectedRemarks = unarchiver.readStringArray();
                            break;
                        case 21419:
                            this.isSupported = unarchiver.readBoolean();
                            break;
                        case 34294:
                            this.canSelect = unarchiver.readBoolean();
                            break;
                        case 51963:
                            this.allRemarks = unarchiver.readStringArray();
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
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1842);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as an int after its tag, with 1 for true and 0 for false, because
     * the reader only treats 1 as true. For example, isSupported true writes 21419, 1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 1843)) {
            int i;
            int i2;
            dest.writeInt(21419);
            if (this.isSupported) {
                i = 1;
            } else {
                i = 0;
            }
            dest.writeInt(i);
            dest.writeInt(51963);
            // writeStringArray stores the length before the elements (-1 for null), which lets
            // createStringArray rebuild the array, including a null one.
            dest.writeStringArray(this.allRemarks);
            dest.writeInt(5708);
            dest.writeStringArray(this.selectedRemarks);
            dest.writeInt(34294);
            if (this.canSelect) {
                i2 = 1;
            } else {
                i2 = 0;
            }
            dest.writeInt(i2);
            // -1 ends the record; the constructor stops reading at this marker.
            dest.writeInt(-1);
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 1843);
        }
    }

    // Fields arrive as tag/value pairs, terminated by -1.
    private OrderRemarkConfig(Parcel in) {
        while (true) {
            // Tags may arrive in any order. Every tag written above needs a case, since an
            // unmatched tag leaves its value unread, and that value would then be read as the next
            // tag.
            int marker = in.readInt();
            if (marker != -1) {
                switch (marker) {
                    case 5708:
                        this.selectedRemarks = in.createStringArray();
                        break;
                    case 21419:
                        // z is declared under this case label but stays in scope for the next one.
                        // Each case assigns it before reading it, so no value carries over between
                        // the two.
                        boolean z;
                        // Only exactly 1 reads as true; any other int, such as 0, gives false.
                        if (in.readInt() == 1) {
                            z = true;
                        } else {
                            z = false;
                        }
                        this.isSupported = z;
                        break;
                    case 34294:
                        if (in.readInt() == 1) {
                            z = true;
                        } else {
                            z = false;
                        }
                        this.canSelect = z;
                        break;
                    case 51963:
                        this.allRemarks = in.createStringArray();
                        break;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Empty instance for the archive factory; decode fills it.
     */
    public OrderRemarkConfig() {
    }
}
