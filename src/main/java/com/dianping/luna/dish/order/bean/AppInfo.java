/*
 * Carries a boolean and two strings under the keys isLatestVersion, latestVersion and downloadUrl,
 * and converts them between Gson JSON, the archive format and an Android Parcel. ARCHIVE_CREATOR
 * returns an empty instance for tag 49583, and a(c) then fills it tag by tag. writeToParcel emits
 * tag/value pairs closed by -1, which the private Parcel constructor reads back. Most of the
 * methods defer to PatchProxy first when a patch is installed for them.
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

public class AppInfo implements Parcelable, com.dianping.archive.a {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final b<AppInfo> ARCHIVE_CREATOR = new b() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Object a(int hash) {
            return createInstance(hash);
        }

        @Override
        public Object[] b(int size) {
            return createArray(size);
        }

        public AppInfo[] createArray(int size) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 891)) {
                return (AppInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 891);
            }
            return new AppInfo[size];
        }

        public AppInfo createInstance(int hash) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(hash)}, this, changeQuickRedirect, false, 892)) {
                return (AppInfo) PatchProxy.accessDispatch(new Object[]{new Integer(hash)}, this, changeQuickRedirect, false, 892);
            }
            // Any tag other than 49583 yields null. For example, createInstance(22480), which
            // AGLogContent accepts, returns null here.
            return hash == 49583 ? new AppInfo() : null;
        }

    };

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public AppInfo fromParcel(Parcel parcel) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, 1063)) {
                return (AppInfo) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, 1063);
            }
            return new AppInfo(parcel);
        }

        public AppInfo[] createArray(int size) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1064)) {
                return (AppInfo[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1064);
            }
            return new AppInfo[size];
        }
    };

    @SerializedName("isLatestVersion")
    public boolean isLatestVersion;

    @SerializedName("latestVersion")
    public String latestVersion;

    @SerializedName("downloadUrl")
    public String downloadUrl;

    /**
     * Assigns fields by tag until archive.i() returns zero or less. A field whose tag never
     * appears stays false or null.
     */
    @Override
    public void a(c archive) throws ArchiveException {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{archive}, this, changeQuickRedirect, false, 1058)) {
            PatchProxy.accessDispatchVoid(new Object[]{archive}, this, changeQuickRedirect, false, 1058);
            return;
        }
        int hash;
        while ((hash = archive.i()) > 0) {
            switch (hash) {
                case 13009:
                    this.isLatestVersion = archive.b();
                    break;
                case 43509:
                    this.latestVersion = archive.g();
                    break;
                case 58527:
                    this.downloadUrl = archive.g();
                    break;
                // Unlisted tags go to archive.h() and leave every field untouched.
                default:
                    archive.h();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 1059)) {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 1059);
            return;
        }
        // The writes run in a different order from the reader's switch, which is harmless because
        // the reader matches by tag, not by position.
        dest.writeInt(43509);
        dest.writeString(this.latestVersion);
        dest.writeInt(58527);
        dest.writeString(this.downloadUrl);
        dest.writeInt(13009);
        // The flag travels as the int 1 or 0, and the Parcel constructor maps only 1 back to true.
        dest.writeInt(this.isLatestVersion ? 1 : 0);
        // End sentinel: the Parcel constructor's loop stops here, so nothing may be written after
        // it.
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AppInfo() {
    }

    /**
     * For the stream 43509, "a", 13009, 1, -1 the loop sets latestVersion to "a" and
     * isLatestVersion to true. downloadUrl stays null because its tag 58527 never appears.
     */
    private AppInfo(Parcel in) {
        while (true) {
            int flag = in.readInt();
            if (flag == -1) {
                break;
            }
            switch (flag) {
                case 13009:
                    this.isLatestVersion = in.readInt() == 1;
                    break;
                case 43509:
                    this.latestVersion = in.readString();
                    break;
                case 58527:
                    this.downloadUrl = in.readString();
                    break;
            }
        }
    }
}
