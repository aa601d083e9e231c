/*
 * Holds an image authorization response whose content is an ODMPicAuthorization, alongside the
 * status code, error description and context inherited from ODMResponse. decodeFields fills it
 * from an Unarchiver, with DECODER supplying the empty instance. writeToParcel and the private
 * Parcel constructor, reached through CREATOR, form a matching pair that writes and reads
 * tag/value pairs ending in -1. All three use the same tag per field, and the nested content is
 * decoded or unparcelled with ODMPicAuthorization's own DECODER or CREATOR path. Each guarded
 * method hands the call to PatchProxy when changeQuickRedirect is set and PatchProxy.isSupport
 * returns true.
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
 * 图片授权网络请求返回值
 */
public class ODMPicAuthorizationResponse extends ODMResponse {
    /**
     * While this stays null, the guarded methods below always run their own bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final DecodingFactory<ODMPicAuthorizationResponse> DECODER = new DecodingFactory<ODMPicAuthorizationResponse>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public ODMPicAuthorizationResponse[] createArray(int i) {
            return changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1230) ? new ODMPicAuthorizationResponse[i] : (ODMPicAuthorizationResponse[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1230);
        }

        @Override
        public ODMPicAuthorizationResponse createInstance(int i) {
            // Only 40590 yields a new empty instance; any other value, for example 40591, makes
            // the factory return null.
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1231)) ? i == 40590 ? new ODMPicAuthorizationResponse() : null : (ODMPicAuthorizationResponse) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1231);
        }
    };
    public static final Parcelable.Creator<ODMPicAuthorizationResponse> CREATOR = new Parcelable.Creator<ODMPicAuthorizationResponse>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public ODMPicAuthorizationResponse createFromParcel(Parcel parcel) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, 1406)) ? new ODMPicAuthorizationResponse(parcel) : (ODMPicAuthorizationResponse) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, 1406);
        }

        @Override
        public ODMPicAuthorizationResponse[] newArray(int i) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1407)) ? new ODMPicAuthorizationResponse[i] : (ODMPicAuthorizationResponse[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1407);
        }
    };
    /**
     * Carried under tag 22454 in both formats; it stays null if that tag is absent.
     */
    @SerializedName("content")
    public ODMPicAuthorization content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void decodeFields(Unarchiver unarchiver) throws ArchiveException {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1217)) {
            while (true) {
                // Reads fields until nextFieldHash returns zero or a negative value; fields may
                // come in any order, and any field not sent keeps its default.
                int i = unarchiver.nextFieldHash();
                if (i > 0) {
                    switch (i) {
                        case 22112:
                            this.context = unarchiver.readObject(ODMResponseContext.ARCHIVE_CREATOR);
                            break;
                        case 22454:
                            // Unlike the order list response, the nested object here is built
                            // through ODMPicAuthorization.DECODER, the factory defined in that
                            // class.
                            this.content = unarchiver.readObject(ODMPicAuthorization.DECODER);
                            break;
                        case 45472:
                            this.errorDescription = unarchiver.readString();
                            break;
                        case 141:
                            this.statusCode = unarchiver.readInt();
                            break;
                        default:
                            // Unlisted tags are skipped, so extra fields in the input do not stop
                            // the known ones from decoding.
                            unarchiver.skipField();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1217);
        }
    }

    /**
     * Reads back what writeToParcel wrote, one tag then its value, until -1; this constructor is
     * not routed through PatchProxy.
     */
    private ODMPicAuthorizationResponse(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                switch (readInt) {
                    case 22112:
                        this.context = (ODMResponseContext) parcel.readParcelable(new SingleClassLoader(ODMResponseContext.class));
                        break;
                    case 22454:
                        // The nested value is read as a Parcelable, matching the writeParcelable
                        // call in writeToParcel.
                        this.content = (ODMPicAuthorization) parcel.readParcelable(new SingleClassLoader(ODMPicAuthorization.class));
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

    public ODMPicAuthorizationResponse() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 1218)) {
            // The write order differs from the case order in the readers, which is fine because
            // every value follows its own tag.
            parcel.writeInt(141);
            parcel.writeInt(this.statusCode);
            parcel.writeInt(22112);
            parcel.writeParcelable(this.context, i);
            parcel.writeInt(45472);
            parcel.writeString(this.errorDescription);
            parcel.writeInt(22454);
            parcel.writeParcelable(this.content, i);
            // This -1 ends the read loop in the Parcel constructor and must stay the last value
            // written.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 1218);
    }
}
