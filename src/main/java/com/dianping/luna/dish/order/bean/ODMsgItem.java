/*
 * Carries the fields of one message: three strings (msgId, title, content), a url string, a long
 * msgTime and two ints (msgType and isNew). decode fills them from an archive stream one key at a
 * time. writeToParcel stores all seven as key/value pairs closed by -1, and the private Parcel
 * constructor reads them back by key. Instances come from archiveCreator for archives and CREATOR
 * for Parcels. ODMsgDetailResp and ODMsgList build their nested items through those same
 * factories.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ODMsgItem implements Parcelable, Decodable {
    public static ChangeQuickRedirect patchRedirect;

    @SerializedName("msgId")
    public String msgId;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    /**
     * The only long field, so its key must be read with readLong and written with writeLong on
     * both paths.
     */
    @SerializedName("msgTime")
    public long msgTime;

    @SerializedName("url")
    public String url;

    @SerializedName("msgType")
    public int msgType;

    @SerializedName("isNew")
    public int isNew;

    /**
     * newInstance and newArray delegate to create and createArray, the two methods that hold the
     * patch check.
     */
    public static final DecodingFactory<ODMsgItem> archiveCreator = new DecodingFactory<ODMsgItem>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ODMsgItem newInstance(int tag) {
            return create(tag);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public ODMsgItem[] createArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1275)) {
                return (ODMsgItem[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1275);
            } else {
                return new ODMsgItem[size];
            }
        }

        public ODMsgItem create(int tag) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(tag)}, this, patchRedirect, false, 1276)) {
                return (ODMsgItem) PatchProxy.accessDispatch(new Object[]{new Integer(tag)}, this, patchRedirect, false, 1276);
            } else if (tag == 48806) {
                return new ODMsgItem();
            }
            return null;
        }
    };

    public static final Parcelable.Creator<ODMsgItem> CREATOR = new Parcelable.Creator<ODMsgItem>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ODMsgItem createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public ODMsgItem[] newArray(int size) {
            return createArray(size);
        }

        public ODMsgItem readFromParcel(Parcel parcel) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 1105)) {
                return (ODMsgItem) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 1105);
            }
            return new ODMsgItem(parcel);
        }

        public ODMsgItem[] createArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1106)) {
                return (ODMsgItem[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1106);
            }
            return new ODMsgItem[size];
        }
    };

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect != null &&
                PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 884)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 884);
            return;
        }
        // Loops until readFieldKey returns zero or less; fields missing from the stream keep their
        // defaults, null for strings and 0 for msgTime, msgType and isNew.
        while (true) {
            int i = unarchiver.readFieldKey();
            if (i <= 0) {
                break;
            }

            switch (i) {
                case 57390:
                    msgId = unarchiver.readString();
                    break;
                case 14057:
                    title = unarchiver.readString();
                    break;
                // This key, 22454, is the same one the response classes use for their nested
                // content; here it carries a plain string.
                case 22454:
                    content = unarchiver.readString();
                    break;
                case 61086:
                    msgTime = unarchiver.readLong();
                    break;
                case 19790:
                    url = unarchiver.readString();
                    break;
                case 10603:
                    msgType = unarchiver.readInt();
                    break;
                case 12236:
                    isNew = unarchiver.readInt();
                    break;
                default:
                    // Any key without a case goes to skipAny before the next key is read.
                    unarchiver.skipAny();
                    break;
            }
        }
    }

    public void writeToParcel(Parcel out, int flags) {
        if (patchRedirect != null &&
                PatchProxy.isSupport(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 885)) {
            PatchProxy.accessDispatchVoid(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 885);
            return;
        }
        // Writes seven key/value pairs in a fixed order and then -1; the reader uses only the
        // keys, so the order is not binding, but each key must be read with the same type it was
        // written with.
        out.writeInt(57390);
        out.writeString(msgId);

        out.writeInt(14057);
        out.writeString(title);

        out.writeInt(22454);
        out.writeString(content);

        // For example, msgTime 5 is written as 61086 followed by the long 5, and the constructor's
        // readLong restores 5.
        out.writeInt(61086);
        out.writeLong(msgTime);

        out.writeInt(19790);
        out.writeString(url);

        out.writeInt(10603);
        out.writeInt(msgType);

        out.writeInt(12236);
        out.writeInt(isNew);

        // The constructor loop stops only at this -1, so it must come after every field.
        out.writeInt(-1);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Used by archiveCreator.create; every field holds its default until decode fills it.
     */
    public ODMsgItem() {

    }

    /**
     * Reads key/value pairs until -1 and assigns each by key, so any key added to writeToParcel
     * also needs a case here.
     */
    private ODMsgItem(Parcel in) {
        while (true) {
            int i = in.readInt();
            if (i == -1) {
                break;
            }

            switch (i) {
                case 57390:
                    msgId = in.readString();
                    break;
                case 14057:
                    title = in.readString();
                    break;
                case 22454:
                    content = in.readString();
                    break;
                case 61086:
                    msgTime = in.readLong();
                    break;
                case 19790:
                    url = in.readString();
                    break;
                case 10603:
                    msgType = in.readInt();
                    break;
                case 12236:
                    isNew = in.readInt();
                    break;
                default:
                    break;
            }
        }
    }
}
