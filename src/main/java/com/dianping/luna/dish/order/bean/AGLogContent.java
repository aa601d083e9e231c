/*
 * Holds one log record of strings, ints, doubles and a string array, and moves it between three
 * formats. Gson uses the keys in the SerializedName annotations. ARCHIVE_CREATOR builds an empty
 * instance for tag 22480, which a(c) then fills by matching int tags to fields. writeToParcel
 * writes tag/value pairs ending in -1, and the private Parcel constructor reads them back with the
 * same tags. Most methods first offer the call to PatchProxy and skip their own body when a patch
 * claims it.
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

public class AGLogContent implements Parcelable, com.dianping.archive.a {

    /**
     * The shown code never assigns this. While it is null, every PatchProxy check short-circuits
     * and each method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Factory whose a(int) and b(int) overrides only forward to createInstance and createArray.
     */
    public static final b<AGLogContent> ARCHIVE_CREATOR = new b() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Object a(int hash) {
            return createInstance(hash);
        }

        @Override
        public Object[] b(int size) {
            return createArray(size);
        }

        public AGLogContent[] createArray(int size) {
            // 999 is the number this method passes to PatchProxy. When a patch claims it, the
            // patch's array is returned instead of the plain allocation.
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 999)) {
                return (AGLogContent[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 999);
            }
            return new AGLogContent[size];
        }

        public AGLogContent createInstance(int hash) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(hash)}, this, changeQuickRedirect, false, 1000)) {
                return (AGLogContent) PatchProxy.accessDispatch(new Object[]{new Integer(hash)}, this, changeQuickRedirect, false, 1000);
            }
            // Only tag 22480 yields a fresh instance with default fields. Any other tag gives
            // null: createInstance(49583) returns null here, although AppInfo accepts that tag.
            return hash == 22480 ? new AGLogContent() : null;
        }

    };

    /**
     * Android's Parcelable factory. createFromParcel goes through fromParcel to the private Parcel
     * constructor, and newArray goes to createArray.
     */
    public static final Parcelable.Creator<AGLogContent> CREATOR = new Parcelable.Creator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public AGLogContent fromParcel(Parcel parcel) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, 839)) {
                return (AGLogContent) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, 839);
            }
            return new AGLogContent(parcel);
        }

        public AGLogContent[] createArray(int size) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 840)) {
                return (AGLogContent[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 840);
            }
            return new AGLogContent[size];
        }
    };

    @SerializedName("message")
    public String message;

    @SerializedName("argusCategory")
    public String argusCategory;

    @SerializedName("language")
    public String language;

    @SerializedName("requestParams")
    public String requestParams;

    @SerializedName("title")
    public String title;

    @SerializedName("business")
    public String business;

    @SerializedName("shopId")
    public int shopId;

    @SerializedName("locateCityId")
    public int locateCityId;

    @SerializedName("code")
    public int code;

    @SerializedName("lng")
    public double lng;

    @SerializedName("requestUrl")
    public String requestUrl;

    @SerializedName("lat")
    public double lat;

    /**
     * Gson maps this field to the key schemeHistroy, not to its Java name, so renaming the field
     * leaves the JSON key unchanged.
     */
    @SerializedName("schemeHistroy")
    public String[] schemeHistory;

    @SerializedName("country")
    public String country;

    @SerializedName("log")
    public String log;

    @SerializedName("cityId")
    public int cityId;

    @SerializedName("networkType")
    public String networkType;

    /**
     * Fields are matched by tag number, not by position, so they may arrive in any order. A field
     * whose tag never appears keeps its earlier value. The loop ends at the first tag that is zero
     * or negative.
     */
    @Override
    public void a(c archive) throws ArchiveException {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{archive}, this, changeQuickRedirect, false, 1124)) {
            PatchProxy.accessDispatchVoid(new Object[]{archive}, this, changeQuickRedirect, false, 1124);
            return;
        }
        int hash;
        while ((hash = archive.i()) > 0) {
            switch (hash) {
                case 3012:
                    this.message = archive.g();
                    break;
                case 6803:
                    this.locateCityId = archive.c();
                    break;
                case 8749:
                    this.code = archive.c();
                    break;
                case 10622:
                    this.lat = archive.e();
                    break;
                case 11012:
                    this.lng = archive.e();
                    break;
                case 11045:
                    this.log = archive.g();
                    break;
                case 11895:
                    this.schemeHistory = archive.j();
                    break;
                case 14057:
                    this.title = archive.g();
                    break;
                case 21716:
                    this.language = archive.g();
                    break;
                case 29497:
                    this.country = archive.g();
                    break;
                case 31070:
                    this.shopId = archive.c();
                    break;
                case 33159:
                    this.requestUrl = archive.g();
                    break;
                case 38996:
                    this.cityId = archive.c();
                    break;
                case 40095:
                    this.business = archive.g();
                    break;
                case 50173:
                    this.argusCategory = archive.g();
                    break;
                case 53718:
                    this.networkType = archive.g();
                    break;
                case 56782:
                    this.requestParams = archive.g();
                    break;
                // Tags not listed above are handed to archive.h() and assign nothing.
                default:
                    archive.h();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 1125)) {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 1125);
            return;
        }
        // Each value is preceded by its tag so the Parcel constructor can match it. The write
        // order need not follow the reader's switch, but each tag must pair the same write and
        // read kind: writeInt/readInt, writeString/readString, writeDouble/readDouble and
        // writeStringArray/createStringArray.
        dest.writeInt(8749);
        dest.writeInt(this.code);
        dest.writeInt(3012);
        dest.writeString(this.message);
        dest.writeInt(33159);
        dest.writeString(this.requestUrl);
        dest.writeInt(56782);
        dest.writeString(this.requestParams);
        dest.writeInt(31070);
        dest.writeInt(this.shopId);
        dest.writeInt(14057);
        dest.writeString(this.title);
        dest.writeInt(40095);
        dest.writeString(this.business);
        dest.writeInt(50173);
        dest.writeString(this.argusCategory);
        dest.writeInt(21716);
        dest.writeString(this.language);
        dest.writeInt(29497);
        dest.writeString(this.country);
        dest.writeInt(38996);
        dest.writeInt(this.cityId);
        dest.writeInt(10622);
        dest.writeDouble(this.lat);
        dest.writeInt(11012);
        dest.writeDouble(this.lng);
        dest.writeInt(6803);
        dest.writeInt(this.locateCityId);
        dest.writeInt(53718);
        dest.writeString(this.networkType);
        dest.writeInt(11895);
        dest.writeStringArray(this.schemeHistory);
        dest.writeInt(11045);
        dest.writeString(this.log);
        // The -1 sentinel stops the Parcel constructor's loop, so it must remain the last write.
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every field at its Java default: null strings and array, and zero numbers.
     * createInstance returns one of these for tag 22480.
     */
    public AGLogContent() {
    }

    /**
     * Reads tag/value pairs until the -1 written last by writeToParcel, and each tag decides which
     * field and which Parcel read come next. For example, the stream 8749, 404, -1 sets code to
     * 404 and leaves every other field at its default.
     */
    private AGLogContent(Parcel in) {
        while (true) {
            int flag = in.readInt();
            if (flag == -1) {
                break;
            }
            switch (flag) {
                case 3012:
                    this.message = in.readString();
                    break;
                case 6803:
                    this.locateCityId = in.readInt();
                    break;
                case 8749:
                    this.code = in.readInt();
                    break;
                case 10622:
                    this.lat = in.readDouble();
                    break;
                case 11012:
                    this.lng = in.readDouble();
                    break;
                case 11045:
                    this.log = in.readString();
                    break;
                case 11895:
                    this.schemeHistory = in.createStringArray();
                    break;
                case 14057:
                    this.title = in.readString();
                    break;
                case 21716:
                    this.language = in.readString();
                    break;
                case 29497:
                    this.country = in.readString();
                    break;
                case 31070:
                    this.shopId = in.readInt();
                    break;
                case 33159:
                    this.requestUrl = in.readString();
                    break;
                case 38996:
                    this.cityId = in.readInt();
                    break;
                case 40095:
                    this.business = in.readString();
                    break;
                case 50173:
                    this.argusCategory = in.readString();
                    break;
                case 53718:
                    this.networkType = in.readString();
                    break;
                case 56782:
                    this.requestParams = in.readString();
                    break;
            }
        }
    }
}
