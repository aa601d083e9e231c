/*
 * Holds an ODMsgList payload together with statusCode, context and errorDescription, which are
 * declared in the ODMResponse hierarchy rather than here. The object can be filled from two
 * sources. decode reads values from an Unarchiver stream keyed by member hashes. writeToParcel and
 * the private Parcel constructor use a tag-value protocol that ends with -1. ARCHIVE_CREATOR and
 * CREATOR are the factories each path uses to build instances and arrays. Every method that checks
 * patchRedirect hands the call to PatchProxy when PatchProxy reports support for that method's
 * index; otherwise it runs its own body.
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

public class ODMsgListResp extends ODMResponse {
    /**
     * Static and null by default; while it is null, every method that checks it runs its local
     * body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Archive-side factory: create and newArray forward to the typed helpers below, so PatchProxy
     * can take over either helper on its own.
     */
    public static final DecodingFactory<ODMsgListResp> ARCHIVE_CREATOR = new DecodingFactory() {
        public static ChangeQuickRedirect patchRedirect;

        @Override // com.dianping.archive.DecodingFactory
        public Object create(int i) {
            return createInstance(i);
        }

        @Override // com.dianping.archive.DecodingFactory
        public Object[] newArray(int i) {
            return createArray(i);
        }

        public ODMsgListResp[] createArray(int i) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 952)) ? new ODMsgListResp[i] : (ODMsgListResp[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 952);
        }

        public ODMsgListResp createInstance(int i) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 953)) {
                return (ODMsgListResp) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 953);
            }
            // Only this one hash produces an instance; any other value returns null, leaving the
            // caller nothing to decode into.
            if (i != 46567) {
                return null;
            }
            return new ODMsgListResp();
        }
    };
    /**
     * Parcel-side factory: createFromParcel builds through the private constructor, which reads
     * the tag stream written by writeToParcel.
     */
    public static final Parcelable.Creator<ODMsgListResp> CREATOR = new Parcelable.Creator() {
        public static ChangeQuickRedirect patchRedirect;

        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel parcel) {
            return createInstance(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int i) {
            return createArray(i);
        }

        public ODMsgListResp createInstance(Parcel parcel) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 780)) ? new ODMsgListResp(parcel) : (ODMsgListResp) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 780);
        }

        public ODMsgListResp[] createArray(int i) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 781)) ? new ODMsgListResp[i] : (ODMsgListResp[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 781);
        }
    };
    /**
     * Stays null when neither the archive stream nor the parcel carries an entry for it.
     */
    @SerializedName("content")
    public ODMsgList content;

    @Override // com.dianping.archive.Decodable
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 759)) {
            // Reads members until nextMemberHash returns zero or a negative value. Each hash
            // selects the field for the next value, so member order in the stream does not matter
            // and a repeated hash overwrites the earlier value.
            while (true) {
                int i = unarchiver.nextMemberHash();
                if (i <= 0) {
                    return;
                }
                switch (i) {
                    case 141:
                        this.statusCode = unarchiver.readInt();
                        break;
                    case 22112:
                        // Nested objects are built through their own type's factory:
                        // ODMResponseContext.ARCHIVE_CREATOR for context and
                        // ODMsgList.archiveCreator for content.
                        this.context = unarchiver.readObject(ODMResponseContext.ARCHIVE_CREATOR);
                        break;
                    case 22454:
                        this.content = unarchiver.readObject(ODMsgList.archiveCreator);
                        break;
                    case 45472:
                        this.errorDescription = unarchiver.readString();
                        break;
                    default:
                        // Unrecognised hashes are skipped, so a stream with extra members still
                        // fills the known fields.
                        unarchiver.skipAny();
                        break;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 759);
        }
    }

    @Override // com.dianping.luna.dish.order.bean.ODMResponse, android.os.Parcelable
    public int describeContents() {
        // No special objects such as file descriptors are flagged in this parcelable's contents.
        return 0;
    }

    @Override // com.dianping.luna.dish.order.bean.ODMResponse, android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 760)) {
            // Each value is preceded by its tag, and the tags match the cases in the Parcel
            // constructor, so writer and reader must keep the same tag and value kind for each
            // field.
            parcel.writeInt(141);
            parcel.writeInt(this.statusCode);
            parcel.writeInt(22112);
            parcel.writeParcelable(this.context, i);
            parcel.writeInt(45472);
            parcel.writeString(this.errorDescription);
            parcel.writeInt(22454);
            parcel.writeParcelable(this.content, i);
            // Terminator that stops the constructor's loop; without it, reading would run past the
            // end of this object.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 760);
    }

    /**
     * Empty instance returned by ARCHIVE_CREATOR.createInstance; fields keep their defaults until
     * decode or direct assignment sets them.
     */
    public ODMsgListResp() {
    }

    /**
     * Reads tag-value pairs until the -1 terminator. Each tag picks its own field, so pair order
     * is free; for example 141, 200, -1 sets statusCode to 200 and leaves the other fields null.
     */
    private ODMsgListResp(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                switch (readInt) {
                    case 141:
                        this.statusCode = parcel.readInt();
                        break;
                    case 22112:
                        // A loader bound to the expected class is passed to readParcelable to
                        // resolve the nested type written by writeParcelable.
                        this.context = (ODMResponseContext) parcel.readParcelable(new SingleClassLoader(ODMResponseContext.class));
                        break;
                    case 22454:
                        this.content = (ODMsgList) parcel.readParcelable(new SingleClassLoader(ODMsgList.class));
                        break;
                    case 45472:
                        this.errorDescription = parcel.readString();
                        break;
                }
            } else {
                return;
            }
        }
    }
}
