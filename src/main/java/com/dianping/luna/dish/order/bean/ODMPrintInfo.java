/*
 * Carries an ODMOrderDetail, a request id and two ints, printCount and printStatus, and moves them
 * between three forms: JSON through the Gson SerializedName keys, an archive reader through a(c),
 * and a Parcel through writeToParcel and the private Parcel constructor. Both binary forms key
 * each value by the same numeric tag, so the order of fields does not matter but the tag numbers
 * must agree. ARCHIVE_CREATOR and CREATOR create instances for the archive and Parcel paths.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.b;
import com.dianping.archive.c;
import com.dianping.holybase.util2.SingleClassLoader;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ODMPrintInfo implements Parcelable, com.dianping.archive.a {
    /**
     * While this static hook is null, every method below runs its own body. Once it is set and
     * PatchProxy.isSupport accepts the call, PatchProxy handles the call instead.
     */
    public static ChangeQuickRedirect patchRedirect;
    public static final b<ODMPrintInfo> ARCHIVE_CREATOR;
    public static final Parcelable.Creator<ODMPrintInfo> CREATOR;

    @SerializedName("orderDetail")
    public ODMOrderDetail orderDetail;

    @SerializedName("requestId")
    public String requestId;

    @SerializedName("printCount")
    public int printCount;

    @SerializedName("printStatus")
    public int printStatus;

    /**
     * Fills fields in a loop. Each int returned by reader.i() picks a field, and the matching read
     * stores it. Any unlisted value is passed to reader.h() before the loop goes on. A value of
     * zero or less ends the loop, so a field whose tag never appears keeps its default of null or
     * 0.
     */
    @Override
    public void a(c reader) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{reader}, this, patchRedirect, false, 1252)) {
            while (true) {
                int tag = reader.i();
                if (tag <= 0) {
                    return;
                }
                switch (tag) {
                    // These tag numbers are the same ones writeToParcel emits and the Parcel
                    // constructor matches, so changing one means changing all three places.
                    case 4900:
                        this.requestId = reader.g();
                        continue;
                    case 21262:
                        this.printCount = reader.c();
                        continue;
                    case 43824:
                        this.orderDetail = reader.a(ODMOrderDetail.ARCHIVE_CREATOR);
                        continue;
                    case 61275:
                        this.printStatus = reader.c();
                        continue;
                    default:
                        reader.h();
                        continue;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{reader}, this, patchRedirect, false, 1252);
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order here differs from the reader's switch, which is harmless because the
     * constructor dispatches on tags. For printCount 3 the parcel begins 21262 then 3. A null
     * orderDetail goes through writeParcelable as a null entry and reads back as null.
     */
    public void writeToParcel(Parcel out, int flags) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1253)) {
            // each value is preceded by its field tag; -1 ends the record
            out.writeInt(21262);
            out.writeInt(this.printCount);
            out.writeInt(43824);
            out.writeParcelable(this.orderDetail, flags);
            out.writeInt(4900);
            out.writeString(this.requestId);
            out.writeInt(61275);
            out.writeInt(this.printStatus);
            // The constructor loops until it reads this sentinel, so it must stay the last write.
            out.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1253);
    }

    public ODMPrintInfo() {
    }

    /**
     * Rebuilds an instance for CREATOR by reading a tag and then a value of that field's type,
     * until the -1 sentinel. Each read must match the write type for type, because reading a
     * string where an int was written would shift every later tag.
     */
    private ODMPrintInfo(Parcel source) {
        while (true) {
            int type = source.readInt();
            if (type == -1) {
                return;
            }
            switch (type) {
                case 4900:
                    this.requestId = source.readString();
                    break;
                case 21262:
                    this.printCount = source.readInt();
                    break;
                case 43824:
                    this.orderDetail = (ODMOrderDetail) source.readParcelable(new SingleClassLoader(ODMOrderDetail.class));
                    break;
                case 61275:
                    this.printStatus = source.readInt();
                    break;
            }
        }
    }

    static {
        // createInstance returns a new empty instance only for token 25657 and null for any other
        // token. a(int) and b(int) forward to createInstance and createArray.
        ARCHIVE_CREATOR = new b<ODMPrintInfo>() {
            public static ChangeQuickRedirect patchRedirect;

            public ODMPrintInfo createInstance(int token) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(token)}, this, patchRedirect, false, 1274)) {
                    return (ODMPrintInfo) PatchProxy.accessDispatch(new Object[]{new Integer(token)}, this, patchRedirect, false, 1274);
                } else if (token == 25657) {
                    return new ODMPrintInfo();
                } else {
                    return null;
                }
            }

            public ODMPrintInfo[] createArray(int size) {
                if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1273)) {
                    return new ODMPrintInfo[size];
                }
                return (ODMPrintInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1273);
            }

            @Override
            public ODMPrintInfo a(int i) {
                return createInstance(i);
            }

            @Override
            public ODMPrintInfo[] b(int i) {
                return createArray(i);
            }
        };
        // createFromParcel runs the private tag-reading constructor, and newArray allocates an
        // array of the given size.
        CREATOR = new Parcelable.Creator<ODMPrintInfo>() {
            public static ChangeQuickRedirect patchRedirect;

            public ODMPrintInfo createFromParcel(Parcel source) {
                if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{source}, this, patchRedirect, false, 1103)) {
                    return new ODMPrintInfo(source);
                }
                return (ODMPrintInfo) PatchProxy.accessDispatch(new Object[]{source}, this, patchRedirect, false, 1103);
            }

            public ODMPrintInfo[] newArray(int size) {
                if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1104)) {
                    return new ODMPrintInfo[size];
                }
                return (ODMPrintInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1104);
            }
        };
    }
}
