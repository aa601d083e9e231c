/*
 * Holds app configuration values: version name, note, code, an expired version code, a URL, a
 * force-update flag, a print retry limit and an argusEnable flag. Gson fills the fields by their
 * @SerializedName keys. decode reads them from an Unarchiver stream. writeToParcel and the private
 * Parcel constructor carry them across a Parcel as tag-value pairs ended by -1. The three paths
 * share one set of member tag numbers, so a tag changed in one place must change in the others.
 * Each method except describeContents and the constructors first gives PatchProxy the chance to
 * run a patched version.
 */
package com.dianping.luna.dish.order.bean;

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

/**
 * appConfig 相关信息
 */
public class ODMAppConfig implements Parcelable, Decoding {
    /**
     * Hot-patch hook; when set and PatchProxy.isSupport accepts a call, PatchProxy runs that call
     * instead of the body.
     */
    public static ChangeQuickRedirect patchRedirect;

    @SerializedName("versionName")
    public String versionName;

    @SerializedName("versionNote")
    public String versionNote;

    @SerializedName("url")
    public String url;

    /**
     * In the Parcel form this boolean travels as int 1 or 0; in the archive form it is read with
     * readBoolean.
     */
    @SerializedName("forceUpdate")
    public boolean forceUpdate;

    @SerializedName("expiredVersionCode")
    public int expiredVersionCode;

    @SerializedName("versionCode")
    public int versionCode;

    @SerializedName("printMaxRetry")
    public int printMaxRetry;

    @SerializedName("argusEnable")
    public boolean argusEnable;

    /**
     * Factory the archive layer uses to create empty ODMAppConfig instances before decode runs.
     */
    public static final DecodingFactory<ODMAppConfig> archiveCreator = new DecodingFactory<ODMAppConfig>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ODMAppConfig createOne(int iType) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(iType)}, this, patchRedirect, false, 765)) {
                return (ODMAppConfig) PatchProxy.accessDispatch(new Object[]{new Integer(iType)}, this, patchRedirect, false, 765);
            } else if (iType == 44385) {
                return new ODMAppConfig();
            } else {
                return null;
            }
        }

        @Override
        public ODMAppConfig[] createArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 764)) {
                return (ODMAppConfig[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 764);
            } else {
                return new ODMAppConfig[size];
            }
        }
    };

    /**
     * Android creator that hands the parcel to the private constructor.
     */
    public static final Parcelable.Creator<ODMAppConfig> CREATOR = new Parcelable.Creator<ODMAppConfig>() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ODMAppConfig createFromParcel(Parcel parcel) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 897)) {
                return (ODMAppConfig) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 897);
            } else {
                return new ODMAppConfig(parcel);
            }
        }

        @Override
        public ODMAppConfig[] newArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 898)) {
                return (ODMAppConfig[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 898);
            } else {
                return new ODMAppConfig[size];
            }
        }
    };

    /**
     * Rebuilds the object by reading int tags until -1. Each tag chooses the member its value goes
     * to. Members whose tag never appears keep their Java defaults: null for strings, 0 for ints
     * and false for booleans.
     */
    private ODMAppConfig(Parcel in) {
        while (true) {
            int flag = in.readInt();
            if (flag != -1) {
                switch (flag) {
                    case 2842:
                        this.versionName = in.readString();
                        break;
                    case 12467:
                        this.versionNote = in.readString();
                        break;
                    case 14001:
                        this.versionCode = in.readInt();
                        break;
                    case 19790:
                        this.url = in.readString();
                        break;
                    case 27241:
                        // Only the exact int 1 reads as true. For example, 0 gives false, and so
                        // does any other stray value.
                        this.argusEnable = in.readInt() == 1;
                        break;
                    case 28765:
                        this.forceUpdate = in.readInt() == 1;
                        break;
                    case 50352:
                        this.expiredVersionCode = in.readInt();
                        break;
                    case 56458:
                        this.printMaxRetry = in.readInt();
                        break;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 1339)) {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 1339);
            return;
        }
        while (true) {
            int flag = unarchiver.readMemberTag();
            if (flag > 0) {
                switch (flag) {
                    case 2842:
                        this.versionName = unarchiver.readString();
                        break;
                    case 12467:
                        this.versionNote = unarchiver.readString();
                        break;
                    case 14001:
                        this.versionCode = unarchiver.readInt();
                        break;
                    case 19790:
                        this.url = unarchiver.readString();
                        break;
                    case 27241:
                        this.argusEnable = unarchiver.readBoolean();
                        break;
                    case 28765:
                        this.forceUpdate = unarchiver.readBoolean();
                        break;
                    case 50352:
                        this.expiredVersionCode = unarchiver.readInt();
                        break;
                    case 56458:
                        this.printMaxRetry = unarchiver.readInt();
                        break;
                    default:
                        unarchiver.skipMember();
                        break;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // i is the int later written for argusEnable. It starts at 1 and drops to 0 only when
        // argusEnable is false. For example, when argusEnable is false the tail of the parcel is
        // 27241, 0, -1.
        int i = 1;
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1340)) {
            PatchProxy.accessDispatchVoid(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 1340);
            return;
        }
        // Pairs are written in an order unlike the reader's switch. That works because the reader
        // matches by tag, but every member written here must have its case in the Parcel
        // constructor.
        out.writeInt(2842);
        out.writeString(this.versionName);

        out.writeInt(12467);
        out.writeString(this.versionNote);

        out.writeInt(19790);
        out.writeString(this.url);

        out.writeInt(28765);
        // Booleans are written as 1 or 0 to match the == 1 test in the constructor.
        out.writeInt(this.forceUpdate ? 1 : 0);

        out.writeInt(50352);
        out.writeInt(this.expiredVersionCode);

        out.writeInt(14001);
        out.writeInt(this.versionCode);

        out.writeInt(56458);
        out.writeInt(this.printMaxRetry);

        out.writeInt(27241);
        if (!this.argusEnable) {
            i = 0;
        }
        out.writeInt(i);

        // The end marker stops the constructor's read loop; without it, reading would continue
        // into whatever follows in the parcel.
        out.writeInt(-1);
    }

    /**
     * Used by createOne and available for Gson to create empty instances.
     */
    public ODMAppConfig() {
    }
}
