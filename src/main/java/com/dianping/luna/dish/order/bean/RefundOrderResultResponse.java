/*
 * Carries a refund-order reply (a status code, a context, an error description and a
 * RefundOrderResult content) and moves it between two binary forms. decode fills it from an
 * Unarchiver archive by field hash. writeToParcel and the private Parcel constructor write and
 * read a stream of tag-value pairs ending in -1 for Android Parcel transfer. The two static
 * factories, archiveCreator and CREATOR, are how the archive reader and the Parcel system get new
 * instances and arrays. The factory methods, decode and writeToParcel first offer each call to
 * PatchProxy, and run their own body only when the relevant patchRedirect is null or PatchProxy
 * declines the call.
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

public class RefundOrderResultResponse extends ODMResponse {
    /**
     * Factory the archive reader uses to make instances while decoding. Its own static
     * patchRedirect, separate from the outer class's, decides whether its two methods are
     * redirected.
     */
    public static final DecodingFactory<RefundOrderResultResponse> archiveCreator = new DecodingFactory<RefundOrderResultResponse>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public RefundOrderResultResponse[] createArray(int i) {
            // Without a patch, returns an array of length i with every slot null; a negative i
            // throws NegativeArraySizeException.
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 1022)) ? new RefundOrderResultResponse[i] : (RefundOrderResultResponse[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 1022);
        }

        @Override
        public RefundOrderResultResponse createInstance(int i) {
            // Only the argument 61722 produces a new, empty response; any other value returns
            // null, so a mismatched id yields no object of this class.
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 1023)) ? i == 61722 ? new RefundOrderResultResponse() : null : (RefundOrderResultResponse) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 1023);
        }
    };
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Creator the Android Parcel system calls to rebuild responses; createFromParcel hands the
     * parcel to the private tag-reading constructor.
     */
    public static final Parcelable.Creator<RefundOrderResultResponse> CREATOR = new Parcelable.Creator<RefundOrderResultResponse>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public RefundOrderResultResponse[] newArray(int i) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 823)) ? new RefundOrderResultResponse[i] : (RefundOrderResultResponse[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 823);
        }

        @Override
        public RefundOrderResultResponse createFromParcel(Parcel parcel) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 822)) ? new RefundOrderResultResponse(parcel) : (RefundOrderResultResponse) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 822);
        }
    };
    /**
     * Payload of the reply, filled from tag 22454 by decode or by the parcel constructor and
     * mapped by Gson to the JSON key content. It stays null when that tag is absent.
     */
    @SerializedName("content")
    public RefundOrderResult content;

    @Override
    public int describeContents() {
        // Returns 0, so no special objects such as file descriptors are flagged in this parcel
        // content.
        return 0;
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // When a patch is installed and accepts this call, accessDispatchVoid below replaces the
        // whole decode and none of the local switch runs.
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1174)) {
            // Reads tagged fields until the archive reports no further field.
            while (true) {
                int i = unarchiver.readFieldHash();
                // A hash of 0 or below ends the loop. Fields never seen keep their defaults: for
                // example, statusCode stays 0 and content stays null.
                if (i > 0) {
                    switch (i) {
                        case 141:
                            this.statusCode = unarchiver.readInt();
                            break;
                        case 22112:
                            // statusCode, context and errorDescription are inherited from
                            // ODMResponse and are assigned here because the archive carries them
                            // alongside content.
                            this.context = (ODMResponseContext) unarchiver.readObject(ODMResponseContext.ARCHIVE_CREATOR);
                            break;
                        case 22454:
                            this.content = (RefundOrderResult) unarchiver.readObject(RefundOrderResult.ARCHIVE_CREATOR);
                            break;
                        case 45472:
                            this.errorDescription = unarchiver.readString();
                            break;
                        default:
                            // Unknown hashes are skipped rather than failing, so an archive with
                            // extra fields still decodes. For example, a field with hash 500 is
                            // passed over and the loop reads the next hash.
                            unarchiver.skipField();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1174);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1175)) {
            // Each value is preceded by its tag; -1 ends the record.
            parcel.writeInt(141);
            parcel.writeInt(this.statusCode);
            parcel.writeInt(22112);
            // writeParcelable records the object's class along with its data, which is why the
            // reading constructor supplies a class loader; a null context or content is written in
            // null form and read back as null.
            parcel.writeParcelable(this.context, i);
            parcel.writeInt(45472);
            parcel.writeString(this.errorDescription);
            parcel.writeInt(22454);
            parcel.writeParcelable(this.content, i);
            // The order of pairs here differs from the switch order in the readers, which works
            // because readers dispatch on the tag, not on position. The -1 must come last, or the
            // reading loop would run past this record.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1175);
    }

    /**
     * Used by archiveCreator.createInstance; all fields start at 0 or null until decode fills
     * them.
     */
    public RefundOrderResultResponse() {
    }

    /**
     * Each tag decides how the next value is read, so the tags and value types here must match
     * writeToParcel exactly, or every later read is misaligned.
     */
    private RefundOrderResultResponse(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                // Only the four tags written by writeToParcel are handled here, so the writer and
                // this switch must list the same tags.
                switch (readInt) {
                    case 141:
                        this.statusCode = parcel.readInt();
                        break;
                    case 22112:
                        // readParcelable needs a class loader able to resolve the class name that
                        // writeParcelable recorded, here ODMResponseContext.
                        this.context = (ODMResponseContext) parcel.readParcelable(new SingleClassLoader(ODMResponseContext.class));
                        break;
                    case 22454:
                        this.content = (RefundOrderResult) parcel.readParcelable(new SingleClassLoader(RefundOrderResult.class));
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
