/*
 * Holds one integer count and converts it between three forms. The first is Gson JSON under the
 * key count. The second is the archive form, where ARCHIVE_DECODER makes an empty instance and
 * decode fills it. The third is the Android Parcel form, written by writeToParcel and rebuilt
 * through CREATOR. The archive and Parcel forms both label the value with tag 21672 and end the
 * record with a marker, so each reader loops over tags until it sees that marker. The builder,
 * decode and write methods defer to PatchProxy when the static patchRedirect hook is set and
 * supports the call.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UnreadCount implements Parcelable, Decoding {
    public static ChangeQuickRedirect patchRedirect;
    public static final DecodingFactory<UnreadCount> ARCHIVE_DECODER = new DecodingFactory<UnreadCount>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public UnreadCount createInstance(int hash) {
            return buildInstance(hash);
        }

        @Override
        public UnreadCount[] createArray(int size) {
            return buildArray(size);
        }

        public UnreadCount[] buildArray(int size) {
            // With no patch active, returns an array of size null slots for the archive reader to
            // fill.
            return (!(patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1332))) ? new UnreadCount[size] : (UnreadCount[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1332);
        }

        // Only the class hash of UnreadCount yields an instance.
        public UnreadCount buildInstance(int hash) {
            return (!(patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(hash)}, this, patchRedirect, false, 1333))) ? hash == 43283 ? new UnreadCount() : null : (UnreadCount) PatchProxy.accessDispatch(new Object[]{new Integer(hash)}, this, patchRedirect, false, 1333);
        }
    };
    /**
     * createFromParcel and newArray forward to fromParcel and newSizedArray, which a patch can
     * replace.
     */
    public static final Parcelable.Creator<UnreadCount> CREATOR = new Parcelable.Creator<UnreadCount>() {
        public static ChangeQuickRedirect patchRedirect;

        public UnreadCount fromParcel(Parcel in) {
            return (!(patchRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, patchRedirect, false, 1188))) ? new UnreadCount(in) : (UnreadCount) PatchProxy.accessDispatch(new Object[]{in}, this, patchRedirect, false, 1188);
        }

        public UnreadCount[] newSizedArray(int size) {
            return (!(patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1189))) ? new UnreadCount[size] : (UnreadCount[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1189);
        }

        @Override
        public UnreadCount createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public UnreadCount[] newArray(int size) {
            return newSizedArray(size);
        }
    };
    /**
     * Gson maps the JSON key count to this field; it stays 0 when the key, the archive member or
     * the Parcel tag is absent.
     */
    @SerializedName("count")
    public int count;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 877)) {
            // Reads member hashes until the end marker; unknown members are skipped.
            while (true) {
                int tag = unarchiver.readMemberHash();
                // A hash of zero or less ends the record, so an empty record leaves count at 0.
                if (tag > 0) {
                    switch (tag) {
                        case 21672:
                            this.count = unarchiver.readInt();
                            break;
                        default:
                            // Any other member is skipped by the unarchiver so that reading stays
                            // aligned on the next hash.
                            unarchiver.skipAny();
                            break;
                    }
                }
                else {
                    return;
                }
            }
        }
        else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 877);
        }
    }

    // Each field is written as a tag followed by its value; -1 ends the record.
    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 878)) {
            PatchProxy.accessDispatchVoid(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 878);
            return;
        }
        // For count = 5 the Parcel receives three ints in order: 21672, 5, -1.
        out.writeInt(21672);
        out.writeInt(this.count);
        out.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public UnreadCount() {
    }

    /**
     * Loops on tags until -1; a 21672 tag is followed by the count value that writeToParcel wrote.
     */
    private UnreadCount(Parcel in) {
        while (true) {
            int tag = in.readInt();
            if (tag != -1) {
                switch (tag) {
                    case 21672:
                        this.count = in.readInt();
                        break;
                }
            }
            else {
                return;
            }
        }
    }
}
