/*
 * Holds an audit flag and a nested ExtraFee, and moves them between two wire forms. decode fills a
 * fresh instance field by field from an Unarchiver. writeToParcel writes tag/value pairs, and the
 * private Parcel constructor reads them back. archiveCreator builds instances for the archive path
 * and CREATOR for the Parcel path. Each of these methods first offers the call to PatchProxy when
 * the static patchRedirect is set, and runs its own body only if no patch takes it.
 */
package com.dianping.luna.dish.setting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.dianping.holybase.util2.SingleClassLoader;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AuditAndExtraFee implements Parcelable, Decoding {
    /**
     * Factory the Unarchiver path uses to create an AuditAndExtraFee; createInstance returns a new
     * instance only for type code 28444.
     */
    public static final DecodingFactory<AuditAndExtraFee> archiveCreator = new DecodingFactory<AuditAndExtraFee>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public final AuditAndExtraFee[] createArray(int len) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(len)}, this, patchRedirect, false, 1940)) ? new AuditAndExtraFee[len] : (AuditAndExtraFee[]) PatchProxy.accessDispatch(new Object[]{new Integer(len)}, this, patchRedirect, false, 1940);
        }

        @Override
        public final AuditAndExtraFee createInstance(int type) {
            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(type)}, this, patchRedirect, false, 1941)) {
                // Any other type code falls through to the null return below, so a caller asking
                // for a different type gets no instance.
                if (type == 28444) {
                    return new AuditAndExtraFee();
                }
            } else {
                return (AuditAndExtraFee) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, patchRedirect, false, 1941);
            }
            return null;
        }
    };
    /**
     * Parcel entry point: createFromParcel hands the Parcel to the private constructor, which must
     * understand the tags writeToParcel wrote.
     */
    public static final Parcelable.Creator<AuditAndExtraFee> CREATOR = new Parcelable.Creator<AuditAndExtraFee>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public final AuditAndExtraFee createFromParcel(Parcel in) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{in}, this, patchRedirect, false, 1898)) ? new AuditAndExtraFee(in) : (AuditAndExtraFee) PatchProxy.accessDispatch(new Object[]{in}, this, patchRedirect, false, 1898);
        }

        @Override
        public final AuditAndExtraFee[] newArray(int size) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1899)) ? new AuditAndExtraFee[size] : (AuditAndExtraFee[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1899);
        }
    };
    /**
     * Class-wide patch hook checked by decode and writeToParcel; while it is null, both run their
     * own bodies.
     */
    public static ChangeQuickRedirect patchRedirect;
    @SerializedName(value = "extraFee")
    public ExtraFee extraFee;
    @SerializedName(value = "needAuditPersonCount")
    public boolean needAuditPersonCount;

    @Override
    public int describeContents() {
        return 0;
    }

    public AuditAndExtraFee() {
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // If a patch accepts this call, the patch does the decoding and the loop below is skipped
        // entirely.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1816)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1816);
            return;
        }
        while (true) {
            // Keys above zero name a field, and zero or a negative key ends the object. Fields
            // whose key never appears keep their defaults of null and false.
            int i = unarchiver.readFieldKey();
            if (i > 0) {
                switch (i) {
                    case 12660:
                        // Key 12660 is the same number ExtraFee.archiveCreator accepts as its type
                        // code, and that factory builds the nested object.
                        this.extraFee = (ExtraFee) unarchiver.readObject(ExtraFee.archiveCreator);
                        break;
                    case 48789:
                        this.needAuditPersonCount = unarchiver.readBoolean();
                        break;
                    default:
                        // An unknown key still has its value skipped, so the next readFieldKey
                        // lands on a key and not inside a value.
                        unarchiver.skipAny();
                        break;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 1817)) {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, patchRedirect, false, 1817);
            return;
        }
        // Each field goes out as a tag int followed by its value. The reader matches on the tag,
        // so it does not depend on this order. With needAuditPersonCount true, the ints start
        // 48789, 1, 12660, then comes what writeParcelable writes for extraFee, then the closing
        // -1.
        dest.writeInt(48789);
        dest.writeInt(this.needAuditPersonCount ? 1 : 0);
        dest.writeInt(12660);
        dest.writeParcelable(this.extraFee, flags);
        // The -1 is the only thing that stops the reading loop in the private constructor.
        dest.writeInt(-1);
    }

    // Reads tag/value pairs until the -1 terminator.
    private AuditAndExtraFee(Parcel in) {
        while (true) {
            switch (in.readInt()) {
                case -1:
                    return;
                case 12660:
                    // The nested value is read with readParcelable, mirroring writeParcelable in
                    // writeToParcel, so both sides rely on ExtraFee's own Parcel layout.
                    this.extraFee = (ExtraFee) in.readParcelable(new SingleClassLoader(ExtraFee.class));
                    break;
                case 48789:
                    // Booleans travel as ints: only 1 becomes true, and any other value gives
                    // false.
                    this.needAuditPersonCount = in.readInt() == 1;
                    break;
            }
        }
    }
}
