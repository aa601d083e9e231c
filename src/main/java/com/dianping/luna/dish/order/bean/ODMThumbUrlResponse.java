/*
 * Wraps an ODMThumbUrl as the content of a response that also carries the inherited statusCode,
 * context and errorDescription. decode fills all four from an archive stream, and nested objects
 * are built with the factory of their own type. writeToParcel and the private Parcel constructor
 * exchange the same four fields as key/value pairs closed by -1, with nested objects stored as
 * Parcelables. archiveCreator and CREATOR create instances for those two paths, and each of their
 * helpers first gives PatchProxy the chance to take over the call.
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

public class ODMThumbUrlResponse extends ODMResponse {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Set by decode or by the Parcel constructor; stays null when the content key is absent.
     */
    @SerializedName("content")
    public ODMThumbUrl content;

    public static final DecodingFactory<ODMThumbUrlResponse> archiveCreator = new DecodingFactory<ODMThumbUrlResponse>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ODMThumbUrlResponse newInstance(int tag) {
            return create(tag);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public ODMThumbUrlResponse[] createArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1158)) {
                return (ODMThumbUrlResponse[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1158);
            } else {
                return new ODMThumbUrlResponse[size];
            }
        }

        public ODMThumbUrlResponse create(int tag) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(tag)}, this, patchRedirect, false, 1159)) {
                return (ODMThumbUrlResponse) PatchProxy.accessDispatch(new Object[]{new Integer(tag)}, this, patchRedirect, false, 1159);
            } else if (tag == 56826) {
                return new ODMThumbUrlResponse();
            }
            return null;
        }
    };

    public static final Parcelable.Creator<ODMThumbUrlResponse> CREATOR = new Parcelable.Creator<ODMThumbUrlResponse>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ODMThumbUrlResponse createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public ODMThumbUrlResponse[] newArray(int size) {
            return createArray(size);
        }

        public ODMThumbUrlResponse readFromParcel(Parcel parcel) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 1317)) {
                return (ODMThumbUrlResponse) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 1317);
            }
            return new ODMThumbUrlResponse(parcel);
        }

        public ODMThumbUrlResponse[] createArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1318)) {
                return (ODMThumbUrlResponse[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1318);
            }
            return new ODMThumbUrlResponse[size];
        }
    };

    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 990)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 990);
            return;
        }

        // Reads key/value pairs until readFieldKey returns zero or less; fields are matched by
        // key, so their order in the stream does not matter.
        while (true) {
            int key = unarchiver.readFieldKey();
            if (key <= 0) {
                break;
            }

            switch (key) {
                // statusCode, context and errorDescription are inherited, not declared in this
                // class, but they are decoded here next to content.
                case 141: // statusCode
                    statusCode = unarchiver.readInt();
                    break;
                case 22112: // context
                    // The nested response context is built by the factory passed in,
                    // ODMResponseContext.ARCHIVE_CREATOR, not by this class.
                    context = unarchiver.readObject(ODMResponseContext.ARCHIVE_CREATOR);
                    break;
                case 45472: // errorDescription
                    errorDescription = unarchiver.readString();
                    break;
                case 22454: // content
                    // Uses ODMThumbUrl.archiveCreator, whose create returns null for any tag but
                    // its own.
                    content = unarchiver.readObject(ODMThumbUrl.archiveCreator);
                    break;
                default:
                    // Unknown keys go to skipAny so the loop can reach the next key.
                    unarchiver.skipAny();
                    break;
            }
        }
    }

    public void writeToParcel(Parcel out, int flags) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 991)) {
            PatchProxy.accessDispatchVoid(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 991);
            return;
        }
        // Writes four key/value pairs and then -1. For example, statusCode 0, a null context,
        // errorDescription "x" and a null content give 141, 0, 22112, null marker, 45472, "x",
        // 22454, null marker, -1.
        out.writeInt(141);
        out.writeInt(statusCode);
        out.writeInt(22112);
        // Android's writeParcelable writes a null marker for a null value, and readParcelable then
        // returns null, so null nested fields survive the round trip.
        out.writeParcelable(context, flags);
        out.writeInt(45472);
        out.writeString(errorDescription);
        out.writeInt(22454);
        out.writeParcelable(content, flags);
        // The constructor stops only at this -1, so it must remain the last value written.
        out.writeInt(-1);
    }

    public int describeContents() {
        return 0;
    }

    public ODMThumbUrlResponse() {
    }

    /**
     * Loops until the -1 terminator and assigns whichever field each key names; keys written by
     * writeToParcel need matching cases here.
     */
    private ODMThumbUrlResponse(Parcel in) {
        while (true) {
            int key = in.readInt();
            if (key == -1) {
                break;
            }

            switch (key) {
                case 141: // statusCode
                    statusCode = in.readInt();
                    break;
                case 22112: // context
                    // A SingleClassLoader for the target class is passed to readParcelable, and
                    // the result is cast to that class.
                    context = (ODMResponseContext) in.readParcelable(new SingleClassLoader(ODMResponseContext.class));
                    break;
                case 45472: // errorDescription
                    errorDescription = in.readString();
                    break;
                case 22454: // content
                    content = (ODMThumbUrl) in.readParcelable(new SingleClassLoader(ODMThumbUrl.class));
                    break;
                default:
                    break;
            }
        }
    }
}
