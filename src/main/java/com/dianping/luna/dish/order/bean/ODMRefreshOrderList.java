/*
 * Carries the string arrays acceptList and deleteList, typed arrays of order items, order details
 * and reservations, a url, the ints isLastOrder and interval, and the long latestUpdateTime.
 * Values arrive from JSON through the SerializedName keys, from an archive reader through a(c), or
 * from a Parcel through the private constructor, and they leave through writeToParcel. Both binary
 * forms pair each value with a numeric tag, so the nine tags must match between the writer and
 * both readers. ARCHIVE_CREATOR and CREATOR create instances for those paths. Each patched method
 * defers to PatchProxy when patchRedirect is installed and supported.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.b;
import com.dianping.archive.c;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ODMRefreshOrderList implements Parcelable, com.dianping.archive.a {
    public static ChangeQuickRedirect patchRedirect;
    public static final b<ODMRefreshOrderList> ARCHIVE_CREATOR;
    public static final Parcelable.Creator<ODMRefreshOrderList> CREATOR;

    @SerializedName("acceptList")
    public String[] acceptList;

    @SerializedName("orderList")
    public ODMOrderListItem[] orderList;

    @SerializedName("printList")
    public ODMOrderDetail[] printList;

    @SerializedName("reserveList")
    public ODMOrderReserve[] reserveList;

    @SerializedName("deleteList")
    public String[] deleteList;

    @SerializedName("url")
    public String url;

    @SerializedName("isLastOrder")
    public int isLastOrder;

    /**
     * Gson matches the all-lowercase annotation string, not the camel-case field name, so the
     * field can be renamed as long as this string stays the same.
     */
    @SerializedName("latestupdatetime")
    public long latestUpdateTime;

    @SerializedName("interval")
    public int interval;

    /**
     * Loops over the values from reader.i(). Each listed tag stores one field, anything else is
     * handed to reader.h(), and zero or less ends the loop. Arrays of nested types are read by
     * passing each element type's factory to reader.b. Fields whose tags never appear stay null or
     * 0.
     */
    @Override
    public void a(c reader) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{reader}, this, patchRedirect, false, 1323)) {
            while (true) {
                int tag = reader.i();
                if (tag <= 0) {
                    return;
                }
                switch (tag) {
                    case 1414:
                        this.latestUpdateTime = reader.d();
                        continue;
                    case 5371:
                        this.orderList = reader.b(ODMOrderListItem.ARCHIVE_CREATOR);
                        continue;
                    // reserveList is the one nested array read with ODMOrderReserve.DECODER rather
                    // than an ARCHIVE_CREATOR, while the Parcel path uses ODMOrderReserve.CREATOR
                    // for it.
                    case 7487:
                        this.reserveList = reader.b(ODMOrderReserve.DECODER);
                        continue;
                    case 15595:
                        this.isLastOrder = reader.c();
                        continue;
                    case 19790:
                        this.url = reader.g();
                        continue;
                    case 26354:
                        this.deleteList = reader.j();
                        continue;
                    case 27967:
                        this.interval = reader.c();
                        continue;
                    case 54425:
                        this.printList = reader.b(ODMOrderDetail.ARCHIVE_CREATOR);
                        continue;
                    case 56397:
                        this.acceptList = reader.j();
                        continue;
                    default:
                        reader.h();
                        continue;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{reader}, this, patchRedirect, false, 1323);
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes all nine fields in an order unrelated to the readers' switch. Null arrays are
     * allowed: writeStringArray and writeTypedArray record a length of -1 for null, and
     * createStringArray and createTypedArray turn that back into null. So a missing deleteList
     * round-trips as null, not as an empty array.
     */
    public void writeToParcel(Parcel out, int flags) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1324)) {
            // each value is preceded by its field tag; -1 ends the record
            out.writeInt(56397);
            out.writeStringArray(this.acceptList);
            out.writeInt(7487);
            out.writeTypedArray(this.reserveList, flags);
            out.writeInt(26354);
            out.writeStringArray(this.deleteList);
            out.writeInt(19790);
            out.writeString(this.url);
            out.writeInt(15595);
            out.writeInt(this.isLastOrder);
            // latestUpdateTime is the only long, so tag 1414 must be read back with readLong;
            // readInt would leave four bytes behind and misread every later tag.
            out.writeInt(1414);
            out.writeLong(this.latestUpdateTime);
            out.writeInt(27967);
            out.writeInt(this.interval);
            out.writeInt(5371);
            out.writeTypedArray(this.orderList, flags);
            out.writeInt(54425);
            out.writeTypedArray(this.printList, flags);
            // The constructor stops only on this sentinel, so it must remain the final write.
            out.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1324);
    }

    public ODMRefreshOrderList() {
    }

    /**
     * Reads tag-value pairs until the -1 sentinel. Typed arrays are rebuilt with the element
     * type's CREATOR, which must match the type written for that tag; for example, tag 5371 pairs
     * ODMOrderListItem on both sides.
     */
    private ODMRefreshOrderList(Parcel source) {
        while (true) {
            int type = source.readInt();
            if (type == -1) {
                return;
            }
            switch (type) {
                case 1414:
                    this.latestUpdateTime = source.readLong();
                    break;
                case 5371:
                    this.orderList = source.createTypedArray(ODMOrderListItem.CREATOR);
                    break;
                case 7487:
                    this.reserveList = source.createTypedArray(ODMOrderReserve.CREATOR);
                    break;
                case 15595:
                    this.isLastOrder = source.readInt();
                    break;
                case 19790:
                    this.url = source.readString();
                    break;
                case 26354:
                    this.deleteList = source.createStringArray();
                    break;
                case 27967:
                    this.interval = source.readInt();
                    break;
                case 54425:
                    this.printList = source.createTypedArray(ODMOrderDetail.CREATOR);
                    break;
                case 56397:
                    this.acceptList = source.createStringArray();
                    break;
            }
        }
    }

    static {
        // createInstance yields an empty instance only for token 18820 and null otherwise. a(int)
        // and b(int) delegate to createInstance and createArray.
        ARCHIVE_CREATOR = new b<ODMRefreshOrderList>() {
            public static ChangeQuickRedirect patchRedirect;

            public ODMRefreshOrderList createInstance(int token) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(token)}, this, patchRedirect, false, 834)) {
                    return (ODMRefreshOrderList) PatchProxy.accessDispatch(new Object[]{new Integer(token)}, this, patchRedirect, false, 834);
                } else if (token == 18820) {
                    return new ODMRefreshOrderList();
                } else {
                    return null;
                }
            }

            public ODMRefreshOrderList[] createArray(int size) {
                if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 833)) {
                    return new ODMRefreshOrderList[size];
                }
                return (ODMRefreshOrderList[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 833);
            }

            @Override
            public ODMRefreshOrderList a(int i) {
                return createInstance(i);
            }

            @Override
            public ODMRefreshOrderList[] b(int i) {
                return createArray(i);
            }
        };
        // createFromParcel runs the private tag-reading constructor, and newArray allocates an
        // array of the requested size.
        CREATOR = new Parcelable.Creator<ODMRefreshOrderList>() {
            public static ChangeQuickRedirect patchRedirect;

            public ODMRefreshOrderList createFromParcel(Parcel source) {
                if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{source}, this, patchRedirect, false, 1042)) {
                    return new ODMRefreshOrderList(source);
                }
                return (ODMRefreshOrderList) PatchProxy.accessDispatch(new Object[]{source}, this, patchRedirect, false, 1042);
            }

            public ODMRefreshOrderList[] newArray(int size) {
                if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1043)) {
                    return new ODMRefreshOrderList[size];
                }
                return (ODMRefreshOrderList[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1043);
            }
        };
    }
}
