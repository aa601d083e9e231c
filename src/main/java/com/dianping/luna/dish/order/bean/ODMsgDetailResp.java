/*
 * Wraps one ODMsgItem as the content of a response that also carries the inherited statusCode,
 * context and errorDescription. decode fills these from an archive stream and hands the nested
 * context and item to their own factories. writeToParcel and the private Parcel constructor
 * exchange the same four fields as key/value pairs closed by -1, with nested objects stored as
 * Parcelables. archiveCreator and CREATOR create instances for those paths, and their helpers
 * first check patchRedirect so PatchProxy can take over a call.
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

public class ODMsgDetailResp extends ODMResponse {
    public static ChangeQuickRedirect patchRedirect;

    @SerializedName("content")
    public ODMsgItem content;

    public static final DecodingFactory<ODMsgDetailResp> archiveCreator = new DecodingFactory<ODMsgDetailResp>() {
        public static ChangeQuickRedirect patchRedirect;
        @Override
        public ODMsgDetailResp newInstance(int tag) {
            return create(tag);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public ODMsgDetailResp[] createArray(int size) {
            if(patchRedirect!=null&& PatchProxy.isSupport(new Object[]{new Integer(size)},this,patchRedirect,false,934)){
                return (ODMsgDetailResp[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)},this,patchRedirect,false,934);
            }else {
                return new ODMsgDetailResp[size];
            }
        }

        public ODMsgDetailResp create(int tag) {
            if(patchRedirect!=null&& PatchProxy.isSupport(new Object[]{new Integer(tag)},this,patchRedirect,false,935)){
                return (ODMsgDetailResp) PatchProxy.accessDispatch(new Object[]{new Integer(tag)},this,patchRedirect,false,935);
            }else if (tag == 47784) {
                return new ODMsgDetailResp();
            }
            return null;
        }
    };

    public static final Parcelable.Creator<ODMsgDetailResp> CREATOR = new Parcelable.Creator<ODMsgDetailResp>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ODMsgDetailResp createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public ODMsgDetailResp[] newArray(int size) {
            return createArray(size);
        }

        public ODMsgDetailResp readFromParcel(Parcel parcel) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 810)) {
                return (ODMsgDetailResp) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 810);
            }
            return new ODMsgDetailResp(parcel);
        }

        public ODMsgDetailResp[] createArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 811)) {
                return (ODMsgDetailResp[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 811);
            }
            return new ODMsgDetailResp[size];
        }
    };

    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect != null &&
                PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1147)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1147);
            return;
        }
        // Reads until readFieldKey gives zero or less, matching each key to a field, so the order
        // of fields in the stream is free.
        while (true) {
            int i = unarchiver.readFieldKey();
            if (i <= 0) {
                break;
            }

            switch (i) {
                // statusCode, context and errorDescription are inherited fields that this class
                // decodes along with its own content.
                case 141:
                    statusCode = unarchiver.readInt();
                    break;
                case 22112:
                    context = unarchiver.readObject(ODMResponseContext.ARCHIVE_CREATOR);
                    break;
                case 45472:
                    errorDescription = unarchiver.readString();
                    break;
                case 22454:
                    // The nested message is built by ODMsgItem.archiveCreator and then filled by
                    // ODMsgItem.decode's key loop.
                    content = unarchiver.readObject(ODMsgItem.archiveCreator);
                    break;
                default:
                    // Keys without a case are handed to skipAny so decoding can carry on with the
                    // next key.
                    unarchiver.skipAny();
                    break;
            }
        }
    }

    public void writeToParcel(Parcel out, int flags) {
        if (patchRedirect != null &&
                PatchProxy.isSupport(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1148)) {
            PatchProxy.accessDispatchVoid(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1148);
            return;
        }
        // Writes four key/value pairs and then -1; for a null content, writeParcelable records a
        // null marker that the constructor's readParcelable turns back into null.
        out.writeInt(141);
        out.writeInt(statusCode);
        out.writeInt(22112);
        out.writeParcelable(context, flags);
        out.writeInt(45472);
        out.writeString(errorDescription);
        out.writeInt(22454);
        out.writeParcelable(content, flags);
        // The Parcel constructor reads keys until it meets this -1, so it has to be written last.
        out.writeInt(-1);
    }

    public int describeContents() {
        return 0;
    }

    public ODMsgDetailResp() {

    }

    /**
     * The cases are in a different order from writeToParcel, which is harmless: each value is
     * assigned by its key, not by its position.
     */
    private ODMsgDetailResp(Parcel in) {
        while (true) {
            int i = in.readInt();
            if (i == -1) {
                break;
            }

            switch (i) {
                case 141:
                    statusCode = in.readInt();
                    break;
                case 45472:
                    errorDescription = in.readString();
                    break;
                case 22112:
                    context = (ODMResponseContext) in.readParcelable(new SingleClassLoader(ODMResponseContext.class));
                    break;
                case 22454:
                    // readParcelable is given a SingleClassLoader for ODMsgItem, and the result is
                    // cast to ODMsgItem.
                    content = (ODMsgItem) in.readParcelable(new SingleClassLoader(ODMsgItem.class));
                    break;
                default:
                    break;
            }
        }
    }
}
