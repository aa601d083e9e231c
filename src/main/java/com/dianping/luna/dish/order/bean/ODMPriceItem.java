/*
 * Holds one price line, a title and an amount, both kept as strings, and converts it from an
 * Unarchiver and to and from an Android Parcel. DECODER supplies empty instances for archive
 * decoding, and decodeFields then sets title and amount by tag. writeToParcel writes each string
 * after its tag and ends with -1, which the private Parcel constructor, reached through CREATOR,
 * reads back. The tags must stay the same across these three methods. Guarded methods defer to
 * PatchProxy when changeQuickRedirect is set and PatchProxy.isSupport agrees.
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
 * amount is a String, so no numeric parsing or rounding happens in this class.
 */
public class ODMPriceItem implements Parcelable, Decodable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final DecodingFactory<ODMPriceItem> DECODER = new DecodingFactory<ODMPriceItem>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public ODMPriceItem[] createArray(int i){
            return changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 798) ? new ODMPriceItem[i] : (ODMPriceItem[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 798);
        }

        @Override
        public ODMPriceItem createInstance(int i) {
            // Only 8869 produces a new instance; other values return null.
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 799)) ? i == 8869 ? new ODMPriceItem() : null : (ODMPriceItem) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 799);
        }
    };
    public static final Creator<ODMPriceItem> CREATOR = new Creator<ODMPriceItem>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public ODMPriceItem createFromParcel(Parcel parcel) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, 961)) ? new ODMPriceItem(parcel) : (ODMPriceItem) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, 961);
        }

        @Override
        public ODMPriceItem[] newArray(int i) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 962)) ? new ODMPriceItem[i] : (ODMPriceItem[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 962);
        }
    };
    @SerializedName("amount")
    public String amount;
    @SerializedName("title")
    public String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void decodeFields(Unarchiver unarchiver) throws ArchiveException {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, changeQuickRedirect, false, 773)) {
            while (true) {
                // Loops until nextFieldHash returns 0 or less; a field not sent stays null, and an
                // unknown tag is passed to skipField.
                int i = unarchiver.nextFieldHash();
                if (i > 0) {
                    switch (i) {
                        case 18791:
                            this.amount = unarchiver.readString();
                            break;
                        case 14057:
                            this.title = unarchiver.readString();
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
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, changeQuickRedirect, false, 773);
        }
    }

    /**
     * Reads tag/value pairs until -1; both fields are strings, but the tag still decides which
     * field each string lands in, so swapping tags would swap title and amount.
     */
    private ODMPriceItem(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                switch (readInt) {
                    case 18791:
                        this.amount = parcel.readString();
                        break;
                    case 14057:
                        this.title = parcel.readString();
                        break;
                    default:
                        break;
                }
            } else {
                return;
            }
        }
    }

    public ODMPriceItem() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 774)) {
            // title goes first, but the reader relies on tags rather than order; for example,
            // 14057 then a string sets title.
            parcel.writeInt(14057);
            parcel.writeString(this.title);
            parcel.writeInt(18791);
            parcel.writeString(this.amount);
            // Terminator that stops the read loop in the Parcel constructor.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 774);
    }
}
