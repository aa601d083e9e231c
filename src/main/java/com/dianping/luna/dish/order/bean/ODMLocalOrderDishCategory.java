/*
 * Holds one category id and its array of dish items, and converts them between Gson JSON, the
 * archive format and an Android Parcel. ARCHIVE_CREATOR and CREATOR make instances and arrays for
 * those frameworks. decode and the private Parcel constructor fill categoryId and dishes from
 * integer tags, each followed by a value, and writeToParcel writes the same two tags and then -1.
 * Dishes nest through ODMDishItem's factories: archiveCreator on the archive side and CREATOR on
 * the Parcel side. Each method first offers its call to PatchProxy when the matching
 * changeQuickRedirect is set.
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

public class ODMLocalOrderDishCategory
        implements Parcelable, Archivable {

    /**
     * Inside this anonymous class, changeQuickRedirect means the class's own static field, not the
     * outer class's field, so the two are set and checked independently.
     */
    public static final ArchiveCreator<ODMLocalOrderDishCategory> ARCHIVE_CREATOR = new ArchiveCreator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Object createInstance(int i) {
            return createByType(i);
        }

        @Override
        public Object[] createArray(int i) {
            return newTypedArray(i);
        }

        public ODMLocalOrderDishCategory[] newTypedArray(int i) {
            // When the redirect is set and isSupport accepts, the dispatched array is returned and
            // new is never reached.
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i)},
                                                                    this,
                                                                    changeQuickRedirect,
                                                                    false,
                                                                    1179)) {
                return (ODMLocalOrderDishCategory[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)},
                                                                               this,
                                                                               changeQuickRedirect,
                                                                               false,
                                                                               1179);
            }
            return new ODMLocalOrderDishCategory[i];
        }

        // Only type code 19380 gives an instance; other codes return null.
        public ODMLocalOrderDishCategory createByType(int i) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i)},
                                                                    this,
                                                                    changeQuickRedirect,
                                                                    false,
                                                                    1180)) {
                return (ODMLocalOrderDishCategory) PatchProxy.accessDispatch(new Object[]{new Integer(i)},
                                                                             this,
                                                                             changeQuickRedirect,
                                                                             false,
                                                                             1180);
            }
            if (i == 19380) {
                return new ODMLocalOrderDishCategory();
            }
            return null;
        }
    };
    /**
     * Parcel factory; readFromParcel and newTypedArray follow the same guard-then-default pattern
     * as the archive factory.
     */
    public static final Parcelable.Creator<ODMLocalOrderDishCategory> CREATOR =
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

                public ODMLocalOrderDishCategory readFromParcel(Parcel parcel) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel},
                                                                            this,
                                                                            changeQuickRedirect,
                                                                            false,
                                                                            1361)) {
                        return (ODMLocalOrderDishCategory) PatchProxy.accessDispatch(new Object[]{parcel},
                                                                                     this,
                                                                                     changeQuickRedirect,
                                                                                     false,
                                                                                     1361);
                    }
                    return new ODMLocalOrderDishCategory(parcel);
                }

                public ODMLocalOrderDishCategory[] newTypedArray(int i) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i)},
                                                                            this,
                                                                            changeQuickRedirect,
                                                                            false,
                                                                            1362)) {
                        return (ODMLocalOrderDishCategory[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)},
                                                                                       this,
                                                                                       changeQuickRedirect,
                                                                                       false,
                                                                                       1362);
                    }
                    return new ODMLocalOrderDishCategory[i];
                }
            };
    /**
     * No file descriptors or other special objects are flattened here, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written and read as a plain int in every format; 0 when the source omits it.
     */
    @SerializedName("categoryId")
    public int categoryId;
    /**
     * Null when absent; a Parcel round trip keeps null, since writeTypedArray writes length -1 and
     * createTypedArray returns null for it.
     */
    @SerializedName("dishes")
    public ODMDishItem[] dishes;
    /**
     * Declared below the instance fields, but as a static field it is already null before any
     * method below runs, so the guards see null until something assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    @Override
    public void decode(Unarchiver unarchiver)
        throws ArchiveException {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{unarchiver},
                                                                this,
                                                                changeQuickRedirect,
                                                                false,
                                                                860)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver},
                                          this,
                                          changeQuickRedirect,
                                          false,
                                          860);
            return;
        }
        // Ends when readMemberHash gives zero or a negative number; each positive tag selects one
        // field.
        while (true) {
            int i = unarchiver.readMemberHash();
            if (i <= 0) {
                return;
            }
            switch (i) {
                case 32239: {
                    // Each element is created and decoded through ODMDishItem.archiveCreator, so
                    // dish parsing stays in that class.
                    dishes = unarchiver.readArray(ODMDishItem.archiveCreator);
                    break;
                }
                case 40640: {
                    categoryId = unarchiver.readInt();
                    break;
                }
                // Members with no case go to skipAny, and decoding continues with the next tag.
                default: {
                    unarchiver.skipAny();
                }
            }
        }
    }

    /**
     * No-arg constructor for createByType and Gson; categoryId starts at 0 and dishes at null.
     */
    public ODMLocalOrderDishCategory() {}

    /**
     * Example: categoryId 7 with two dishes is written as 40640, 7, 32239, then the array data,
     * then -1; the loop sets categoryId to 7, builds the two-element array and returns at -1.
     */
    private ODMLocalOrderDishCategory(Parcel parcel) {
        // Fields come as tag/value pairs until the -1 terminator.
        while (true) {
            int i = parcel.readInt();
            if (i == -1) {
                return;
            }
            switch (i) {
                case 32239: {
                    // createTypedArray reads the length written by writeTypedArray and builds each
                    // element through ODMDishItem.CREATOR.
                    dishes = parcel.createTypedArray(ODMDishItem.CREATOR);
                    break;
                }
                case 40640: {
                    // After this read the loop fetches the next tag, so the fields may arrive in
                    // any order.
                    categoryId = parcel.readInt();
                }
            }
        }
    }

    /**
     * Writes categoryId first and dishes second; the reader does not depend on this order because
     * every value follows its own tag.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel,
                                                                             new Integer(i)},
                                                                this,
                                                                changeQuickRedirect,
                                                                false,
                                                                861)) {
            PatchProxy.accessDispatchVoid(new Object[]{parcel,
                                                       new Integer(i)},
                                          this,
                                          changeQuickRedirect,
                                          false,
                                          861);
            return;
        }
        parcel.writeInt(40640);
        parcel.writeInt(categoryId);
        parcel.writeInt(32239);
        parcel.writeTypedArray(dishes, i);
        // Ends the tag list so the Parcel constructor stops reading at this point.
        parcel.writeInt(-1);
    }
}
