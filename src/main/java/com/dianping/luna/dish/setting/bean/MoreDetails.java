/*
 * Groups three nested settings objects (order remark, order and dish config) and moves them
 * through the archive decoder and Android parcels. decode reads each nested member with that
 * class's own factory. writeToParcel and the private constructor exchange each one as an int tag
 * followed by a nested Parcelable, closed by -1. This class only routes tags to fields, since the
 * nested classes encode themselves. The keys 10329 and 50452 are the same numbers that
 * OrderRemarkConfig's and OrderConfig's factories accept as types.
 */
package com.dianping.luna.dish.setting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.dianping.holybase.util2.SingleClassLoader;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MoreDetails implements Parcelable, Decoding {
    /**
     * While null, each guarded method runs its own body rather than dispatching through
     * PatchProxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * createInstance returns a new MoreDetails only for type 2574; any other type yields null.
     */
    public static final DecodingFactory<MoreDetails> ARCHIVE_CREATOR = new DecodingFactory() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public MoreDetails createInstance(int type) {
            return (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 1943)) ? (MoreDetails) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 1943) : type == 2574 ? new MoreDetails() : null;
        }

        public MoreDetails[] createArray(int size) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1942)) ? new MoreDetails[size] : (MoreDetails[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1942);
        }

        // Forwards to the typed method so the patch check is done once.
        @Override
        public Object newInstance(int type) {
            return this.createInstance(type);
        }

        @Override
        public Object[] newArray(int size) {
            return this.createArray(size);
        }
    };

    /**
     * Creator for the Parcel path; the private constructor does the actual tag parsing.
     */
    public static final Parcelable.Creator<MoreDetails> CREATOR = new Parcelable.Creator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public MoreDetails parseFromParcel(Parcel in) {
            return (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 1918)) ? (MoreDetails) PatchProxy.accessDispatch(new Object[]{in}, this, changeQuickRedirect, false, 1918) : new MoreDetails(in);
        }

        public MoreDetails[] createArray(int size) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1919)) ? new MoreDetails[size] : (MoreDetails[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1919);
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return this.parseFromParcel(in);
        }

        @Override
        public Object[] newArray(int size) {
            return this.createArray(size);
        }
    };

    @SerializedName("orderRemarkConfig")
    public OrderRemarkConfig orderRemarkConfig;

    @SerializedName("orderConfig")
    public OrderConfig orderConfig;

    @SerializedName("dishConfig")
    public DishConfig dishConfig;

    /**
     * A key of 0 or less ends the loop. Known keys are decoded with readObject and the nested
     * class's factory, and skipAny consumes unknown keys so later members still line up.
     */
    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1860)) {
            while (true) {
                int index = unarchiver.readMemberKey();
                if (index > 0) {
                    switch (index) {
                        case 10329:
                            // OrderRemarkConfig's factory only builds an instance for type 10329,
                            // the same number as this key.
                            this.orderRemarkConfig = unarchiver.readObject(OrderRemarkConfig.ARCHIVE_CREATOR);
                            break;
                        case 28283:
                            // DishConfig exposes its factory as archiveCreator, not
                            // ARCHIVE_CREATOR.
                            this.dishConfig = unarchiver.readObject(DishConfig.archiveCreator);
                            break;
                        case 50452:
                            this.orderConfig = unarchiver.readObject(OrderConfig.ARCHIVE_CREATOR);
                            break;
                        default:
                            unarchiver.skipAny();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1860);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable records each nested object's class name before its contents, so the reader
     * can recreate it; a null field is written as null and read back as null. The write order
     * differs from the constructor's case order, which works because the reader dispatches on each
     * tag.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 1861)) {
            dest.writeInt(10329);
            dest.writeParcelable(this.orderRemarkConfig, flags);
            dest.writeInt(50452);
            dest.writeParcelable(this.orderConfig, flags);
            dest.writeInt(28283);
            dest.writeParcelable(this.dishConfig, flags);
            dest.writeInt(-1);
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 1861);
        }
    }

    // Fields arrive as tag/value pairs, terminated by -1.
    private MoreDetails(Parcel in) {
        while (true) {
            // Every tag written above needs a case here; a tag with no case would leave its nested
            // parcel unread, and its bytes would then be read as the next tag.
            int marker = in.readInt();
            if (marker != -1) {
                switch (marker) {
                    case 10329:
                        // A SingleClassLoader built for the expected class is handed to
                        // readParcelable as the loader for the class named in the parcel.
                        this.orderRemarkConfig = in.readParcelable(new SingleClassLoader(OrderRemarkConfig.class));
                        break;
                    case 28283:
                        this.dishConfig = in.readParcelable(new SingleClassLoader(DishConfig.class));
                        break;
                    case 50452:
                        this.orderConfig = in.readParcelable(new SingleClassLoader(OrderConfig.class));
                        break;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Empty instance for the archive factory; decode populates it.
     */
    public MoreDetails() {
    }
}
