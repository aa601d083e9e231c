/*
 * Holds a refund response whose payload, detail, is an ODMRefundHackOrderDetail, next to the
 * statusCode, errorDescription and context fields inherited from ODMResponse. decode fills these
 * fields from an archive stream keyed by numeric field ids. writeToParcel and the private Parcel
 * constructor form a matched pair that writes and reads tag-value pairs closed by -1.
 * ARCHIVE_CREATOR6 and CREATOR are the factories the archive reader and Android use to build
 * instances and arrays. decode, writeToParcel, create, createArray, createFromParcel and CREATOR's
 * newArray first offer the call to PatchProxy and run their own body only when no patch takes it.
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

public class ODMRefundHackOrderResponse extends ODMResponse {

    // hot-fix hook; when set, PatchProxy may take over the methods below
    public static ChangeQuickRedirect redirect2;

    @SerializedName("content")
    public ODMRefundHackOrderDetail detail;


    /**
     * Archive factory whose newInstance and newArray only forward to create and createArray, so a
     * patch on those two covers both entry points.
     */
    public static final DecodableFactory<ODMRefundHackOrderResponse> ARCHIVE_CREATOR6 = new DecodableFactory() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public Object newInstance(int type) {
            return create(type);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public ODMRefundHackOrderResponse[] createArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 778)) {
                return (ODMRefundHackOrderResponse[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 778);
            }
            return new ODMRefundHackOrderResponse[size];
        }

        public ODMRefundHackOrderResponse create(int type) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(type)}, this, patchRedirect, false, 779)) {
                return (ODMRefundHackOrderResponse) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, patchRedirect, false, 779);
            }
            // Only type id 63653 produces an instance; any other id returns null, so a mismatched
            // type yields no object.
            if (type == 63653) {
                return new ODMRefundHackOrderResponse();
            }
            return null;
        }

    };

    @Override
    public void decode(ArchiveReader decoder) throws ArchiveException {
        // When a patch claims method index 1207, it does the whole decode and the loop below never
        // runs.
        if (redirect2 != null && PatchProxy.isSupport(new Object[]{decoder}, this, redirect2, false, 1207)) {
            PatchProxy.accessDispatchVoid(new Object[]{decoder}, this, redirect2, false, 1207);
            return;
        }

        // nextField gives the next field key; a key of zero or less ends the object, and keys may
        // arrive in any order, with a repeated key overwriting the earlier value.
        while (true) {
            int key = decoder.nextField();
            if (key > 0) {
                switch (key) {
                    // Keys 22112, 45472 and 141 fill fields inherited from ODMResponse; only 22454
                    // fills this class's own detail.
                    case (22112):
                        this.context = decoder.readObject(ODMResponseContext.ARCHIVE_CREATOR);
                        break;
                    case (45472):
                        this.errorDescription = decoder.readString();
                        break;
                    case (22454):
                        this.detail = decoder.readObject(ODMRefundHackOrderDetail.ARCHIVE_CREATOR);
                        break;
                    case (141):
                        this.statusCode = decoder.readInt();
                        break;
                    // Unknown keys are skipped so the reader moves past their value and lands on
                    // the next key; the key ODMResponse uses for present also ends up here, so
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
        if (redirect2 != null && PatchProxy.isSupport(new Object[]{out,new Integer(flags)}, this, redirect2, false, 1208)) {
            PatchProxy.accessDispatchVoid(new Object[]{out,new Integer(flags)}, this, redirect2, false, 1208);
            return;
        }

        // Each value is preceded by its tag so the reader can take fields in any order; for
        // example statusCode 404 goes out as 141 then 404, and the list ends with -1. present is
        // not written, so a copy read back gets present true from the ODMResponse() defaults.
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

    public static final Parcelable.Creator<ODMRefundHackOrderResponse> CREATOR = new Parcelable.Creator<ODMRefundHackOrderResponse>() {
        public static ChangeQuickRedirect patchRedirect;

        public ODMRefundHackOrderResponse createFromParcel(Parcel in) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, patchRedirect, false, 959)) {
                return (ODMRefundHackOrderResponse) PatchProxy.accessDispatch(new Object[]{in}, this, patchRedirect, false, 959);
            }
            return new ODMRefundHackOrderResponse(in);
        }

        public ODMRefundHackOrderResponse[] newArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 960)) {
                return (ODMRefundHackOrderResponse[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 960);
            }
            return new ODMRefundHackOrderResponse[size];
        }
    };

    /**
     * Runs ODMResponse() through the implicit super call, so a fresh instance starts with present
     * true, statusCode 0, an empty errorDescription and a new ODMResponseContext(false, 0), with
     * detail null.
     */
    public ODMRefundHackOrderResponse() { }

    // tagged fields, terminated by -1
    private ODMRefundHackOrderResponse(Parcel in) {
        // The implicit ODMResponse() call has already set defaults, so any tag missing from the
        // parcel leaves its default in place. The loop cannot skip the value of a tag it does not
        // know, so writer and reader must share one tag set; only the order of tags is free.
        for (int flag = in.readInt(); flag != -1; flag = in.readInt()) {
            switch (flag) {
            case (45472):
                this.errorDescription = in.readString();
                break;
            case (22112):
                this.context = (ODMResponseContext)in.readParcelable(new SingleClassLoader(ODMResponseContext.class));
                break;
            case (22454):
                this.detail = (ODMRefundHackOrderDetail)in.readParcelable(new SingleClassLoader(ODMRefundHackOrderDetail.class));
                break;
            case (141):
                this.statusCode = in.readInt();
            }
        }
    }
}
