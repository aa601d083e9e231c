/*
 * A response object that adds a shop configuration and an array of NaviLabelInfo entries to the
 * statusCode, context and errorDescription fields it inherits from ODMResponse. It encodes all
 * five fields for an Android Parcel and for the archive format, using the same tag ids in both.
 * Nested values are handled by their own classes: readParcelable and createTypedArray with CREATOR
 * on the Parcel side, and factories on the archive side. ARCHIVE_CREATOR2 and CREATOR are how the
 * two frameworks build instances.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodableFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HomeNaviLabel extends ODMResponse {
  /**
   * When set and accepted by PatchProxy.isSupport, guarded methods hand their call to PatchProxy
   * with their own integer id instead of running their body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  public static final DecodableFactory<HomeNaviLabel> ARCHIVE_CREATOR2 = new DecodableFactory<HomeNaviLabel>() {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public HomeNaviLabel[] createArray(int i) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 893)) {
        return (HomeNaviLabel[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 893);
      }
      return new HomeNaviLabel[i];
    }

    @Override
    public HomeNaviLabel createInstance(int i) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 894)) {
        return (HomeNaviLabel) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 894);
      }
      // Returns a new HomeNaviLabel only for this one type id; any other id gives null.
      return (i != 1185) ? null : new HomeNaviLabel();
    }
  };
  public static final Parcelable.Creator<HomeNaviLabel> CREATOR = new Parcelable.Creator<HomeNaviLabel>() {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public HomeNaviLabel createFromParcel(Parcel parcel) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, 1056)) {
        return (HomeNaviLabel) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, 1056);
      }
      // Requires a parcel written by writeToParcel, because the constructor loops until it reads
      // the -1 tag.
      return new HomeNaviLabel(parcel);
    }

    @Override
    public HomeNaviLabel[] newArray(int i) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1057)) {
        return (HomeNaviLabel[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1057);
      }
      return new HomeNaviLabel[i];
    }
  };
  @SerializedName("shopConfig")
  public ShopConfig shopConfig;
  @SerializedName("content")
  public NaviLabelInfo[] content;

  @Override
  public int describeContents() {
    return 0;
  }

  // Reads tag/value pairs until the -1 terminator; unknown tags are ignored.
  private HomeNaviLabel(Parcel parcel) {
    // Runs ODMResponse's no-argument constructor first, then lets the tag loop assign both
    // inherited and own fields.
    super();
    while (true) {
      switch (parcel.readInt()) {
        case -1:
          return;
        case 141:
          this.statusCode = parcel.readInt();
          break;
        case 22112:
          // Reads the nested object with a TargetClassLoader built for the expected class and
          // casts the result. The value must have been written with writeParcelable, as
          // writeToParcel does.
          this.context = (ODMResponseContext) parcel.readParcelable(new TargetClassLoader(ODMResponseContext.class));
          break;
        case 22454:
          // Rebuilds the array element by element with NaviLabelInfo.CREATOR, the counterpart of
          // writeTypedArray in writeToParcel.
          this.content = parcel.createTypedArray(NaviLabelInfo.CREATOR);
          break;
        case 33381:
          this.shopConfig = (ShopConfig) parcel.readParcelable(new TargetClassLoader(ShopConfig.class));
          break;
        case 45472:
          this.errorDescription = parcel.readString();
          break;
        default:
          break;
      }
    }
  }

  /**
   * Empty instance that the archive factory returns for readFields to fill.
   */
  public HomeNaviLabel() {
    super();
  }

  @Override
  public void readFields(Unarchiver unarchiver) throws ArchiveException {
    // Nested values are decoded through their own factories: ODMResponseContext.ARCHIVE_CREATOR,
    // NaviLabelInfo.ARCHIVE_FACTORY and ShopConfig.ARCHIVE_CREATOR. The tag ids are the same as in
    // the Parcel format.
    if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1348)) {
      while (true) {
        int decodeMemberId = unarchiver.readMemberId();
        // Zero or less ends this object's members.
        if (decodeMemberId <= 0) {
          return;
        }
        switch (decodeMemberId) {
          case 141:
            this.statusCode = unarchiver.readInt();
            break;
          case 22112:
            this.context = unarchiver
              .readObject(ODMResponseContext.ARCHIVE_CREATOR);
            break;
          case 45472:
            this.errorDescription = unarchiver.readString();
            break;
          case 22454:
            this.content = unarchiver
              .readArray(NaviLabelInfo.ARCHIVE_FACTORY);
            break;
          case 33381:
            this.shopConfig = unarchiver
              .readObject(ShopConfig.ARCHIVE_CREATOR);
            break;
          default:
            // Consumes the value of an unknown member so that reading stays aligned on the next
            // member id.
            unarchiver.skipValue();
            break;
        }
      }
    } else {
      PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1348);
    }
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 1349)) {
      // Writes the three inherited fields first, then shopConfig and content, each behind its tag.
      // Order is free because the reader matches tags, but each tag's value type must match what
      // the constructor reads.
      parcel.writeInt(45472);
      parcel.writeString(this.errorDescription);
      parcel.writeInt(141);
      parcel.writeInt(this.statusCode);
      parcel.writeInt(22112);
      // The flags argument i is passed on to the nested writeParcelable and writeTypedArray calls.
      parcel.writeParcelable(this.context, i);
      parcel.writeInt(33381);
      parcel.writeParcelable(this.shopConfig, i);
      parcel.writeInt(22454);
      parcel.writeTypedArray(this.content, i);
      // Terminator tag that ends the reading constructor's loop.
      parcel.writeInt(-1);
    } else {
      PatchProxy.accessDispatchVoid(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 1349);
    }
  }
}
