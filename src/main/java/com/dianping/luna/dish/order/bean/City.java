/*
 * Holds one city's attributes and converts them to and from two binary forms: an Android Parcel
 * and the archive format read through Unarchiver. Both forms store each field as an integer tag
 * followed by its value. Both readers assign fields by matching tags, so field order in the stream
 * does not matter. The Parcel stream ends with a -1 tag, and the archive stream ends when
 * readMemberId returns zero or less. ARCHIVE_CREATOR and CREATOR are how those two frameworks
 * build instances, and equality and hashing depend only on cityId.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodableFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class City implements Parcelable, Decodable {
  /**
   * Static redirect hook shared by the guarded methods of City. While it is null, each guarded
   * method runs its own body. When it is set and PatchProxy.isSupport accepts the call, the call
   * goes to PatchProxy.accessDispatch or accessDispatchVoid instead, together with that method's
   * own integer id and its arguments.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Factory the archive decoder uses to build City objects and arrays; readFields then fills each
   * instance it creates.
   */
  public static final DecodableFactory<City> ARCHIVE_CREATOR = new DecodableFactory<City>() {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public City[] createArray(int i) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1224)) {
        return (City[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1224);
      }
      // Returns an array of i null slots; a negative i makes the allocation throw
      // NegativeArraySizeException.
      return new City[i];
    }

    @Override
    public City createInstance(int i) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1225)) {
        return (City) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1225);
      }
      // Only this one type id produces a City; any other id yields null.
      if (i == 3499) {
        return new City();
      }
      return null;
    }
  };

  /**
   * Android's entry point for rebuilding City objects from a parcel written by writeToParcel.
   */
  public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public City createFromParcel(Parcel parcel) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, 1412)) {
        return (City) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, 1412);
      }
      // Delegates to the private tag-reading constructor, which stops only at the -1 tag that
      // writeToParcel writes last.
      return new City(parcel);
    }

    @Override
    public City[] newArray(int i) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1413)) {
        return (City[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1413);
      }
      return new City[i];
    }
  };

  /**
   * Preset city built through the deprecated positional constructor, so arguments map in parameter
   * order: 31.230708 becomes latitude, 121.472916 becomes longitude and "shanghai" becomes spell.
   * url stays null, and fields without a parameter, such as serviceNum and bound, stay 0 or null.
   * Its cityId is 0, the same as a City from the no-argument constructor, so equals treats those
   * two as equal.
   */
  public static final City SHANGHAI = new City(
    0,
    "上海",
    "021",
    true,
    true,
    31.230708,
    121.472916,
    83,
    true,
    true,
    true,
    true,
    895,
    null,
    0,
    0,
    "",
    "shanghai",
    "",
    0
  );

  @SerializedName("isLocalDish")
  public boolean localDish;

  @SerializedName("serviceNum")
  public int serviceNum;

  /**
   * Sole input to equals and hashCode. Its JSON key is "iD", and tag 2331 marks it in both binary
   * forms.
   */
  @SerializedName("iD")
  public int cityId;

  @SerializedName("orderNum")
  public int orderNum;

  @SerializedName("isRankIndexCity")
  public boolean rankIndexCity;

  @SerializedName("operate")
  public int operate;

  @SerializedName("name")
  public String name;

  @SerializedName("isTuan")
  public boolean tuan;

  @SerializedName("url")
  public String url;

  @SerializedName("aliasName")
  public String aliasName;

  @SerializedName("categoryNum")
  public int categoryNum;

  @SerializedName("areaCode")
  public String areaCode;

  @SerializedName("operateId")
  public int operateId;

  @SerializedName("isTop")
  public boolean top;

  @SerializedName("isPromo")
  public boolean promo;

  @SerializedName("spell")
  public String spell;

  @SerializedName("isLocalPromoCity")
  public boolean localPromoCity;

  @SerializedName("bound")
  public String bound;

  @SerializedName("flag")
  public int flag;

  @SerializedName("isNearByEnabled")
  public boolean nearByEnabled;

  @SerializedName("internationalName")
  public String internationalName;

  @SerializedName("firstChar")
  public int firstChar;

  @SerializedName("isMultiCategoryCity")
  public boolean multiCategoryCity;

  /**
   * latitude and longitude are the only fields written with writeDouble and read with readDouble,
   * so their tags are followed by 8-byte values rather than the ints or strings used for the other
   * fields.
   */
  @SerializedName("lat")
  public double latitude;

  @SerializedName("lng")
  public double longitude;

  /**
   * Returns 0 because writeToParcel puts no file descriptors into the parcel.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  // Reads tag/value pairs until the -1 terminator; unknown tags are ignored.
  private City(Parcel parcel) {
    // Each pass reads one int tag and then the single value that tag labels, so reader and writer
    // must agree on the value type for every tag.
    while (true) {
      switch (parcel.readInt()) {
        case -1:
          return;
        case 1276:
          internationalName = parcel.readString();
          break;
        case 2054:
          // Booleans travel as ints. Only 1 reads back as true, so 0 or any other value gives
          // false.
          localPromoCity = parcel.readInt() == 1;
          break;
        case 2331:
          cityId = parcel.readInt();
          break;
        case 5582:
          spell = parcel.readString();
          break;
        case 10622:
          latitude = parcel.readDouble();
          break;
        case 10775:
          aliasName = parcel.readString();
          break;
        case 11012:
          longitude = parcel.readDouble();
          break;
        case 15123:
          operateId = parcel.readInt();
          break;
        case 18321:
          top = parcel.readInt() == 1;
          break;
        case 19080:
          bound = parcel.readString();
          break;
        case 19790:
          url = parcel.readString();
          break;
        case 23902:
          firstChar = parcel.readInt();
          break;
        case 26644:
          orderNum = parcel.readInt();
          break;
        case 28385:
          multiCategoryCity = parcel.readInt() == 1;
          break;
        case 29613:
          flag = parcel.readInt();
          break;
        case 32404:
          nearByEnabled = parcel.readInt() == 1;
          break;
        case 37853:
          rankIndexCity = parcel.readInt() == 1;
          break;
        case 43674:
          categoryNum = parcel.readInt();
          break;
        case 46731:
          operate = parcel.readInt();
          break;
        case 49330:
          serviceNum = parcel.readInt();
          break;
        case 50646:
          tuan = parcel.readInt() == 1;
          break;
        case 54116:
          promo = parcel.readInt() == 1;
          break;
        case 59577:
          areaCode = parcel.readString();
          break;
        case 61071:
          name = parcel.readString();
          break;
        case 64690:
          localDish = parcel.readInt() == 1;
          break;
      }
    }
  }

  // Reads members until the unarchiver reports no more; unknown members are skipped.
  @Override
  public void readFields(Unarchiver unarchiver) throws ArchiveException {
    // Runs the body unless the redirect hook is set and accepts this call, in which case
    // accessDispatchVoid does the work instead.
    if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, changeQuickRedirect, false, 845)) {
      while (true) {
        int decodeMemberId = unarchiver.readMemberId();
        // A member id of zero or less marks the end of this object's members.
        if (decodeMemberId <= 0) return;
        switch (decodeMemberId) {
          case 2054:
            this.localPromoCity = unarchiver.readBoolean();
            break;
          case 2331:
            this.cityId = unarchiver.readInt();
            break;
          case 59577:
            this.areaCode = unarchiver.readString();
            break;
          case 10622:
            this.latitude = unarchiver.readDouble();
            break;
          case 11012:
            this.longitude = unarchiver.readDouble();
            break;
          case 29613:
            this.flag = unarchiver.readInt();
            break;
          case 46731:
            this.operate = unarchiver.readInt();
            break;
          case 15123:
            this.operateId = unarchiver.readInt();
            break;
          case 19790:
            this.url = unarchiver.readString();
            break;
          case 1276:
            this.internationalName = unarchiver.readString();
            break;
          case 10775:
            this.aliasName = unarchiver.readString();
            break;
          case 26644:
            this.orderNum = unarchiver.readInt();
            break;
          case 64690:
            this.localDish = unarchiver.readBoolean();
            break;
          case 43674:
            this.categoryNum = unarchiver.readInt();
            break;
          case 54116:
            this.promo = unarchiver.readBoolean();
            break;
          case 49330:
            this.serviceNum = unarchiver.readInt();
            break;
          case 18321:
            this.top = unarchiver.readBoolean();
            break;
          case 32404:
            this.nearByEnabled = unarchiver.readBoolean();
            break;
          case 61071:
            this.name = unarchiver.readString();
            break;
          case 23902:
            this.firstChar = unarchiver.readInt();
            break;
          case 50646:
            this.tuan = unarchiver.readBoolean();
            break;
          case 5582:
            this.spell = unarchiver.readString();
            break;
          case 19080:
            this.bound = unarchiver.readString();
            break;
          case 28385:
            this.multiCategoryCity = unarchiver.readBoolean();
            break;
          case 37853:
            this.rankIndexCity = unarchiver.readBoolean();
            break;
          default:
            // An unrecognised member still has a value in the stream, and skipping it keeps the
            // next readMemberId positioned on a tag.
            unarchiver.skipValue();
            break;
        }
      }
    } else PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, changeQuickRedirect, false, 845);
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // Writes every field as its tag followed by its value, in an order unrelated to the reader's,
    // because the reader matches on tags.
    if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 846)) {
      parcel.writeInt(32404);
      // True is written as 1 and false as 0, which matches the == 1 test in the reading
      // constructor.
      parcel.writeInt(nearByEnabled ? 1 : 0);
      parcel.writeInt(49330);
      parcel.writeInt(serviceNum);
      parcel.writeInt(43674);
      parcel.writeInt(categoryNum);
      parcel.writeInt(19080);
      parcel.writeString(bound);
      parcel.writeInt(29613);
      parcel.writeInt(flag);
      parcel.writeInt(64690);
      parcel.writeInt(localDish ? 1 : 0);
      parcel.writeInt(37853);
      parcel.writeInt(rankIndexCity ? 1 : 0);
      parcel.writeInt(2054);
      parcel.writeInt(localPromoCity ? 1 : 0);
      parcel.writeInt(28385);
      parcel.writeInt(multiCategoryCity ? 1 : 0);
      parcel.writeInt(18321);
      parcel.writeInt(top ? 1 : 0);
      parcel.writeInt(23902);
      parcel.writeInt(firstChar);
      parcel.writeInt(11012);
      parcel.writeDouble(longitude);
      parcel.writeInt(10622);
      parcel.writeDouble(latitude);
      parcel.writeInt(50646);
      parcel.writeInt(tuan ? 1 : 0);
      parcel.writeInt(54116);
      parcel.writeInt(promo ? 1 : 0);
      parcel.writeInt(59577);
      parcel.writeString(areaCode);
      parcel.writeInt(61071);
      parcel.writeString(name);
      parcel.writeInt(2331);
      parcel.writeInt(cityId);
      parcel.writeInt(19790);
      parcel.writeString(url);
      parcel.writeInt(46731);
      parcel.writeInt(operate);
      parcel.writeInt(15123);
      parcel.writeInt(operateId);
      parcel.writeInt(5582);
      parcel.writeString(spell);
      parcel.writeInt(1276);
      parcel.writeString(internationalName);
      parcel.writeInt(10775);
      parcel.writeString(aliasName);
      parcel.writeInt(26644);
      parcel.writeInt(orderNum);
      // Terminator tag that ends the reading constructor's loop; every field tag must come before
      // it.
      parcel.writeInt(-1);
    } else PatchProxy.accessDispatchVoid(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 846);
  }

    /**
     * Leaves all fields at Java defaults; createInstance returns an object built this way for
     * readFields to fill.
     */
    public City() {}

  /**
   * Assigns the twenty given values in parameter order. serviceNum, categoryNum, nearByEnabled,
   * multiCategoryCity and bound have no parameter and keep false, 0 or null.
   */
  @Deprecated
  public City(int cityId, String name, String areaCode, boolean promo, boolean tuan, double latitude, double longitude, int firstChar, boolean top, boolean localPromoCity, boolean rankIndexCity, boolean localDish, int flag, String url, int operateId, int operate, String aliasName, String spell, String internationalName, int orderNum) {
    this.cityId = cityId;
    this.name = name;
    this.areaCode = areaCode;
    this.promo = promo;
    this.tuan = tuan;
    this.firstChar = firstChar;
    this.latitude = latitude;
    this.longitude = longitude;
    this.top = top;
    this.localPromoCity = localPromoCity;
    this.rankIndexCity = rankIndexCity;
    this.localDish = localDish;
    this.flag = flag;
    this.url = url;
    this.operateId = operateId;
    this.operate = operate;
    this.aliasName = aliasName;
    this.spell = spell;
    this.internationalName = internationalName;
    this.orderNum = orderNum;
  }

  /**
   * Two objects are equal when they are the same object, or when both are City with the same
   * cityId. Names and coordinates are ignored, so two cities with cityId 7 but different names are
   * equal. A null argument fails the instanceof test and gives false.
   */
  @Override
  public boolean equals(Object obj) {
    return changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 853) ? (Boolean) PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 853) : obj == this || ((obj instanceof City) && ((City) obj).cityId == this.cityId);
  }

  /**
   * Returns cityId itself, which keeps hash codes consistent with equals.
   */
  @Override
  public int hashCode() {
    return this.cityId;
  }

  /**
   * Joins cityId, " : " and name. For example, SHANGHAI prints as "0 : 上海", and a null name
   * appears as "null".
   */
  @Override
  public String toString() {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 854)) {
      return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 854);
    }
    return this.cityId + " : " + this.name;
  }
}
