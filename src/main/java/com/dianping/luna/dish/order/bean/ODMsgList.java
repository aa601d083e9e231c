/*
 * Holds one page of messages: an array of ODMsgItem plus the isLastItem int. decode builds the
 * array from an archive stream with ODMsgItem.archiveCreator. writeToParcel stores the array and
 * isLastItem as key/value pairs closed by -1, and the private Parcel constructor rebuilds the
 * array through ODMsgItem.CREATOR. archiveCreator and CREATOR create ODMsgList instances for those
 * two paths. Their helpers, like decode and writeToParcel, first check patchRedirect so that
 * PatchProxy can take over the call.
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

public class ODMsgList implements Parcelable, Decodable {
    public static ChangeQuickRedirect patchRedirect;

    @SerializedName("isLastItem")
    public int isLastItem;

    @SerializedName("msgList")
    public ODMsgItem[] msgList;

    public static final DecodingFactory<ODMsgList> archiveCreator = new DecodingFactory<ODMsgList>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ODMsgList newInstance(int tag) {
            return create(tag);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public ODMsgList[] createArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1084)) {
                return (ODMsgList[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1084);
            } else {
                return new ODMsgList[size];
            }
        }

        public ODMsgList create(int tag) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(tag)}, this, patchRedirect, false, 1085)) {
                return (ODMsgList) PatchProxy.accessDispatch(new Object[]{new Integer(tag)}, this, patchRedirect, false, 1085);
            } else if (tag == 58384) {
                return new ODMsgList();
            }
            return null;
        }
    };

    public static final Parcelable.Creator<ODMsgList> CREATOR = new Parcelable.Creator<ODMsgList>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ODMsgList createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public ODMsgList[] newArray(int size) {
            return createArray(size);
        }

        public ODMsgList readFromParcel(Parcel parcel) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 865)) {
                return (ODMsgList) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 865);
            }
            return new ODMsgList(parcel);
        }

        public ODMsgList[] createArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 866)) {
                return (ODMsgList[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 866);
            }
            return new ODMsgList[size];
        }
    };

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1373)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false,
                    1373);
            return;
        }
        // Reads keys until readFieldKey returns zero or less; a stream with no array key leaves
        // msgList null and isLastItem 0.
        while (true) {
            int i = unarchiver.readFieldKey();
            if (i <= 0) {
                break;
            }

            switch (i) {
                case 2259:
                    // Each element is built by ODMsgItem.archiveCreator and then filled by
                    // ODMsgItem.decode.
                    msgList = unarchiver.readArray(ODMsgItem.archiveCreator);
                    break;
                case 15028:
                    isLastItem = unarchiver.readInt();
                    break;
                default:
                    // Unmatched keys are passed to skipAny so that the next key can be read.
                    unarchiver.skipAny();
                    break;
            }
        }
    }

    public void writeToParcel(Parcel out, int flags) {
        if (patchRedirect != null
                && PatchProxy.isSupport(new Object[]{out, new Integer(flags)}, this,
                patchRedirect, false, 1374)) {
            PatchProxy.accessDispatchVoid(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1374);
            return;
        }

        // The array is written as its key, then the length, then each item through the item's own
        // writeToParcel. For two items the parcel starts with 2259 and 2, and each item's
        // key/value block ends with its own -1.
        out.writeInt(2259);
        out.writeTypedArray(msgList, flags);

        out.writeInt(15028);
        out.writeInt(isLastItem);

        // This -1 is read as a key only after the array has been fully consumed, so the item
        // terminators inside the array never end this loop early.
        out.writeInt(-1);
    }

    public int describeContents() {
        return 0;
    }

    public ODMsgList() {

    }

    /**
     * Loops until -1 at the top level; createTypedArray consumes the whole array, including each
     * item's inner -1, before the next key is read.
     */
    private ODMsgList(Parcel in) {
        while (true) {
            int i = in.readInt();
            if (i == -1) {
                break;
            }

            switch (i) {
                case 2259:
                    // Uses ODMsgItem.CREATOR, which builds each element with ODMsgItem's private
                    // Parcel constructor through readFromParcel.
                    msgList = in.createTypedArray(ODMsgItem.CREATOR);
                    break;
                case 15028:
                    isLastItem = in.readInt();
                    break;
                default:
                    break;
            }
        }
    }
}
