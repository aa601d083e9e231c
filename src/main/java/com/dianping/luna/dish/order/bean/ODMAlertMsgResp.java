/*
 * Response type that extends ODMResponse with one UnreadCount member. It can be filled three ways:
 * Gson maps the JSON key "content" into unreadCount, decode reads an Unarchiver stream, and the
 * private Parcel constructor rebuilds what writeToParcel wrote. Both binary forms are tag-value
 * sequences. Each member is preceded by an int tag, and reading loops until an end marker, so
 * writeToParcel, the Parcel constructor and decode must use the same tag numbers. Each method
 * except describeContents and the constructors first offers the call to PatchProxy and runs its
 * own body only when no patch takes it.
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
 * 获取未读消息数返回结果
 */
public class ODMAlertMsgResp extends ODMResponse {
    /**
     * Hot-patch hook. When it is non-null and PatchProxy.isSupport accepts a call,
     * PatchProxy.accessDispatch does that call's work and the body below is bypassed.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Gson fills this from the "content" key of the response JSON, not from a key named
     * unreadCount.
     */
    @SerializedName("content")
    public UnreadCount unreadCount;

    /**
     * Factory the archive layer calls to get an empty instance, which decode then fills.
     */
    public static final DecodingFactory<ODMAlertMsgResp> archiveCreator = new DecodingFactory<ODMAlertMsgResp>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ODMAlertMsgResp createOne(int iType) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(iType)}, this, patchRedirect, false, 1202)) {
                return (ODMAlertMsgResp) PatchProxy.accessDispatch(new Object[]{new Integer(iType)}, this, patchRedirect, false, 1202);
            } else if (iType == 5956) {
                return new ODMAlertMsgResp();
            } else {
                return null;
            }
        }

        @Override
        public ODMAlertMsgResp[] createArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1201)) {
                return (ODMAlertMsgResp[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1201);
            } else {
                return new ODMAlertMsgResp[size];
            }
        }
    };

    /**
     * Android creator; createFromParcel delegates to the private constructor, which reads the
     * format writeToParcel produces.
     */
    public static final Parcelable.Creator<ODMAlertMsgResp> CREATOR = new Parcelable.Creator<ODMAlertMsgResp>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ODMAlertMsgResp createFromParcel(Parcel parcel) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 1344)) {
                return (ODMAlertMsgResp) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 1344);
            } else {
                return new ODMAlertMsgResp(parcel);
            }
        }

        @Override
        public ODMAlertMsgResp[] newArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1345)) {
                return (ODMAlertMsgResp[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1345);
            } else {
                return new ODMAlertMsgResp[size];
            }
        }
    };

    /**
     * Reads int tags until the -1 written last by writeToParcel. Each tag picks which member its
     * value fills, so read order need not match write order. Every tag writeToParcel emits needs a
     * case here, because a tag with no case leaves its value unread and that value is then taken
     * as the next tag.
     */
    private ODMAlertMsgResp(Parcel in) {
        while (true) {
            int flag = in.readInt();
            if (flag != -1) {
                switch (flag) {
                    case 141:
                        this.statusCode = in.readInt();
                        break;
                    case 22112:
                        // The SingleClassLoader is the loader readParcelable uses to load the
                        // parceled ODMResponseContext class.
                        this.context = (ODMResponseContext) in.readParcelable(new SingleClassLoader(ODMResponseContext.class));
                        break;
                    case 22454:
                        this.unreadCount = (UnreadCount) in.readParcelable(new SingleClassLoader(UnreadCount.class));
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
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1263)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1263);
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
                        // Nested members are built through the member class's own creator.
                        this.context = (ODMResponseContext) unarchiver.readObject(ODMResponseContext.ARCHIVE_CREATOR);
                        break;
                    case 22454:
                        this.unreadCount = (UnreadCount) unarchiver.readObject(UnreadCount.ARCHIVE_DECODER);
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
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1264)) {
            PatchProxy.accessDispatchVoid(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1264);
            return;
        }
        // Writes each member as a tag followed by its value, then -1. The Parcel constructor loops
        // until it sees that -1, so the marker must stay last.
        out.writeInt(141);
        out.writeInt(statusCode);

        out.writeInt(22112);
        // writeParcelable also accepts null, and readParcelable then returns null, so an absent
        // context or unreadCount comes back as null.
        out.writeParcelable(this.context, flags);

        out.writeInt(45472);
        out.writeString(errorDescription);

        out.writeInt(22454);
        out.writeParcelable(this.unreadCount, flags);
        out.writeInt(-1);
    }

    /**
     * No-argument constructor that createOne uses to make empty instances for decode.
     */
    public ODMAlertMsgResp() {
    }
}
