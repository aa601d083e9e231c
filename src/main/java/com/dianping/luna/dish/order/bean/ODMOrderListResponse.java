/*
 * Holds a response whose content field carries an ODMOrderList, together with the status code,
 * error description and context it inherits from ODMResponse. The object is filled in one of two
 * ways: from an Unarchiver through decodeFields, with DECODER supplying the empty instance, or
 * from an Android Parcel through CREATOR and the private Parcel constructor. writeToParcel
 * produces the Parcel form as tag/value pairs ending in -1. decodeFields, the Parcel constructor
 * and writeToParcel all use the same integer tag for each field, so a tag changed in one must be
 * changed in all three. Each guarded method first checks changeQuickRedirect and hands the call to
 * PatchProxy when it is set and PatchProxy.isSupport returns true.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.dianping.holybase.util2.SingleClassLoader;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 网络请求返回值
 */
public class ODMOrderListResponse extends ODMResponse {
    /**
     * While this stays null, every guarded method in the class runs its own body; once set,
     * PatchProxy.isSupport decides per call whether PatchProxy.accessDispatch takes over.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final DecodingFactory<ODMOrderListResponse> DECODER = new DecodingFactory<ODMOrderListResponse>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public ODMOrderListResponse[] createArray(int i) {
            return changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 789) ? new ODMOrderListResponse[i] : (ODMOrderListResponse[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 789);
        }

        @Override
        public ODMOrderListResponse createInstance(int i) {
            // Only the value 21802 yields a new empty instance for decodeFields to fill; any other
            // value, such as 21803, makes the factory return null.
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 790)) ? i == 21802 ? new ODMOrderListResponse() : null : (ODMOrderListResponse) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 790);
        }
    };
    public static final Parcelable.Creator<ODMOrderListResponse> CREATOR = new Parcelable.Creator<ODMOrderListResponse>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public ODMOrderListResponse createFromParcel(Parcel parcel) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, 950)) ? new ODMOrderListResponse(parcel) : (ODMOrderListResponse) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, 950);
        }

        @Override
        public ODMOrderListResponse[] newArray(int i) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 951)) ? new ODMOrderListResponse[i] : (ODMOrderListResponse[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 951);
        }
    };
    /**
     * Decoded through ODMOrderList.ARCHIVE_CREATOR and carried in a parcel as a nested Parcelable
     * under tag 22454; it stays null if that tag never appears.
     */
    @SerializedName("content")
    public ODMOrderList content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void decodeFields(Unarchiver unarchiver) throws ArchiveException {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1072)) {
            // Reads one field per pass until nextFieldHash returns zero or a negative value, so
            // fields may arrive in any order and any field not sent keeps its default.
            while (true) {
                int i = unarchiver.nextFieldHash();
                if (i > 0) {
                    switch (i) {
                        case 22112:
                            this.context = unarchiver.readObject(ODMResponseContext.ARCHIVE_CREATOR);
                            break;
                        case 22454:
                            this.content = unarchiver.readObject(ODMOrderList.ARCHIVE_CREATOR);
                            break;
                        case 45472:
                            this.errorDescription = unarchiver.readString();
                            break;
                        case 141:
                            this.statusCode = unarchiver.readInt();
                            break;
                        default:
                            // Unlisted tags are skipped rather than rejected, so input carrying
                            // extra fields still decodes the four known ones.
                            unarchiver.skipField();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1072);
        }
    }

    /**
     * Reads the tag/value pairs written by writeToParcel until the -1 terminator, choosing each
     * value's type by the tag before it, so the case order here need not match the write order;
     * this path is not routed through PatchProxy.
     */
    private ODMOrderListResponse(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                switch (readInt) {
                    case 22112:
                        this.context = (ODMResponseContext) parcel.readParcelable(new SingleClassLoader(ODMResponseContext.class));
                        break;
                    case 22454:
                        this.content = (ODMOrderList) parcel.readParcelable(new SingleClassLoader(ODMOrderList.class));
                        break;
                    case 45472:
                        this.errorDescription = parcel.readString();
                        break;
                    case 141:
                        this.statusCode = parcel.readInt();
                        break;
                }
            } else {
                return;
            }
        }
    }

    public ODMOrderListResponse() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 1073)) {
            // statusCode is written first here, but since each value follows its own tag, the
            // reader does not depend on this order; for example, tag 141 is followed by an int
            // that the reader stores in statusCode.
            parcel.writeInt(141);
            parcel.writeInt(this.statusCode);
            parcel.writeInt(22112);
            parcel.writeParcelable(this.context, i);
            parcel.writeInt(45472);
            parcel.writeString(this.errorDescription);
            parcel.writeInt(22454);
            parcel.writeParcelable(this.content, i);
            // This -1 is what ends the read loop in the Parcel constructor; without it that loop
            // would keep reading past this object's data.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 1073);
    }
}
