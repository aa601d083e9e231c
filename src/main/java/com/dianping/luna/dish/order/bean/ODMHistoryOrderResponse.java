/*
 * Wraps one ODMHistoryOrderList with the inherited statusCode, context and errorDescription, and
 * carries all four between the archive format, Gson JSON and an Android Parcel. decode reads
 * tagged members from an Unarchiver and builds context and content through their own
 * ARCHIVE_CREATORs. writeToParcel writes tag/value pairs closed by -1, which the private Parcel
 * constructor reads back. Nested objects go into the Parcel through writeParcelable and come back
 * through readParcelable with a SingleClassLoader for the expected class. Each method defers to
 * PatchProxy when changeQuickRedirect is set and the dispatch is accepted.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveCreator;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.Unarchiver;
import com.dianping.holybase.util2.SingleClassLoader;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * A response whose content is one ODMHistoryOrderList. The statusCode, context and errorDescription
 * fields come from ODMResponse, and decode and the Parcel constructor fill them here alongside
 * content.
 */
public class ODMHistoryOrderResponse
        extends ODMResponse {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The nested changeQuickRedirect shadows the outer one, so each anonymous factory is guarded
     * by its own static field.
     */
    public static final ArchiveCreator<ODMHistoryOrderResponse> ARCHIVE_CREATOR = new ArchiveCreator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Object createInstance(int i) {
            return createByType(i);
        }

        @Override
        public Object[] createArray(int i) {
            return newTypedArray(i);
        }

        public ODMHistoryOrderResponse[] newTypedArray(int i) {
            // Because && short-circuits, this guard costs only a null check while no redirect is
            // set.
            if (changeQuickRedirect != null
                    && PatchProxy.isSupport(new Object[]{new Integer(i)},
                                            this,
                                            changeQuickRedirect,
                                            false,
                                            816)) {
                return (ODMHistoryOrderResponse[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)},
                                                                             this,
                                                                             changeQuickRedirect,
                                                                             false,
                                                                             816);
            }
            return new ODMHistoryOrderResponse[i];
        }

        // Only type code 63448 builds an empty response; any other code returns null.
        public ODMHistoryOrderResponse createByType(int i) {
            if (changeQuickRedirect != null
                    && PatchProxy.isSupport(new Object[]{new Integer(i)},
                                            this,
                                            changeQuickRedirect,
                                            false,
                                            817)) {
                return (ODMHistoryOrderResponse) PatchProxy.accessDispatch(new Object[]{new Integer(i)},
                                                                           this,
                                                                           changeQuickRedirect,
                                                                           false,
                                                                           817);
            }
            if (i == 63448) {
                return new ODMHistoryOrderResponse();
            }
            return null;
        }
    };

    /**
     * Parcel-side factory; createFromParcel hands the whole read to the private constructor, and
     * newArray allocates through newTypedArray.
     */
    public static final Parcelable.Creator<ODMHistoryOrderResponse> CREATOR =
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

                public ODMHistoryOrderResponse readFromParcel(Parcel parcel) {
                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[]{parcel},
                                                    this,
                                                    changeQuickRedirect,
                                                    false,
                                                    941)) {
                        return (ODMHistoryOrderResponse) PatchProxy.accessDispatch(new Object[]{parcel},
                                                                                   this,
                                                                                   changeQuickRedirect,
                                                                                   false,
                                                                                   941);
                    }
                    return new ODMHistoryOrderResponse(parcel);
                }

                public ODMHistoryOrderResponse[] newTypedArray(int i) {
                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[]{new Integer(i)},
                                                    this,
                                                    changeQuickRedirect,
                                                    false,
                                                    942)) {
                        return (ODMHistoryOrderResponse[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)},
                                                                                     this,
                                                                                     changeQuickRedirect,
                                                                                     false,
                                                                                     942);
                    }
                    return new ODMHistoryOrderResponse[i];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null when absent; writeParcelable writes a null marker for it, and readParcelable then
     * returns null, so null also survives the Parcel.
     */
    @SerializedName("content")
    public ODMHistoryOrderList content;

    @Override
    public void decode(Unarchiver unarchiver)
            throws ArchiveException {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{unarchiver},
                                                                this,
                                                                changeQuickRedirect,
                                                                false,
                                                                1390)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver},
                                          this,
                                          changeQuickRedirect,
                                          false,
                                          1390);
            return;
        }
        // Handles the inherited fields as well as content, because this method assigns statusCode,
        // context and errorDescription itself and never calls super.decode.
        while (true) {
            int i = unarchiver.readMemberHash();
            if (i <= 0) {
                return;
            }
            switch (i) {
                case 141: {
                    statusCode = unarchiver.readInt();
                    break;
                }
                case 22112: {
                    // Read as a nested archived object through ODMResponseContext.ARCHIVE_CREATOR
                    // instead of as a primitive.
                    context = unarchiver.readObject(ODMResponseContext.ARCHIVE_CREATOR);
                    break;
                }
                case 22454: {
                    // The nested list is built through ODMHistoryOrderList.ARCHIVE_CREATOR.
                    content = unarchiver.readObject(ODMHistoryOrderList.ARCHIVE_CREATOR);
                    break;
                }
                case 45472: {
                    errorDescription = unarchiver.readString();
                    break;
                }
                // Unknown members go to skipAny, so the loop keeps reading the following tags.
                default: {
                    unarchiver.skipAny();
                }
            }
        }
    }

    /**
     * Public no-arg constructor used by createByType and by Gson; all fields start as Java
     * defaults.
     */
    public ODMHistoryOrderResponse() {}

    /**
     * Example: statusCode 200 is written as 141, 200, then 22112 with the context, 45472 with the
     * string, 22454 with the content, and -1; each tag picks its own case, so the order of the
     * cases below need not match the write order.
     */
    private ODMHistoryOrderResponse(Parcel parcel) {
        // Fields come as tag/value pairs until the -1 terminator.
        while (true) {
            int i = parcel.readInt();
            if (i == -1) {
                return;
            }
            switch (i) {
                case 141: {
                    statusCode = parcel.readInt();
                    break;
                }
                case 22112: {
                    // readParcelable resolves the class written by writeParcelable through a
                    // SingleClassLoader for ODMResponseContext, and the result is then cast to
                    // that type.
                    context =
                            ((ODMResponseContext) parcel.readParcelable(new SingleClassLoader(ODMResponseContext.class)));
                    break;
                }
                case 22454: {
                    content =
                            ((ODMHistoryOrderList) parcel.readParcelable(new SingleClassLoader(ODMHistoryOrderList.class)));
                    break;
                }
                case 45472: {
                    // readString returns null when writeString was given null, so a missing
                    // description comes back as null.
                    errorDescription = parcel.readString();
                }
            }
        }
    }

    /**
     * Writes the inherited fields first and content last, with the flags i passed to both nested
     * writeParcelable calls.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel,
                                                                             new Integer(i)},
                                                                this,
                                                                changeQuickRedirect,
                                                                false,
                                                                1391)) {
            PatchProxy.accessDispatchVoid(new Object[]{parcel,
                                                       new Integer(i)},
                                          this,
                                          changeQuickRedirect,
                                          false,
                                          1391);
            return;
        }
        // These tag numbers must match the cases in the Parcel constructor; a value for a tag the
        // reader lacks would not be consumed.
        parcel.writeInt(141);
        parcel.writeInt(statusCode);
        parcel.writeInt(22112);
        parcel.writeParcelable(context, i);
        parcel.writeInt(45472);
        parcel.writeString(errorDescription);
        parcel.writeInt(22454);
        parcel.writeParcelable(content, i);
        // Terminator that ends the constructor's loop.
        parcel.writeInt(-1);
    }
}
