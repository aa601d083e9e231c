/*
 * Holds the full detail of one order and fills it from an archive stream or from a Parcel. It
 * covers action buttons, head info, a main group item, change records, price lines, tag print
 * details, totals and a few scalar fields. decodeFields switches on each archive key and hands
 * nested objects and arrays to their own types' factories, for example
 * ODMOrderChangeInfo.ARCHIVE_CREATOR4 for changedInfos. writeToParcel and the private Parcel
 * constructor round-trip the same fields as int tag/value pairs ending in -1, and Gson annotations
 * give the JSON keys. decodeFields, writeToParcel and the creator methods each check the static
 * Robust redirect first and forward to PatchProxy when a patch accepts the call.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Implements both Parcelable and Decoding, so one object can come from an archive stream and then
 * be passed on through a Parcel.
 */
public class ODMOrderDetail implements Parcelable, Decoding {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("actionButtons")
    public ODMActionButton[] actionButtons;

    @SerializedName("changedInfos")
    public ODMOrderChangeInfo[] changedInfos;

    /**
     * Typed as the parent group item. The archive path decodes it through
     * ODMOrderGroupInfoItem.ARCHIVE_CREATOR, and the parcel path reads it with readParcelable.
     */
    @SerializedName("detail")
    public ODMOrderGroupInfoItem detail;

    @SerializedName("extraInfo")
    public ODMOrderDetailExtraInfo extraInfo;

    @SerializedName("fetchTime")
    public String fetchTime;

    @SerializedName("headInfo")
    public ODMOrderDetailHeadInfo headInfo;

    /**
     * The JSON key "oDMOrderType" differs from the field name, so the key, not the field name,
     * must match the payload.
     */
    @SerializedName("oDMOrderType")
    public int orderType;

    @SerializedName("orderViewId")
    public String orderViewId;

    @SerializedName("orderPrintTip")
    public String orderPrintTip;

    @SerializedName("priceList")
    public ODMPriceItem[] priceList;

    @SerializedName("shopName")
    public String shopName;

    @SerializedName("status")
    public int status;

    /**
     * The JSON key is the singular "tagPrintDetail", although the field holds an array.
     */
    @SerializedName("tagPrintDetail")
    public ODMTagPrintDetail[] tagPrintDetails;

    /**
     * Factory that the archive reader uses to create ODMOrderDetail objects and arrays before
     * calling decodeFields on each one.
     */
    public static final DecodingFactory<ODMOrderDetail> ARCHIVE_CREATOR = new DecodingFactory<ODMOrderDetail>() { // from class: com.dianping.luna.dish.order.bean.ODMOrderDetail.1
        public static ChangeQuickRedirect patchRedirect;

        @Override // com.dianping.archive.DecodingFactory
        public ODMOrderDetail[] createArray(int size) {
            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1321)) {
                return new ODMOrderDetail[size];
            }
            return (ODMOrderDetail[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1321);
        }

