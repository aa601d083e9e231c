/*
 * Holds a shop's business settings, meaning reserve and opening periods plus five on/off switches,
 * and moves them between three forms: JSON through the Gson SerializedName keys, the archive
 * binary format read by decode, and Android Parcels. Both binary forms tag each value with the
 * same int field id, so readers match values by tag rather than by position. ARCHIVE_CREATOR hands
 * out blank instances for decode to fill, and CREATOR rebuilds instances from a parcel through the
 * private constructor. The creator helpers, decode and writeToParcel each pass their call to a
 * Robust patch when one is loaded and claims it.
 */
package com.dianping.luna.dish.setting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodableCreator;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShopBusinessConfig implements Parcelable, Decodable {
    // Robust hot-patch redirect; null unless a patch is loaded
    public static ChangeQuickRedirect patchRedirect;
    @SerializedName("reservePeriods")
    public ReservePeriod[] reservePeriods;
    @SerializedName("showDpAppointment")
    public boolean showDpAppointment;
    @SerializedName("isTakeaway")
    public boolean isTakeaway;
    @SerializedName("closeDpAppointment")
    public boolean closeDpAppointment;
    @SerializedName("showDishNo")
    public boolean showDishNo;
    @SerializedName("open")
    public boolean open;
    @SerializedName("openingPeriods")
    public BusinessPeriod[] openingPeriods;
    /**
     * Factory used by the archive reader: newInstance and newArray delegate to create and
     * createArray, and those defer to creatorRedirect when a patch claims the call.
     */
    public static final DecodableCreator<ShopBusinessConfig> ARCHIVE_CREATOR = new DecodableCreator() {
        public static ChangeQuickRedirect creatorRedirect;

        public ShopBusinessConfig[] createArray(int i) {
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1891))) ? new ShopBusinessConfig[i] : (ShopBusinessConfig[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1891);
        }

        public ShopBusinessConfig create(int i) {
            // Returns a blank instance only when the id equals 58661 and null for any other id;
            // the blank instance has false booleans and null arrays until decode sets them.
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1892))) ? i == 58661 ? new ShopBusinessConfig() : null : (ShopBusinessConfig) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1892);
        }

        @Override
        public Object newInstance(int i) {
            return create(i);
        }

        @Override
        public Object[] newArray(int i) {
            return createArray(i);
        }
    };
    /**
     * Android Parcelable factory; createFromParcel goes through fromParcel to the private parcel
     * constructor unless the patch redirect takes the call.
     */
    public static final Creator<ShopBusinessConfig> CREATOR = new Creator() {
        public static ChangeQuickRedirect creatorRedirect;

        public ShopBusinessConfig[] createArray(int i) {
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1832))) ? new ShopBusinessConfig[i] : (ShopBusinessConfig[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, creatorRedirect, false, 1832);
        }

        public ShopBusinessConfig fromParcel(Parcel parcel) {
            return (creatorRedirect == null || !(PatchProxy.isSupport(new Object[]{parcel}, this, creatorRedirect, false, 1831))) ? new ShopBusinessConfig(parcel) : (ShopBusinessConfig) PatchProxy.accessDispatch(new Object[]{parcel}, this, creatorRedirect, false, 1831);
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return createArray(i);
        }
    };

    public ShopBusinessConfig() {
    }

    // The parcel holds (field id, value) pairs terminated by -1
    private ShopBusinessConfig(Parcel parcel) {
        // Reads an int tag, then that tag's value, and loops until the -1 end marker that
        // writeToParcel appends. The tags are the ones decode uses, so the write order does not
        // have to match this case order.
        while (true) {
            switch (parcel.readInt()) {
                case -1:
                    return;
                case 61960:
                    // When a null array was written, createTypedArray returns null, so a null
                    // reservePeriods stays null after the round trip.
                    this.reservePeriods = parcel.createTypedArray(ReservePeriod.CREATOR);
                    break;
                case 32195:
                    // Booleans travel as ints: only 1 reads as true, and any other int reads as
                    // false.
                    this.showDpAppointment = parcel.readInt() == 1;
                    break;
                case 56958:
                    this.isTakeaway = parcel.readInt() == 1;
                    break;
                case 61014:
                    this.closeDpAppointment = parcel.readInt() == 1;
                    break;
                case 16691:
                    this.showDishNo = parcel.readInt() == 1;
                    break;
                case 39503:
                    this.open = parcel.readInt() == 1;
                    break;
                case 57465:
                    this.openingPeriods = parcel.createTypedArray(BusinessPeriod.CREATOR);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void decode(ArchiveReader reader) throws ArchiveException {
        // The original decoding runs when no patch is loaded or the patch declines this call;
        // otherwise accessDispatchVoid handles the whole call.
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{reader}, this, patchRedirect, false, 1955)) {
            while (true) {
                int i = reader.nextFieldId();
                // nextFieldId gives a positive id for each field, and zero or below ends this
                // object. Fields absent from the stream keep their current values, and a repeated
                // id overwrites the value read earlier.
                if (i > 0) {
                    switch (i) {
                        case 16691:
                            this.showDishNo = reader.readBoolean();
                            break;
                        case 32195:
                            this.showDpAppointment = reader.readBoolean();
                            break;
                        case 56958:
                            this.isTakeaway = reader.readBoolean();
                            break;
                        case 57465:
                            // Nested period arrays are built with each element type's own archive
                            // creator.
                            this.openingPeriods = reader.readArray(BusinessPeriod.archiveCreator);
                            break;
                        case 61014:
                            this.closeDpAppointment = reader.readBoolean();
                            break;
                        case 61960:
                            this.reservePeriods = reader.readArray(ReservePeriod.ARCHIVE_CREATOR);
                            break;
                        case 39503:
                            this.open = reader.readBoolean();
                            break;
                        default:
                            // The value of an unknown id has to be skipped; otherwise the next
                            // nextFieldId call would read from the middle of that value.
                            reader.skipValue();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{reader}, this, patchRedirect, false, 1955);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // lastFlag is the 1/0 form of open: it starts at 1 and drops to 0 only when open is false.
        // The other four booleans reuse flag.
        int lastFlag = 1;
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1956)) {
            int flag;
            // Each field is written as its tag followed by its value. With open true and every
            // other boolean false, the middle of the stream reads 32195,0, 56958,0, 61014,0,
            // 16691,0, 39503,1.
            parcel.writeInt(61960);
            parcel.writeTypedArray(this.reservePeriods, i);
            parcel.writeInt(32195);
            if (this.showDpAppointment) {
                flag = 1;
            } else {
                flag = 0;
            }
            parcel.writeInt(flag);
            parcel.writeInt(56958);
            if (this.isTakeaway) {
                flag = 1;
            } else {
                flag = 0;
            }
            parcel.writeInt(flag);
            parcel.writeInt(61014);
            if (this.closeDpAppointment) {
                flag = 1;
            } else {
                flag = 0;
            }
            parcel.writeInt(flag);
            parcel.writeInt(16691);
            if (this.showDishNo) {
                flag = 1;
            } else {
                flag = 0;
            }
            parcel.writeInt(flag);
            parcel.writeInt(39503);
            if (!this.open) {
                lastFlag = 0;
            }
            parcel.writeInt(lastFlag);
            parcel.writeInt(57465);
            parcel.writeTypedArray(this.openingPeriods, i);
            // This -1 is what stops the parcel constructor's loop; without it, reading would run
            // on into whatever follows in the parcel.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 1956);
    }

    @Override
    public int describeContents() {
        // Reports no special contents, such as file descriptors, to the Parcelable framework.
        return 0;
    }
}
