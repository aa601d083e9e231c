/*
 * Carries one change record on an order, such as a refund, by adding refund fields and an int type
 * to the fields inherited from ODMOrderGroupInfoItem. The record is filled in one of two ways.
 * ARCHIVE_CREATOR4 builds an empty instance and decodeFields then reads archive fields by integer
 * key. writeToParcel and the private Parcel constructor move the same fields through a Parcel as
 * tag/value pairs that end in -1. Each overridden method and creator method first checks its
 * static Robust redirect and, when PatchProxy.isSupport accepts the call, hands it to PatchProxy
 * instead of running its own body.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Adds the refund-specific fields. orderTitle, orderCreateTime, orderViewId, remark and dishes are
 * not declared here, so they come from ODMOrderGroupInfoItem and are also filled by this class's
 * decode and parcel code.
 */
public class ODMOrderChangeInfo extends ODMOrderGroupInfoItem {
    /**
     * While this is null, every guarded method runs its own body. Once it is set, each method
     * passes its arguments and its own fixed index to PatchProxy.isSupport to decide whether to
     * dispatch instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Read with readInt from both the archive and the parcel. This class does not interpret the
     * value.
     */
    @SerializedName("type")
    public int type;

    @SerializedName("refundProcess")
    public int refundProcess;

    @SerializedName("refundId")
    public String refundId;

    @SerializedName("refundDesc")
    public String refundDesc;

