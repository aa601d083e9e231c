/*
 * Base model that can be decoded from an archive and sent through an Android Parcel, but holds no
 * data of its own. Decoding and parcel writing both do nothing. CREATOR rebuilds an instance
 * through the Parcel constructor, which also reads nothing. The protected constructors let
 * subclasses build on this type.
 */
package com.dianping.luna.dish.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveDecodable;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BasicModel implements ArchiveDecodable, Parcelable {
    /**
     * a {@link Parcelable.Creator} that generates objects from parcels.
     */
    public static final Parcelable.Creator<BasicModel> CREATOR =
            new Parcelable.Creator<BasicModel>() {

                public static ChangeQuickRedirect quickRedirect;

                @Override
                public BasicModel createFromParcel(final Parcel p) {
                    if (quickRedirect != null && PatchProxy.isSupport(new Object[]{p}, this, quickRedirect, false, 1562)) {
                        return (BasicModel) PatchProxy.accessDispatch(new Object[]{p}, this, quickRedirect, false, 1562);
                    }
                    // The parcel goes to a constructor that reads nothing from it, so an
                    // unparcelled BasicModel is the same as a newly built one.
                    return new BasicModel(p);
                }

                @Override
                public BasicModel[] newArray(final int size) {
                    if (quickRedirect != null && PatchProxy.isSupport(new Object[]{size}, this, quickRedirect, false, 1563)) {
                        return (BasicModel[]) PatchProxy.accessDispatch(new Object[]{size}, this, quickRedirect, false, 1563);
                    }
                    // Returns an array of size null slots; a negative size throws
                    // NegativeArraySizeException.
                    return new BasicModel[size];
                }
            };

    protected BasicModel() {
    }

    protected BasicModel(final Parcel p) {
    }

    /**
     * Reads nothing and leaves the archive reader where it was.
     */
    @Override
    public void decode(final ArchiveReader archive) throws ArchiveException {
    }


    @Override
    public int describeContents() {
        // 0 means no special objects, such as file descriptors, are written into the parcel.
        return 0;
    }

    /**
     * Writes nothing, which matches the Parcel constructor reading nothing.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }
}
