/*
 * Describes one searchable entry: title, description, thumbnail and web page links, keywords, city
 * and country with latitude and longitude, a unique identifier and a long expiration value. It
 * travels as an Android Parcelable and can be read from the archive source c. Each format writes
 * one fixed integer tag before each field's value and ends with a marker. writeToParcel emits the
 * eleven fields in one fixed order, but both readers accept tags in any order. SpotlightResult
 * reads arrays of these items through CREATOR and ARCHIVE_CREATOR.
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

public class SearchableItem implements Parcelable, com.dianping.archive.a {
    @SerializedName("city")
    public String city;
    @SerializedName("contentDescription")
    public String contentDescription;
    @SerializedName("country")
    public String country;
    @SerializedName("expirationDate")
    public long expirationDate;
    @SerializedName("keywords")
    public String[] keywords;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("thumbnailURL")
    public String thumbnailURL;
    @SerializedName("title")
    public String title;
    @SerializedName("uniqueIdentifier")
    public String uniqueIdentifier;
    @SerializedName("webpageURL")
    public String webpageURL;

    /**
     * a(index) builds an empty SearchableItem only for index 51762 and returns null for any other
     * index. b(size) allocates an array of that length.
     */
    public static final b<SearchableItem> ARCHIVE_CREATOR = new b<SearchableItem>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public SearchableItem a(int index) {
            return create(index);
        }

        @Override
        public SearchableItem[] b(int size) {
            return createArray(size);
        }

        public SearchableItem[] createArray(int size) {
            if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1145)) {
                return new SearchableItem[size];
            }
            return (SearchableItem[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1145);
        }

        public SearchableItem create(int index) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 1146)) {
                return (SearchableItem) PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 1146);
            } else if (index == 51762) {
                return new SearchableItem();
            } else {
                return null;
            }
        }
    };
    /**
     * SpotlightResult uses this creator to rebuild each element of its data array.
     */
    public static final Creator<SearchableItem> CREATOR = new Creator<SearchableItem>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public SearchableItem createFromParcel(Parcel in) {
            if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 1328)) {
                return new SearchableItem(in);
            }
            return (SearchableItem) PatchProxy.accessDispatch(new Object[]{in}, this, changeQuickRedirect, false, 1328);
        }

        public SearchableItem[] newArray(int size) {
            if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1329)) {
                return new SearchableItem[size];
            }
            return (SearchableItem[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1329);
        }
    };
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Reads tags from in.i() until one is zero or negative. Each value is taken to match its
     * field's type: strings from in.g(), keywords from in.j(), the two coordinates from in.e() and
     * expirationDate from in.f(). A tag seen twice keeps the last value.
     */
    public void a(c in) throws ArchiveException {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 1093)) {
            while (true) {
                int index = in.i();
                if (index > 0) {
                    switch (index) {
                        case 2799:
                            this.webpageURL = in.g();
                            break;
                        case 3499:
                            this.city = in.g();
                            break;
                        case 6004:
                            this.expirationDate = in.f();
                            break;
                        case 8387:
                            this.keywords = in.j();
                            break;
                        case 14057:
                            this.title = in.g();
                            break;
                        case 16691:
                            this.uniqueIdentifier = in.g();
                            break;
                        case 22061:
                            this.longitude = in.e();
                            break;
                        case 24964:
                            this.thumbnailURL = in.g();
                            break;
                        case 29497:
                            this.country = in.g();
                            break;
                        case 31801:
                            this.contentDescription = in.g();
                            break;
                        case 48778:
                            this.latitude = in.e();
                            break;
                        default:
                            // Any other positive tag goes to in.h(), and the loop moves on to the
                            // next tag.
                            in.h();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{in}, this, changeQuickRedirect, false, 1093);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 1094)) {
            // Write order is free, because the constructor matches by tag. Each pair must still
            // use the same type on both sides: string, string array, double or long.
            parcel.writeInt(14057);
            parcel.writeString(this.title);
            parcel.writeInt(31801);
            parcel.writeString(this.contentDescription);
            parcel.writeInt(24964);
            parcel.writeString(this.thumbnailURL);
            parcel.writeInt(8387);
            parcel.writeStringArray(this.keywords);
            parcel.writeInt(3499);
            parcel.writeString(this.city);
            parcel.writeInt(29497);
            parcel.writeString(this.country);
            parcel.writeInt(48778);
            // The coordinates use writeDouble, so the constructor must read them with readDouble.
            // Reading them as int or long would shift every later value.
            parcel.writeDouble(this.latitude);
            parcel.writeInt(22061);
            parcel.writeDouble(this.longitude);
            parcel.writeInt(16691);
            parcel.writeString(this.uniqueIdentifier);
            parcel.writeInt(2799);
            parcel.writeString(this.webpageURL);
            parcel.writeInt(6004);
            parcel.writeLong(this.expirationDate);
            // The constructor loops until this -1. When items are nested in a SpotlightResult
            // parcel, this marker also ends each item inside that parcel.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 1094);
    }

    /**
     * All strings and keywords start null, and the numbers start at zero.
     */
    public SearchableItem() {
    }

    // Reads tag/value pairs until the -1 end marker.
    private SearchableItem(Parcel in) {
        // Each loop pass reads one tag and then the value of the type tied to that tag. It returns
        // on -1.
        while (true) {
            int i = in.readInt();
            switch (i) {
                case -1:
                    return;
                case 2799:
                    this.webpageURL = in.readString();
                    break;
                case 3499:
                    this.city = in.readString();
                    break;
                case 6004:
                    this.expirationDate = in.readLong();
                    break;
                case 8387:
                    // createStringArray reads the array in the layout writeStringArray used,
                    // including a null array.
                    this.keywords = in.createStringArray();
                    break;
                case 14057:
                    this.title = in.readString();
                    break;
                case 16691:
                    this.uniqueIdentifier = in.readString();
                    break;
                case 22061:
                    this.longitude = in.readDouble();
                    break;
                case 24964:
                    this.thumbnailURL = in.readString();
                    break;
                case 29497:
                    this.country = in.readString();
                    break;
                case 31801:
                    this.contentDescription = in.readString();
                    break;
                case 48778:
                    this.latitude = in.readDouble();
                    break;
                default:
                    break;
            }
        }
    }
}
