/*
 * Holds the audit/extra-fee and takeaway-remark settings as two nested objects and moves them
 * through the archive decoder and Android parcels. decode hands each member to the nested class's
 * factory. writeToParcel and the private constructor exchange the two as tag and nested-Parcelable
 * pairs closed by -1. Its archive factory accepts type 50452, the same number MoreDetails uses as
 * the key for its orderConfig member.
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

public class OrderConfig implements Parcelable, Decoding {
    /**
     * While null, guarded methods skip PatchProxy and run their own bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * createInstance builds an OrderConfig only for type 50452 and returns null otherwise.
     */
    public static final DecodingFactory<OrderConfig> ARCHIVE_CREATOR = new DecodingFactory() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public OrderConfig createInstance(int type) {
            return (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 1822)) ? (OrderConfig) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 1822) : type == 50452 ? new OrderConfig() : null;
        }

        public OrderConfig[] createArray(int size) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1821)) ? new OrderConfig[size] : (OrderConfig[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1821);
        }

        // Untyped entry points forward to the typed ones.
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
     * Creator for the Parcel path, delegating to the private tag-reading constructor.
     */
    public static final Parcelable.Creator<OrderConfig> CREATOR = new Parcelable.Creator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public OrderConfig parseFromParcel(Parcel in) {
            return (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 1854)) ? (OrderConfig) PatchProxy.accessDispatch(new Object[]{in}, this, changeQuickRedirect, false, 1854) : new OrderConfig(in);
        }

        public OrderConfig[] createArray(int size) {
            return (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1855)) ? new OrderConfig[size] : (OrderConfig[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1855);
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

    @SerializedName("auditAndExtraFee")
    public AuditAndExtraFee auditAndExtraFee;

    @SerializedName("takeawayRemark")
    public TakeawayRemark takeawayRemark;

    /**
     * Reads members until readMemberKey gives 0 or less. Unknown keys are passed to skipAny so the
     * stream stays aligned, and a member that never appears leaves its field null.
     */
    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1849)) {
            while (true) {
                int index = unarchiver.readMemberKey();
                if (index > 0) {
                    switch (index) {
                        case 28444:
                            // AuditAndExtraFee names its factory archiveCreator, unlike
                            // TakeawayRemark's ARCHIVE_CREATOR.
                            this.auditAndExtraFee = unarchiver.readObject(AuditAndExtraFee.archiveCreator);
                            break;
                        case 47016:
                            this.takeawayRemark = unarchiver.readObject(TakeawayRemark.ARCHIVE_CREATOR);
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
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1849);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each nested object behind its tag with writeParcelable, which stores the class name
     * and handles null, then closes the record with -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 1850)) {
            dest.writeInt(28444);
            dest.writeParcelable(this.auditAndExtraFee, flags);
            dest.writeInt(47016);
            dest.writeParcelable(this.takeawayRemark, flags);
            dest.writeInt(-1);
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 1850);
        }
    }

    // Fields arrive as tag/value pairs, terminated by -1.
    private OrderConfig(Parcel in) {
        while (true) {
            // Tags are matched in any order, and each tag from writeToParcel needs a case here. An
            // unmatched tag would leave its nested parcel unread.
            int marker = in.readInt();
            if (marker != -1) {
                switch (marker) {
                    case 28444:
                        // readParcelable gets a SingleClassLoader for the expected class to
                        // resolve the class name stored in the parcel.
                        this.auditAndExtraFee = in.readParcelable(new SingleClassLoader(AuditAndExtraFee.class));
                        break;
                    case 47016:
                        this.takeawayRemark = in.readParcelable(new SingleClassLoader(TakeawayRemark.class));
                        break;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Used by the archive factory before decode runs.
     */
    public OrderConfig() {
    }
}
