/*
 * Carries a message record made of fields inherited from SimpleMsg, and moves it in two tagged
 * wire forms. In the archive form, ARCHIVE_DECODER creates an empty instance and decode then fills
 * it. In the Android Parcel form, writeToParcel writes the record, and CREATOR with the private
 * Parcel constructor reads it back. Both forms label each field with the same integer tag, so
 * readers match values by tag rather than by position. The builder, decode and write methods first
 * check the static patchRedirect hook; when it is set and PatchProxy supports the call, PatchProxy
 * runs instead of the body here.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.dianping.model.SimpleMsg;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SuccessMsg extends SimpleMsg {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Factory the archive reader uses to get an empty instance before calling decode;
     * createInstance and createArray only forward to the patchable buildInstance and buildArray.
     */
    public static final DecodingFactory<SuccessMsg> ARCHIVE_DECODER = new DecodingFactory<SuccessMsg>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public SuccessMsg createInstance(int hash) {
            return buildInstance(hash);
        }

        @Override
        public SuccessMsg[] createArray(int size) {
            return buildArray(size);
        }

        public SuccessMsg[] buildArray(int size) {
            // With no patch active, returns a new array of size null slots; a negative size throws
            // NegativeArraySizeException.
            return (!(patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1303))) ? new SuccessMsg[size] : (SuccessMsg[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1303);
        }

        // Only the class hash of SuccessMsg yields an instance.
        public SuccessMsg buildInstance(int hash) {
            return (!(patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(hash)}, this, patchRedirect, false, 1304))) ? hash == 25481 ? new SuccessMsg() : null : (SuccessMsg) PatchProxy.accessDispatch(new Object[]{new Integer(hash)}, this, patchRedirect, false, 1304);
        }
    };
    /**
     * Android's entry point for rebuilding SuccessMsg from a Parcel; createFromParcel and newArray
     * forward to fromParcel and newSizedArray, which are the steps a patch can replace.
     */
    public static final Parcelable.Creator<SuccessMsg> CREATOR = new Parcelable.Creator<SuccessMsg>() {
        public static ChangeQuickRedirect patchRedirect;

        public SuccessMsg fromParcel(Parcel in) {
            return (!(patchRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, patchRedirect, false, 1154))) ? new SuccessMsg(in) : (SuccessMsg) PatchProxy.accessDispatch(new Object[]{in}, this, patchRedirect, false, 1154);
        }

        public SuccessMsg[] newSizedArray(int size) {
            return (!(patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1155))) ? new SuccessMsg[size] : (SuccessMsg[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1155);
        }

        @Override
        public SuccessMsg createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public SuccessMsg[] newArray(int size) {
            return newSizedArray(size);
        }
    };

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // When a patch supports this call, the else branch dispatches to it and none of the fields
        // below are set here.
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1006)) {
            // Reads member hashes until the end marker; unknown members are skipped.
            while (true) {
                int tag = unarchiver.readMemberHash();
                // A hash of zero or less is the end marker, so the loop returns and any field not
                // seen keeps its earlier value.
                if (tag > 0) {
                    switch (tag) {
                        case 141:
                            this.type = unarchiver.readInt();
                            break;
                        case 14057:
                            this.title = unarchiver.readString();
                            break;
                        case 17659:
                            this.retryCount = unarchiver.readInt();
                            break;
                        case 22454:
                            this.message = unarchiver.readString();
                            break;
                        case 25578:
                            this.url = unarchiver.readString();
                            break;
                        case 29544:
                            this.description = unarchiver.readString();
                            break;
                        case 29613:
                            this.limit = unarchiver.readInt();
                            break;
                        case 45243:
                            this.count = unarchiver.readInt();
                            break;
                        case 61413:
                            this.timeout = unarchiver.readInt();
                            break;
                        default:
                            // Skipping the value keeps the reader aligned on the next member hash,
                            // so members this class does not list do not break decoding.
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
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1006);
        }
    }

    // Each field is written as a tag followed by its value; -1 ends the record.
    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1007)) {
            PatchProxy.accessDispatchVoid(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1007);
            return;
        }
        // The write order differs from the read switch but does not matter, because the Parcel
        // constructor dispatches on each tag; a field must keep the same tag and value type on
        // both sides.
        out.writeInt(25578);
        out.writeString(this.url);
        out.writeInt(29613);
        out.writeInt(this.limit);
        out.writeInt(45243);
        out.writeInt(this.count);
        out.writeInt(22454);
        out.writeString(this.message);
        out.writeInt(14057);
        out.writeString(this.title);
        out.writeInt(141);
        out.writeInt(this.type);
        out.writeInt(61413);
        out.writeInt(this.timeout);
        out.writeInt(17659);
        out.writeInt(this.retryCount);
        out.writeInt(29544);
        out.writeString(this.description);
        // This -1 is what stops the Parcel constructor's loop; without it the reader would run
        // past this record.
        out.writeInt(-1);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * No-argument constructor used by buildInstance; fields keep their defaults until decode fills
     * them.
     */
    public SuccessMsg() {
    }

    /**
     * Reads tag and value pairs until the -1 terminator, reading each value with the same Parcel
     * call type, readInt or readString, that writeToParcel used for that tag.
     */
    private SuccessMsg(Parcel in) {
        while (true) {
            int tag = in.readInt();
            if (tag != -1) {
                switch (tag) {
                    case 141:
                        this.type = in.readInt();
                        break;
                    case 14057:
                        this.title = in.readString();
                        break;
                    case 17659:
                        this.retryCount = in.readInt();
                        break;
                    case 22454:
                        this.message = in.readString();
                        break;
                    case 25578:
                        this.url = in.readString();
                        break;
                    case 29544:
                        this.description = in.readString();
                        break;
                    case 29613:
                        this.limit = in.readInt();
                        break;
                    case 45243:
                        this.count = in.readInt();
                        break;
                    case 61413:
                        this.timeout = in.readInt();
                        break;
                }
            }
            else {
                return;
            }
        }
    }
}
