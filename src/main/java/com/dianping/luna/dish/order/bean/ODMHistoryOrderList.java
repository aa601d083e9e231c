/*
 * Carries one batch of history orders (an int flag, a count, an order array and a status-filter
 * array) between three forms: Gson JSON through the @SerializedName keys, the archive format read
 * by decode, and an Android Parcel. ARCHIVE_CREATOR and CREATOR are the factories those frameworks
 * call for new instances and arrays. decode and the private Parcel constructor fill the public
 * fields from integer tags, each followed by one value, and writeToParcel emits the same tags and
 * closes with -1. Each method first offers its call to PatchProxy when changeQuickRedirect is set,
 * and runs its own body only when that dispatch is not taken.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveCreator;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.Archivable;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ODMHistoryOrderList
        implements Parcelable, Archivable {
    /**
     * Not assigned anywhere in this class; while it stays null, every guarded method skips
     * PatchProxy and runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Archive-side factory; createInstance and createArray only forward to the typed helpers
     * below, which do the work.
     */
    public static final ArchiveCreator<ODMHistoryOrderList> ARCHIVE_CREATOR = new ArchiveCreator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Object createInstance(int i) {
            return createByType(i);
        }

        @Override
        public Object[] createArray(int i) {
            return newTypedArray(i);
        }

        public ODMHistoryOrderList[] newTypedArray(int i) {
            // The && stops at the null check, so PatchProxy.isSupport is never consulted unless
            // changeQuickRedirect has been set; when it accepts, the dispatched result replaces
            // the plain allocation.
            if (changeQuickRedirect != null
                    && PatchProxy.isSupport(new Object[]{new Integer(i)},
                                            this,
                                            changeQuickRedirect,
                                            false,
                                            1049)) {
                return (ODMHistoryOrderList[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)},
                                                                         this,
                                                                         changeQuickRedirect,
                                                                         false,
                                                                         1049);
            }
            return new ODMHistoryOrderList[i];
        }

        // Only type code 65037 yields a fresh, empty instance; every other code returns null
        // instead of an object of this class.
        public ODMHistoryOrderList createByType(int i) {
            if (changeQuickRedirect != null
                    && PatchProxy.isSupport(new Object[]{new Integer(i)},
                                            this,
                                            changeQuickRedirect,
                                            false,
                                            1050)) {
                return (ODMHistoryOrderList) PatchProxy.accessDispatch(new Object[]{new Integer(i)},
                                                                       this,
                                                                       changeQuickRedirect,
                                                                       false,
                                                                       1050);
            }
            if (i == 65037) {
                return new ODMHistoryOrderList();
            }
            return null;
        }
    };
    /**
     * Parcel-side factory that readParcelable and createTypedArray call; reading itself is done by
     * the private constructor.
     */
    public static final Parcelable.Creator<ODMHistoryOrderList> CREATOR =
            new Parcelable.Creator() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object createFromParcel(Parcel parcel) {
                    return readFromParcel(parcel);
                }

                @Override
                public Object[] newArray(int i) {
                    return newTypedArray(i);
                }

                public ODMHistoryOrderList readFromParcel(Parcel parcel) {
                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[]{parcel},
                                                    this,
                                                    changeQuickRedirect,
                                                    false,
                                                    882)) {
                        return (ODMHistoryOrderList) PatchProxy.accessDispatch(new Object[]{parcel},
                                                                               this,
                                                                               changeQuickRedirect,
                                                                               false,
                                                                               882);
                    }
                    return new ODMHistoryOrderList(parcel);
                }

                public ODMHistoryOrderList[] newTypedArray(int i) {
                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[]{new Integer(i)},
                                                    this,
                                                    changeQuickRedirect,
                                                    false,
                                                    883)) {
                        return (ODMHistoryOrderList[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)},
                                                                                 this,
                                                                                 changeQuickRedirect,
                                                                                 false,
                                                                                 883);
                    }
                    return new ODMHistoryOrderList[i];
                }
            };

    /**
     * No field needs special handling such as a file descriptor, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stored as a plain int in JSON, archive and Parcel alike; nothing here limits it to 0 or 1.
     */
    @SerializedName("isLastOrder")
    public int isLastOrder;

    /**
     * Held apart from orders: no code here derives it from orders.length or checks it against that
     * length.
     */
    @SerializedName("orderCount")
    public int orderCount;

    /**
     * Null when the source has no such member; a null array survives a Parcel round trip, since
     * writeTypedArray writes length -1 and createTypedArray turns that back into null.
     */
    @SerializedName("orders")
    public ODMOrderListItem[] orders;

    @SerializedName("statusFilters")
    public ODMStatusFilter[] statusFilters;

    @Override
    public void decode(Unarchiver unarchiver)
            throws ArchiveException {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{unarchiver},
                                                                this,
                                                                changeQuickRedirect,
                                                                false,
                                                                1268)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver},
                                          this,
                                          changeQuickRedirect,
                                          false,
                                          1268);
            return;
        }
        // Runs until readMemberHash returns zero or less; each positive tag is handled by one case
        // and is followed by that member's value.
        while (true) {
            int i = unarchiver.readMemberHash();
            if (i <= 0) {
                return;
            }
            switch (i) {
                case 15595: {
                    isLastOrder = unarchiver.readInt();
                    break;
                }
                case 44329: {
                    statusFilters =
                            unarchiver.readArray(ODMStatusFilter.ARCHIVE_CREATOR);
                    break;
                }
                case 46298: {
                    orderCount = unarchiver.readInt();
                    break;
                }
                case 49729: {
                    orders =
                            unarchiver.readArray(ODMOrderListItem.ARCHIVE_CREATOR);
                    break;
                }
                // A tag with no case goes to skipAny, so an unknown member does not end decoding
                // and the loop goes on to the next tag.
                default: {
                    unarchiver.skipAny();
                }
            }
        }
    }

    /**
     * Used by createByType and by Gson; fields keep Java defaults (0 and null) until decode, the
     * Parcel reader or JSON fills them.
     */
    public ODMHistoryOrderList() {}

    /**
     * Example: isLastOrder 1, orderCount 3 and both arrays null are written as 15595, 1, 44329,
     * -1, 46298, 3, 49729, -1, -1; this loop assigns 1, null, 3 and null, then stops at the last
     * -1.
     */
    private ODMHistoryOrderList(Parcel parcel) {
        // Fields come as tag/value pairs until the -1 terminator.
        while (true) {
            int i = parcel.readInt();
            if (i == -1) {
                return;
            }
            // Tags and value types must stay in step with writeToParcel; this switch has no
            // default branch and reads nothing more for a tag it does not list.
            switch (i) {
                case 15595: {
                    isLastOrder = parcel.readInt();
                    break;
                }
                case 44329: {
                    // createTypedArray reads a length and then builds each element through
                    // ODMStatusFilter.CREATOR.
                    statusFilters =
                            parcel.createTypedArray(ODMStatusFilter.CREATOR);
                    break;
                }
                case 46298: {
                    orderCount = parcel.readInt();
                    break;
                }
                case 49729: {
                    orders =
                            parcel.createTypedArray(ODMOrderListItem.CREATOR);
                    break;
                }
            }
        }
    }

    /**
     * Writes each field as its tag and then its value, and passes the flags i on to the nested
     * array writes.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel,
                                                                             new Integer(i)},
                                                                this,
                                                                changeQuickRedirect,
                                                                false,
                                                                1269)) {
            PatchProxy.accessDispatchVoid(new Object[]{parcel,
                                                       new Integer(i)},
                                          this,
                                          changeQuickRedirect,
                                          false,
                                          1269);
            return;
        }
        parcel.writeInt(15595);
        parcel.writeInt(isLastOrder);
        parcel.writeInt(44329);
        parcel.writeTypedArray(statusFilters, i);
        parcel.writeInt(46298);
        parcel.writeInt(orderCount);
        parcel.writeInt(49729);
        parcel.writeTypedArray(orders, i);
        // Marks the end of this object so the reader stops at this point.
        parcel.writeInt(-1);
    }
}
