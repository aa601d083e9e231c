/*
 * Pairs an integer command with a params string and moves the pair through two formats. decode
 * reads both fields from an archive stream by numeric keys. writeToParcel and the private Parcel
 * constructor exchange the two fields as tag-value pairs ended by -1. ARCHIVE_CREATOR and CREATOR
 * build instances and arrays, and the methods that do the work defer to PatchProxy when a patch
 * covers them.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodableFactory;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ODMResponseBehavior implements Parcelable, Decodable {

    // hot-fix hook; when set, PatchProxy may take over the methods below
    public static ChangeQuickRedirect redirect;

    @SerializedName("command")
    public int command;

    @SerializedName("params")
    public String params;

    /**
     * Archive factory whose newInstance and newArray only forward to create and createArray.
     */
    public static final DecodableFactory<ODMResponseBehavior> ARCHIVE_CREATOR = new DecodableFactory() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public Object newInstance(int type) {
            return create(type);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public ODMResponseBehavior[] createArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1301)) {
                return (ODMResponseBehavior[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1301);
            }
            return new ODMResponseBehavior[size];
        }

        public ODMResponseBehavior create(int type) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(type)}, this, patchRedirect, false, 1302)) {
                return (ODMResponseBehavior) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, patchRedirect, false, 1302);
            }
            // Only type id 49463 produces an instance; any other id returns null.
            if (type == 49463) {
                return new ODMResponseBehavior();
            }
            return null;
        }

    };

    @Override
    public void decode(ArchiveReader decoder) throws ArchiveException {
        if (redirect != null && PatchProxy.isSupport(new Object[]{decoder}, this, redirect, false, 752)) {
            PatchProxy.accessDispatchVoid(new Object[]{decoder}, this, redirect, false, 752);
            return;
        }
        // Reads until nextField gives a key of zero or less; a key that never appears leaves
        // command at 0 and params null.
        while (true) {
            int key = decoder.nextField();
            if (key > 0) {
                switch (key) {
                case (60661):
                    this.command = decoder.readInt();
                    break;
                case (27561):
                    this.params = decoder.readString();
                    break;
                // Unknown keys are skipped so the reader moves past their value and stays aligned
                // on the next key.
                default:
                    decoder.skipField();
                    break;
                }

            } else {
                break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (redirect != null && PatchProxy.isSupport(new Object[]{out,new Integer(flags)}, this, redirect, false, 753)) {
            PatchProxy.accessDispatchVoid(new Object[]{out,new Integer(flags)}, this, redirect, false, 753);
            return;
        }

        // Writes command then params, each after its tag, and closes with -1; for example command
        // 3 goes out as 60661 then 3.
        out.writeInt(60661);
        out.writeInt(this.command);
        out.writeInt(27561);
        out.writeString(this.params);
        out.writeInt(-1);
    }

    public static final Parcelable.Creator<ODMResponseBehavior> CREATOR = new Parcelable.Creator<ODMResponseBehavior>() {
        public static ChangeQuickRedirect patchRedirect;

        public ODMResponseBehavior createFromParcel(Parcel in) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, patchRedirect, false, 1156)) {
                return (ODMResponseBehavior) PatchProxy.accessDispatch(new Object[]{in}, this, patchRedirect, false, 1156);
            }
            return new ODMResponseBehavior(in);
        }

        public ODMResponseBehavior[] newArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1157)) {
                return (ODMResponseBehavior[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1157);
            }
            return new ODMResponseBehavior[size];
        }
    };

    /**
     * Fields start at Java defaults, command 0 and params null, until decode or a caller sets
     * them.
     */
    public ODMResponseBehavior() { }

    // tagged fields, terminated by -1
    private ODMResponseBehavior(Parcel in) {
        // A tag that is absent leaves its field at the Java default. The switch cannot skip the
        // value of an unknown tag, so writer and reader must use these two tags, in either order.
        for (int flag = in.readInt(); flag != -1; flag = in.readInt()) {
            switch (flag) {
                case (60661):
                    this.command = in.readInt();
                    break;
                case (27561):
                    this.params = in.readString();
                    break;
            }
        }
    }
}
