/*
 * Carries an actId, a spuId and a nested RefundOrderSku, and converts them from the archive format
 * and to and from Android Parcels. decode reads member hashes from an Unarchiver and builds the
 * sku through RefundOrderSku.archiveCreator. writeToParcel writes tag-value pairs closed by -1,
 * and the private constructor reads them back, resolving the sku with a SingleClassLoader.
 * RefundOrder reads arrays of this type through ARCHIVE_CREATOR and CREATOR. Each guarded method
 * defers to PatchProxy when patchRedirect is set and PatchProxy reports support.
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

public class RefundDishCartDiscnt implements Parcelable, Decodable {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Archive factory that RefundOrder.decode passes to readArray; create and newArray forward to
     * the typed helpers.
     */
    public static final DecodingFactory<RefundDishCartDiscnt> ARCHIVE_CREATOR = new DecodingFactory() {
        public static ChangeQuickRedirect patchRedirect;

        @Override // com.dianping.archive.DecodingFactory
        public Object create(int i) {
            return createInstance(i);
        }

        @Override // com.dianping.archive.DecodingFactory
        public Object[] newArray(int i) {
            return createArray(i);
        }

        public RefundDishCartDiscnt[] createArray(int i) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 899)) ? new RefundDishCartDiscnt[i] : (RefundDishCartDiscnt[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 899);
        }

        public RefundDishCartDiscnt createInstance(int i) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 900)) {
                return (RefundDishCartDiscnt) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 900);
            }
            // 6677 is the only accepted hash; any other value yields null.
            if (i != 6677) {
                return null;
            }
            return new RefundDishCartDiscnt();
        }
    };
    /**
     * Parcel factory that RefundOrder's constructor hands to createTypedArray; each element is
     * built through the private constructor.
     */
    public static final Parcelable.Creator<RefundDishCartDiscnt> CREATOR = new Parcelable.Creator() {
        public static ChangeQuickRedirect patchRedirect;

        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel parcel) {
            return createInstance(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int i) {
            return createArray(i);
        }

        public RefundDishCartDiscnt createInstance(Parcel parcel) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 732)) ? new RefundDishCartDiscnt(parcel) : (RefundDishCartDiscnt) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 732);
        }

        public RefundDishCartDiscnt[] createArray(int i) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 733)) ? new RefundDishCartDiscnt[i] : (RefundDishCartDiscnt[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 733);
        }
    };
    @SerializedName("actId")
    public int actId;
    /**
     * Nested object; null when the input has no sku member.
     */
    @SerializedName("sku")
    public RefundOrderSku sku;
    @SerializedName("spuId")
    public int spuId;

    @Override // com.dianping.archive.Decodable
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1183)) {
            // Hash 17660 reads sku as a nested object, 19477 reads spuId and 46831 reads actId;
            // other hashes are skipped, and the first non-positive hash stops the loop.
            while (true) {
                int i = unarchiver.nextMemberHash();
                if (i <= 0) {
                    return;
                }
                if (i != 17660) {
                    if (i != 19477) {
                        if (i != 46831) {
                            unarchiver.skipAny();
                        } else {
                            this.actId = unarchiver.readInt();
                        }
                    } else {
                        this.spuId = unarchiver.readInt();
                    }
                } else {
                    // The sku is built by RefundOrderSku's own archive factory, so that class
                    // defines its nested layout.
                    this.sku = unarchiver.readObject(RefundOrderSku.archiveCreator);
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1183);
        }
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1184)) {
            // Written in the order actId, spuId, sku, then -1. The constructor dispatches by tag,
            // so a change here only requires the tags to stay in step with it.
            parcel.writeInt(46831);
            parcel.writeInt(this.actId);
            parcel.writeInt(19477);
            parcel.writeInt(this.spuId);
            parcel.writeInt(17660);
            // writeParcelable records the sku's class along with its data, which readParcelable
            // needs to rebuild it; a null sku is written as null and read back as null.
            parcel.writeParcelable(this.sku, i);
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1184);
    }

    /**
     * Empty instance handed out by ARCHIVE_CREATOR.createInstance before decode fills it.
     */
    public RefundDishCartDiscnt() {
    }

    /**
     * Example: tags 46831, 5, 19477, 9, -1 set actId to 5 and spuId to 9 and leave sku null.
     */
    private RefundDishCartDiscnt(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                if (readInt != 17660) {
                    if (readInt != 19477) {
                        if (readInt == 46831) {
                            this.actId = parcel.readInt();
                        }
                    } else {
                        this.spuId = parcel.readInt();
                    }
                } else {
                    // The loader passed is bound to RefundOrderSku, the type that writeToParcel
                    // stores under tag 17660.
                    this.sku = (RefundOrderSku) parcel.readParcelable(new SingleClassLoader(RefundOrderSku.class));
                }
            } else {
                return;
            }
        }
    }
}