        @Override // com.dianping.archive.DecodingFactory
        public ODMOrderDetail createInstance(int hash) {
            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(hash)}, this, patchRedirect, false, 1322)) {
                // Only hash 47579 yields a new empty ODMOrderDetail. Any other hash returns null.
                return hash == 47579 ? new ODMOrderDetail() : null;
            }
            return (ODMOrderDetail) PatchProxy.accessDispatch(new Object[]{new Integer(hash)}, this, patchRedirect, false, 1322);
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 tells Android that no special objects such as file descriptors are in the
        // flattened form.
        return 0;
    }

    @Override // com.dianping.archive.Decoding
    public void decodeFields(Unarchiver unarchiver) throws ArchiveException {
        int field;
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, changeQuickRedirect, false, 968)) {
            // Loops until nextField returns 0 or less. A repeated key overwrites the earlier
            // value.
            while ((field = unarchiver.nextField()) > 0) {
                switch (field) {
                    case 7091:
                        this.orderType = unarchiver.readInt();
                        break;
                    case 10272:
                        this.status = unarchiver.readInt();
                        break;
                    case 11574:
                        this.fetchTime = unarchiver.readString();
                        break;
                    case 20619:
                        // Arrays and nested objects are decoded by each element type's own
                        // factory. The factory names differ from type to type (ARCHIVE_FACTORY,
                        // DECODER, archiveCreator, ARCHIVE_CREATOR), so a new nested field must
                        // use whatever name its type exposes.
                        this.actionButtons = unarchiver.readArray(ODMActionButton.ARCHIVE_FACTORY);
                        break;
                    case 27882:
                        this.extraInfo = unarchiver.readObject(ODMOrderDetailExtraInfo.ARCHIVE_CREATOR);
                        break;
                    case 32190:
                        // The result depends on what ODMOrderGroupInfoItem.ARCHIVE_CREATOR builds
                        // for the nested hash.
                        this.detail = unarchiver.readObject(ODMOrderGroupInfoItem.ARCHIVE_CREATOR);
                        break;
                    case 45396:
                        this.orderPrintTip = unarchiver.readString();
                        break;
                    case 53725:
                        this.priceList = unarchiver.readArray(ODMPriceItem.DECODER);
                        break;
                    case 56218:
                        this.headInfo = unarchiver.readObject(ODMOrderDetailHeadInfo.archiveCreator);
                        break;
                    case 56764:
                        // Each change record is created by ARCHIVE_CREATOR4, and its decodeFields
                        // then reads the refund and inherited fields.
                        this.changedInfos = unarchiver.readArray(ODMOrderChangeInfo.ARCHIVE_CREATOR4);
                        break;
                    case 56950:
                        this.orderViewId = unarchiver.readString();
                        break;
                    case 56194:
                        this.tagPrintDetails = unarchiver.readArray(ODMTagPrintDetail.ARCHIVE_CREATOR);
                        break;
                    case 11651:
                        this.shopName = unarchiver.readString();
                        break;
                    default:
                        // Skipping an unknown key's value keeps the reader aligned for the next
                        // key.
                        unarchiver.skipAny();
                        break;
                }
            }
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, changeQuickRedirect, false, 968);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 969)) {
            parcel.writeInt(20619);
            parcel.writeTypedArray(this.actionButtons, flags);
            parcel.writeInt(56218);
            // With Android's Parcel, writeParcelable records the object's class name before its
            // contents, so readParcelable can find the right Creator later. A null object reads
            // back as null.
            parcel.writeParcelable(this.headInfo, flags);
            parcel.writeInt(32190);
            parcel.writeParcelable(this.detail, flags);
            parcel.writeInt(56764);
            parcel.writeTypedArray(this.changedInfos, flags);
            parcel.writeInt(10272);
            parcel.writeInt(this.status);
            parcel.writeInt(56950);
            parcel.writeString(this.orderViewId);
            parcel.writeInt(27882);
            parcel.writeParcelable(this.extraInfo, flags);
            parcel.writeInt(11651);
            parcel.writeString(this.shopName);
            parcel.writeInt(45396);
            parcel.writeString(this.orderPrintTip);
            parcel.writeInt(56194);
            parcel.writeTypedArray(this.tagPrintDetails, flags);
            parcel.writeInt(53725);
            parcel.writeTypedArray(this.priceList, flags);
            parcel.writeInt(7091);
            parcel.writeInt(this.orderType);
            parcel.writeInt(11574);
            parcel.writeString(this.fetchTime);
            // Terminates the tag list. The constructor's loop returns when it reads this value, so
            // it must be written last.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 969);
    }

    public ODMOrderDetail() {
    }

    /**
     * Reads tag/value pairs until -1. Each branch uses the read call that matches the write for
     * that tag: readString, readInt, createTypedArray with the element type's CREATOR, or
     * readParcelable for single nested objects.
     */
    private ODMOrderDetail(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt == -1) {
                return;
            }
            if (readInt != 27882) {
                if (readInt != 32190) {
                    if (readInt != 45396) {
                        if (readInt != 56218) {
                            if (readInt != 7091) {
                                if (readInt != 10272) {
                                    if (readInt != 11574) {
                                        if (readInt != 11651) {
                                            if (readInt != 20619) {
                                                if (readInt != 53725) {
                                                    if (readInt != 56950) {
                                                        switch (readInt) {
                                                            case 56194:
                                                                this.tagPrintDetails = parcel.createTypedArray(ODMTagPrintDetail.CREATOR);
                                                                break;
                                                            case 56764:
                                                                this.changedInfos = parcel.createTypedArray(ODMOrderChangeInfo.CREATOR);
                                                                break;
                                                        }
                                                    } else {
                                                        this.orderViewId = parcel.readString();
                                                    }
                                                } else {
                                                    this.priceList = parcel.createTypedArray(ODMPriceItem.CREATOR);
                                                }
                                            } else {
                                                this.actionButtons = parcel.createTypedArray(ODMActionButton.CREATOR);
                                            }
                                        } else {
                                            this.shopName = parcel.readString();
                                        }
                                    } else {
                                        this.fetchTime = parcel.readString();
                                    }
                                } else {
                                    this.status = parcel.readInt();
                                }
                            } else {
                                this.orderType = parcel.readInt();
                            }
                        } else {
                            // A TargetClassLoader built for the expected class is passed as the
                            // ClassLoader argument to readParcelable. The result is then cast to
                            // ODMOrderDetailHeadInfo.
                            this.headInfo = (ODMOrderDetailHeadInfo) parcel.readParcelable(new TargetClassLoader(ODMOrderDetailHeadInfo.class));
                        }
                    } else {
                        this.orderPrintTip = parcel.readString();
                    }
                } else {
                    // The cast to ODMOrderGroupInfoItem also accepts any subclass that
                    // readParcelable returns.
                    this.detail = (ODMOrderGroupInfoItem) parcel.readParcelable(new TargetClassLoader(ODMOrderGroupInfoItem.class));
                }
            } else {
                this.extraInfo = (ODMOrderDetailExtraInfo) parcel.readParcelable(new TargetClassLoader(ODMOrderDetailExtraInfo.class));
            }
        }
    }

    /**
     * The Parcelable entry point used when the object is read back from a Parcel. Unless a patch
     * takes over, it delegates to the private constructor.
     */
    public static final Parcelable.Creator<ODMOrderDetail> CREATOR = new Parcelable.Creator<ODMOrderDetail>() { // from class: com.dianping.luna.dish.order.bean.ODMOrderDetail.2
        public static ChangeQuickRedirect patchRedirect;

        @Override // android.os.Parcelable.Creator
        public ODMOrderDetail createFromParcel(Parcel parcel) {
            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 1136)) {
                return new ODMOrderDetail(parcel);
            }
            return (ODMOrderDetail) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 1136);
        }

        @Override // android.os.Parcelable.Creator
        public ODMOrderDetail[] newArray(int size) {
            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1137)) {
                return new ODMOrderDetail[size];
            }
            return (ODMOrderDetail[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1137);
        }
    };
}
