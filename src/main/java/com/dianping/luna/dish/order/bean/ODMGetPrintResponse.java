/*
 * Response type that extends ODMResponse with an ODMPrintInfo payload under the JSON key
 * "content". Its layout mirrors ODMAlertMsgResp: the shared statusCode, context and
 * errorDescription members use the same tags, and the payload also uses tag 22454. Only the
 * payload class and the type code differ. The payload can be read from JSON by Gson, from an
 * Unarchiver by decode, or from a Parcel by the private constructor, which undoes writeToParcel.
 * Each method except describeContents and the constructors lets PatchProxy take over the call when
 * a patch is installed.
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
 * 获取打印信息的返回结果
 */
public class ODMGetPrintResponse extends ODMResponse {
    /**
     * Hot-patch hook checked at the start of each patchable method; it is null unless a patch is
     * installed.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Gson fills this from the "content" key, the same key ODMAlertMsgResp maps to its own
     * payload.
     */
    @SerializedName("content")
    public ODMPrintInfo printInfo;

    /**
     * Archive factory that creates an empty instance for decode to populate.
     */
    public static final DecodingFactory<ODMGetPrintResponse> archiveCreator = new DecodingFactory<ODMGetPrintResponse>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ODMGetPrintResponse createOne(int iType) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(iType)}, this, patchRedirect, false, 735)) {
                return (ODMGetPrintResponse) PatchProxy.accessDispatch(new Object[]{new Integer(iType)}, this, patchRedirect, false, 735);
            } else if (iType == 17790) {
                return new ODMGetPrintResponse();
            } else {
                return null;
            }
        }

        @Override
        public ODMGetPrintResponse[] createArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 734)) {
                return (ODMGetPrintResponse[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 734);
            } else {
                return new ODMGetPrintResponse[size];
            }
        }
    };

    /**
     * Android creator; createFromParcel uses the private constructor below.
     */
    public static final Parcelable.Creator<ODMGetPrintResponse> CREATOR = new Parcelable.Creator<ODMGetPrintResponse>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ODMGetPrintResponse createFromParcel(Parcel parcel) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 930)) {
                return (ODMGetPrintResponse) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 930);
            } else {
                return new ODMGetPrintResponse(parcel);
            }
        }

        @Override
        public ODMGetPrintResponse[] newArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 931)) {
                return (ODMGetPrintResponse[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 931);
            } else {
                return new ODMGetPrintResponse[size];
            }
        }
    };

    /**
     * Loops over int tags until -1. Tags 141, 22112 and 45472 fill the members inherited from
     * ODMResponse, and 22454 fills printInfo. Members whose tag never appears stay at their
     * defaults. Each tag writeToParcel emits needs a case here, because an unmatched tag leaves
     * its value to be read as the next tag.
     */
    private ODMGetPrintResponse(Parcel in) {
        while (true) {
            int flag = in.readInt();
            if (flag != -1) {
                switch (flag) {
                    case 141:
                        this.statusCode = in.readInt();
                        break;
                    case 22112:
                        this.context = (ODMResponseContext) in.readParcelable(new SingleClassLoader(ODMResponseContext.class));
                        break;
                    case 22454:
                        // The SingleClassLoader is the loader readParcelable uses to load the
                        // parceled ODMPrintInfo class; a null written earlier reads back as null.
                        this.printInfo = (ODMPrintInfo) in.readParcelable(new SingleClassLoader(ODMPrintInfo.class));
                        break;
                    case 45472:
                        this.errorDescription = in.readString();
                        break;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1284)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1284);
            return;
        }
        while (true) {
            int flag = unarchiver.readMemberTag();
            if (flag > 0) {
                switch (flag) {
                    case 141:
                        this.statusCode = unarchiver.readInt();
                        break;
                    case 22112:
                        this.context = (ODMResponseContext) unarchiver.readObject(ODMResponseContext.ARCHIVE_CREATOR);
                        break;
                    case 22454:
                        // The payload is built through ODMPrintInfo.ARCHIVE_CREATOR, so that class
                        // supplies its own archive decoding.
                        this.printInfo = (ODMPrintInfo) unarchiver.readObject(ODMPrintInfo.ARCHIVE_CREATOR);
                        break;
                    case 45472:
                        this.errorDescription = unarchiver.readString();
                        break;
                    default:
                        unarchiver.skipMember();
                        break;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1285)) {
            PatchProxy.accessDispatchVoid(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1285);
            return;
        }
        // Writes the inherited members first and the payload last, each as tag then value, then
        // -1. The reader matches by tag, so this order is free, but the -1 must stay last.
        out.writeInt(141);
        out.writeInt(statusCode);

        out.writeInt(22112);
        out.writeParcelable(this.context, flags);

        out.writeInt(45472);
        out.writeString(errorDescription);

        out.writeInt(22454);
        out.writeParcelable(this.printInfo, flags);

        out.writeInt(-1);
    }

    /**
     * No-argument constructor called by createOne; decode then fills the instance.
     */
    public ODMGetPrintResponse() {
    }
}
