/*
 * Describes one refundable order: two integer ids, a title, a sub-order time string, and three
 * arrays of refundable SKUs, cart discounts and extra fees. decode fills these from an Unarchiver
 * by member hash and reads each array through its element type's archive factory. writeToParcel
 * emits tag-value pairs ended by -1, and the private Parcel constructor rebuilds the arrays with
 * each element type's CREATOR. The element classes must therefore support both paths for a
 * RefundOrder to round-trip. Guarded methods hand off to PatchProxy when patchRedirect is set and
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

public class RefundOrder implements Parcelable, Decodable {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Archive factory; create and newArray forward to the typed helpers below.
     */
    public static final DecodingFactory<RefundOrder> ARCHIVE_CREATOR = new DecodingFactory() {
        public static ChangeQuickRedirect patchRedirect;

        @Override // com.dianping.archive.DecodingFactory
        public Object create(int i) {
            return createInstance(i);
        }

        @Override // com.dianping.archive.DecodingFactory
        public Object[] newArray(int i) {
            return createArray(i);
        }

        public RefundOrder[] createArray(int i) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 841)) ? new RefundOrder[i] : (RefundOrder[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 841);
        }

        public RefundOrder createInstance(int i) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 842)) {
                return (RefundOrder) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 842);
            }
            // Only hash 17183 builds a RefundOrder; other hashes return null.
            if (i != 17183) {
                return null;
            }
            return new RefundOrder();
        }
    };
    /**
     * Parcel factory; createFromParcel runs the private constructor, which reads the tag stream
     * from writeToParcel.
     */
    public static final Parcelable.Creator<RefundOrder> CREATOR = new Parcelable.Creator() {
        public static ChangeQuickRedirect patchRedirect;

        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel parcel) {
            return createInstance(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int i) {
            return createArray(i);
        }

        public RefundOrder createInstance(Parcel parcel) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 997)) ? new RefundOrder(parcel) : (RefundOrder) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 997);
        }

        public RefundOrder[] createArray(int i) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 998)) ? new RefundOrder[i] : (RefundOrder[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 998);
        }
    };
    @SerializedName("orderGroupId")
    public int orderGroupId;
    @SerializedName("orderId")
    public int orderId;
    @SerializedName("orderTitle")
    public String orderTitle;
    /**
     * Each of the three arrays stays null when absent from the input, so code reading them cannot
     * assume a non-null array.
     */
    @SerializedName("refundOrderSkus")
    public RefundOrderSku[] refundOrderSkus;
    @SerializedName("refundableDishCartDiscnts")
    public RefundDishCartDiscnt[] refundableDishCartDiscnts;
    @SerializedName("refundableExtraFees")
    public RefundableExtraFee[] refundableExtraFees;
    /**
     * Kept exactly as the string received; nothing here parses it.
     */
    @SerializedName("subOrderTime")
    public String subOrderTime;

    @Override // com.dianping.archive.Decodable
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1140)) {
            // A seven-way dispatch through nested ifs: 17549 orderTitle, 19160
            // refundableExtraFees, 21137 refundOrderSkus, 38828 orderId, 48377
            // refundableDishCartDiscnts, 56237 subOrderTime, 56505 orderGroupId. Any other hash is
            // skipped, and a non-positive hash ends the loop.
            while (true) {
                int i = unarchiver.nextMemberHash();
                if (i <= 0) {
                    return;
                }
                if (i != 17549) {
                    if (i != 19160) {
                        if (i != 21137) {
                            if (i != 38828) {
                                if (i != 48377) {
                                    if (i != 56237) {
                                        if (i != 56505) {
                                            unarchiver.skipAny();
                                        } else {
                                            this.orderGroupId = unarchiver.readInt();
                                        }
                                    } else {
                                        this.subOrderTime = unarchiver.readString();
                                    }
                                } else {
                                    // Arrays are read with the element type's factory; its name
                                    // differs by class: ARCHIVE_CREATOR for RefundDishCartDiscnt,
                                    // archiveCreator for RefundOrderSku and RefundableExtraFee.
                                    this.refundableDishCartDiscnts = unarchiver.readArray(RefundDishCartDiscnt.ARCHIVE_CREATOR);
                                }
                            } else {
                                this.orderId = unarchiver.readInt();
                            }
                        } else {
                            this.refundOrderSkus = unarchiver.readArray(RefundOrderSku.archiveCreator);
                        }
                    } else {
                        this.refundableExtraFees = unarchiver.readArray(RefundableExtraFee.archiveCreator);
                    }
                } else {
                    this.orderTitle = unarchiver.readString();
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1140);
        }
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1141)) {
            // writeTypedArray writes each element without its class name, so the reader must
            // already know the element type. A null array is written as a -1 length and comes back
            // as null from createTypedArray.
            parcel.writeInt(21137);
            parcel.writeTypedArray(this.refundOrderSkus, i);
            parcel.writeInt(48377);
            parcel.writeTypedArray(this.refundableDishCartDiscnts, i);
            parcel.writeInt(19160);
            parcel.writeTypedArray(this.refundableExtraFees, i);
            parcel.writeInt(56505);
            parcel.writeInt(this.orderGroupId);
            parcel.writeInt(56237);
            parcel.writeString(this.subOrderTime);
            parcel.writeInt(17549);
            parcel.writeString(this.orderTitle);
            parcel.writeInt(38828);
            parcel.writeInt(this.orderId);
            // Terminator for the constructor loop; every field pair must be written before it.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1141);
    }

    /**
     * Empty instance returned by ARCHIVE_CREATOR before decode sets its fields.
     */
    public RefundOrder() {
    }

    /**
     * Tags may arrive in any order; for example 38828, 12, -1 gives orderId 12 and leaves every
     * array and string null.
     */
    private RefundOrder(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                switch (readInt) {
                    case 17549:
                        this.orderTitle = parcel.readString();
                        break;
                    case 19160:
                        // createTypedArray needs the element CREATOR because writeTypedArray
                        // stored no class names, so each tag must pair with the CREATOR of the
                        // type written under it.
                        this.refundableExtraFees = parcel.createTypedArray(RefundableExtraFee.CREATOR);
                        break;
                    case 21137:
                        this.refundOrderSkus = parcel.createTypedArray(RefundOrderSku.CREATOR);
                        break;
                    case 38828:
                        this.orderId = parcel.readInt();
                        break;
                    case 48377:
                        this.refundableDishCartDiscnts = parcel.createTypedArray(RefundDishCartDiscnt.CREATOR);
                        break;
                    case 56237:
                        this.subOrderTime = parcel.readString();
                        break;
                    case 56505:
                        this.orderGroupId = parcel.readInt();
                        break;
                }
            } else {
                return;
            }
        }
    }
}