    /**
     * Kept as the String the source supplies. Nothing here parses it as a number.
     */
    @SerializedName("refundAmount")
    public String refundAmount;
    /**
     * ODMOrderDetail uses this factory to decode its changedInfos array. The archive code calls
     * createArray for the array and createInstance for each element.
     */
    public static final DecodingFactory<ODMOrderChangeInfo> ARCHIVE_CREATOR4 = new DecodingFactory<ODMOrderChangeInfo>() { // from class: com.dianping.luna.dish.order.bean.ODMOrderChangeInfo.1
        public static ChangeQuickRedirect patchRedirect;

        @Override // com.dianping.archive.DecodingFactory
        public ODMOrderChangeInfo[] createArray(int size) {
            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 932)) {
                return new ODMOrderChangeInfo[size];
            }
            return (ODMOrderChangeInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 932);
        }

        @Override // com.dianping.archive.DecodingFactory
        public ODMOrderChangeInfo createInstance(int hash) {
            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(hash)}, this, patchRedirect, false, 933)) {
                // An instance is returned only for this one hash. For example,
                // createInstance(23143) gives a fresh empty ODMOrderChangeInfo, while any other
                // value gives null.
                return hash == 23143 ? new ODMOrderChangeInfo() : null;
            }
            return (ODMOrderChangeInfo) PatchProxy.accessDispatch(new Object[]{new Integer(hash)}, this, patchRedirect, false, 933);
        }
    };

    @Override // com.dianping.luna.dish.order.bean.ODMOrderGroupInfoItem
    public void decodeFields(Unarchiver unarchiver) throws ArchiveException {
        int field;
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, changeQuickRedirect, false, 805)) {
            // Reads keys until nextField returns 0 or less. Fields may arrive in any order, and a
            // key that appears twice keeps its last value.
            while ((field = unarchiver.nextField()) > 0) {
                switch (field) {
                    // orderCreateTime is an inherited field. It is decoded here because this
                    // method overrides the parent's decodeFields rather than calling it.
                    case 49587:
                        this.orderCreateTime = unarchiver.readString();
                        break;
                    case 56950:
                        this.orderViewId = unarchiver.readString();
                        break;
                    case 11862:
                        this.refundProcess = unarchiver.readInt();
                        break;
                    case 17549:
                        this.orderTitle = unarchiver.readString();
                        break;
                    case 38779:
                        this.refundId = unarchiver.readString();
                        break;
                    case 32239:
                        // Each element of the dishes array is built and decoded through
                        // ODMDishItem's own archive factory.
                        this.dishes = unarchiver.readArray(ODMDishItem.archiveCreator);
                        break;
                    case 15887:
                        this.remark = unarchiver.readString();
                        break;
                    case 41604:
                        this.refundDesc = unarchiver.readString();
                        break;
                    case 882:
                        this.type = unarchiver.readInt();
                        break;
                    case 63850:
                        this.refundAmount = unarchiver.readString();
                        break;
                    default:
                        // An unknown key still has its value consumed, so the next nextField call
                        // lands on a key and not on leftover data.
                        unarchiver.skipAny();
                        break;
                }
            }
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, changeQuickRedirect, false, 805);
    }

    @Override // com.dianping.luna.dish.order.bean.ODMOrderGroupInfoItem, android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // com.dianping.luna.dish.order.bean.ODMOrderGroupInfoItem, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 806)) {
            parcel.writeInt(17549);
            parcel.writeString(this.orderTitle);
            parcel.writeInt(49587);
            parcel.writeString(this.orderCreateTime);
            parcel.writeInt(32239);
            // With Android's Parcel, a null array is written as length -1 and comes back as null
            // through createTypedArray.
            parcel.writeTypedArray(this.dishes, flags);
            parcel.writeInt(56950);
            parcel.writeString(this.orderViewId);
            parcel.writeInt(15887);
            parcel.writeString(this.remark);
            parcel.writeInt(38779);
            parcel.writeString(this.refundId);
            parcel.writeInt(41604);
            parcel.writeString(this.refundDesc);
            parcel.writeInt(63850);
            parcel.writeString(this.refundAmount);
            parcel.writeInt(882);
            parcel.writeInt(this.type);
            parcel.writeInt(11862);
            parcel.writeInt(this.refundProcess);
            // End marker that makes the constructor's loop return. It must stay last, and no field
            // tag may be -1.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 806);
    }

    /**
     * The public no-argument constructor leaves every field at its default. ARCHIVE_CREATOR4 needs
     * it before decodeFields fills the object.
     */
    public ODMOrderChangeInfo() {
    }

    /**
     * Reads tag/value pairs until the -1 marker. Each tag picks the read call that matches how
     * writeToParcel wrote that field, for example readInt for tag 882 and readString for tag
     * 63850.
     */
    private ODMOrderChangeInfo(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt == -1) {
                return;
            }
            if (readInt != 11862) {
                if (readInt != 15887) {
                    if (readInt != 17549) {
                        if (readInt != 41604) {
                            if (readInt != 49587) {
                                if (readInt != 56950) {
                                    if (readInt != 882) {
                                        if (readInt != 63850) {
                                            switch (readInt) {
                                                case 32239:
                                                    // Rebuilds the dishes array element by element
                                                    // through ODMDishItem.CREATOR, which mirrors
                                                    // writeTypedArray in writeToParcel.
                                                    this.dishes = parcel.createTypedArray(ODMDishItem.CREATOR);
                                                    break;
                                                case 38779:
                                                    this.refundId = parcel.readString();
                                                    break;
                                            }
                                        } else {
                                            this.refundAmount = parcel.readString();
                                        }
                                    } else {
                                        this.type = parcel.readInt();
                                    }
                                } else {
                                    this.orderViewId = parcel.readString();
                                }
                            } else {
                                this.orderCreateTime = parcel.readString();
                            }
                        } else {
                            this.refundDesc = parcel.readString();
                        }
                    } else {
                        this.orderTitle = parcel.readString();
                    }
                } else {
                    this.remark = parcel.readString();
                }
            } else {
                this.refundProcess = parcel.readInt();
            }
        }
    }

    /**
     * The Parcelable entry point. createFromParcel delegates to the private constructor unless a
     * Robust patch claims the call.
     */
    public static final Parcelable.Creator<ODMOrderChangeInfo> CREATOR = new Parcelable.Creator<ODMOrderChangeInfo>() { // from class: com.dianping.luna.dish.order.bean.ODMOrderChangeInfo.2
        public static ChangeQuickRedirect patchRedirect;

        @Override // android.os.Parcelable.Creator
        public ODMOrderChangeInfo createFromParcel(Parcel parcel) {
            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 812)) {
                return new ODMOrderChangeInfo(parcel);
            }
            return (ODMOrderChangeInfo) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 812);
        }

        @Override // android.os.Parcelable.Creator
        public ODMOrderChangeInfo[] newArray(int size) {
            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 813)) {
                return new ODMOrderChangeInfo[size];
            }
            return (ODMOrderChangeInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 813);
        }
    };
}
