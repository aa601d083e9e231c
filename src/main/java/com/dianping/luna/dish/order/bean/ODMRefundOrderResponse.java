/*
 * Holds a refund order response whose detail is an ODMRefundOrderDetail, next to the fields
 * inherited from ODMResponse. decode reads the three inherited fields and detail from an archive
 * stream by numeric keys, passing ODMRefundOrderDetail.ARCHIVE_CREATOR for the nested object.
 * writeToParcel and the private Parcel constructor exchange the same four tags, each followed by
 * its value, ending with -1. ARCHIVE_CREATOR7 and CREATOR build instances and arrays, and the
 * methods that do the work let PatchProxy take over when a patch covers them.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DecodableFactory;
import com.dianping.holybase.util2.SingleClassLoader;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 *  撤销返回response
 */
public class ODMRefundOrderResponse extends ODMResponse {

    // hot-fix hook; when set, PatchProxy may take over the methods below
    public static ChangeQuickRedirect redirect3;

    @SerializedName("content")
    public ODMRefundOrderDetail detail;

    /**
     * Archive factory whose newInstance and newArray only forward to create and createArray.
     */
    public static final DecodableFactory<ODMRefundOrderResponse> ARCHIVE_CREATOR7 = new DecodableFactory() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public Object newInstance(int type) {
            return create(type);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public ODMRefundOrderResponse[] createArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 856)) {
                return (ODMRefundOrderResponse[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 856);
            }
            return new ODMRefundOrderResponse[size];
        }

        public ODMRefundOrderResponse create(int type) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(type)}, this, patchRedirect, false, 857)) {
                return (ODMRefundOrderResponse) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, patchRedirect, false, 857);
            }
            // Only type id 39682 produces an instance; any other id returns null.
            if (type == 39682) {
                return new ODMRefundOrderResponse();
            }
            return null;
        }

    };

    @Override
    public void decode(ArchiveReader decoder) throws ArchiveException {
        if (redirect3 != null && PatchProxy.isSupport(new Object[]{decoder}, this, redirect3, false, 1112)) {
            PatchProxy.accessDispatchVoid(new Object[]{decoder}, this, redirect3, false, 1112);
            return;
        }
        // Loops until nextField gives a key of zero or less; keys may arrive in any order, and a
        // repeated key overwrites the earlier value.
        while (true) {
            int key = decoder.nextField();
            if (key > 0) {
                switch (key) {
                case (22112):
                    this.context = decoder.readObject(ODMResponseContext.ARCHIVE_CREATOR);
                    break;
                case (45472):
                    this.errorDescription = decoder.readString();
                    break;
                case (22454):
                    // The nested detail is decoded by ODMRefundOrderDetail's own decode through
                    // its archive factory.
                    this.detail = decoder.readObject(ODMRefundOrderDetail.ARCHIVE_CREATOR);
                    break;
                case (141):
                    this.statusCode = decoder.readInt();
                    break;
                // Unknown keys, including the one ODMResponse uses for present, are skipped, so
                // present keeps the true set by the ODMResponse() constructor.
                default:
                    decoder.skipField();
                    break;
                }
            } else {
                break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (redirect3 != null && PatchProxy.isSupport(new Object[]{out,new Integer(flags)}, this, redirect3, false, 1113)) {
            PatchProxy.accessDispatchVoid(new Object[]{out,new Integer(flags)}, this, redirect3, false, 1113);
            return;
        }

        // Writes statusCode, context, errorDescription and detail, each after its tag, then -1;
        // for example statusCode 404 goes out as 141 then 404. present is not written and so comes
        // back as the ODMResponse() default, true.
        out.writeInt(141);
        out.writeInt(this.statusCode);
        out.writeInt(22112);
        out.writeParcelable(this.context, flags);
        out.writeInt(45472);
        out.writeString(this.errorDescription);
        out.writeInt(22454);
        out.writeParcelable(this.detail, flags);
        out.writeInt(-1);
    }

    public static final Parcelable.Creator<ODMRefundOrderResponse> CREATOR = new Parcelable.Creator<ODMRefundOrderResponse>() {
        public static ChangeQuickRedirect patchRedirect;

        public ODMRefundOrderResponse createFromParcel(Parcel in) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, patchRedirect, false, 1016)) {
                return (ODMRefundOrderResponse) PatchProxy.accessDispatch(new Object[]{in}, this, patchRedirect, false, 1016);
            }
            return new ODMRefundOrderResponse(in);
        }

        public ODMRefundOrderResponse[] newArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1017)) {
                return (ODMRefundOrderResponse[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1017);
            }
            return new ODMRefundOrderResponse[size];
        }
    };

    /**
     * The implicit ODMResponse() call gives present true, statusCode 0, an empty errorDescription
     * and a new ODMResponseContext(false, 0), with detail null.
     */
    public ODMRefundOrderResponse() { }

    // tagged fields, terminated by -1
    private ODMRefundOrderResponse(Parcel in) {
        // Defaults from the implicit ODMResponse() call stay for any tag not found. The loop
        // cannot step over the value of an unknown tag, so writer and reader must share this tag
        // set; tag order does not matter.
        for (int flag = in.readInt(); flag != -1; flag = in.readInt()) {
            switch (flag) {
                case (45472):
                    this.errorDescription = in.readString();
                    break;
                case (22112):
                    this.context = (ODMResponseContext) in.readParcelable(new SingleClassLoader(ODMResponseContext.class));
                    break;
                case (22454):
                    this.detail = (ODMRefundOrderDetail) in.readParcelable(new SingleClassLoader(ODMRefundOrderDetail.class));
                    break;
                case (141):
                    this.statusCode = in.readInt();
                    break;
            }
        }
    }
}
