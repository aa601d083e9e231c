/*
 * Carries an array of Location entries and a uuid string, and converts both to and from an Android
 * Parcel and the archive format. Each field is written as a tag followed by its value and read
 * back by matching that tag. Tag 60316 marks uuid and tag 18216 marks locations, and both must
 * stay the same in writeToParcel, the Parcel constructor and readFields. Location elements are
 * handled by Location.CREATOR in the Parcel form and by Location.ARCHIVE_FACTORY in the archive
 * form.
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

public class LocateResult implements Parcelable, Decodable {
  /**
   * When set and accepted by PatchProxy.isSupport, guarded methods hand their call to PatchProxy
   * with their own integer id instead of running their body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  public static final DecodableFactory<LocateResult> ARCHIVE_CREATOR = new DecodableFactory<LocateResult>() {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public LocateResult[] createArray(int i) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1311)) {
        return (LocateResult[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1311);
      }
      return new LocateResult[i];
    }

    @Override
    public LocateResult createInstance(int i) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1312)) {
        return (LocateResult) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1312);
      }
      // Creates an empty LocateResult only for this one type id; any other id yields null.
      return (i != 53988) ? null : new LocateResult();
    }
  };
  public static final Parcelable.Creator<LocateResult> CREATOR = new Parcelable.Creator<LocateResult>() {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public LocateResult createFromParcel(Parcel parcel) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, 1162)) {
        return (LocateResult) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, 1162);
      }
      // Expects a parcel produced by writeToParcel, whose trailing -1 ends the constructor's loop.
      return new LocateResult(parcel);
    }

    @Override
    public LocateResult[] newArray(int i) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1163)) {
        return (LocateResult[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1163);
      }
      return new LocateResult[i];
    }
  };
  /**
   * Written with writeTypedArray and read with createTypedArray, so each element is written and
   * rebuilt by Location's own Parcelable code.
   */
  @SerializedName("locations")
  public Location[] locations;
  @SerializedName("uUID")
  public String uuid;

  @Override
  public int describeContents() {
    return 0;
  }

  // Reads tag/value pairs until the -1 terminator; unknown tags are ignored.
  private LocateResult(Parcel parcel) {
    while (true) {
      switch (parcel.readInt()) {
        case -1:
          return;
        case 60316:
          uuid = parcel.readString();
          break;
        case 18216:
          // Rebuilds the array through Location.CREATOR; this must mirror the writeTypedArray call
          // in writeToParcel.
          locations = parcel.createTypedArray(Location.CREATOR);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Leaves locations and uuid null until readFields fills them.
   */
  public LocateResult() {
  }

  @Override
  public void readFields(Unarchiver unarchiver) throws ArchiveException {
    if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, changeQuickRedirect, false, 768)) {
      while (true) {
        int decodeMemberId = unarchiver.readMemberId();
        // Zero or less marks the end of the members.
        if (decodeMemberId <= 0) {
          return;
        }
        switch (decodeMemberId) {
          case 18216:
            // Decodes each element through Location.ARCHIVE_FACTORY.
            this.locations = unarchiver.readArray(Location.ARCHIVE_FACTORY);
            break;
          case 60316:
            this.uuid = unarchiver.readString();
            break;
          default:
            // Skips an unknown member's value so that the next readMemberId lands on a tag.
            unarchiver.skipValue();
            break;
        }
      }
    } else {
      PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, changeQuickRedirect, false, 768);
    }
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 769)) {
      parcel.writeInt(60316);
      parcel.writeString(this.uuid);
      parcel.writeInt(18216);
      // Passes the flags i on to the writing of each Location element.
      parcel.writeTypedArray(this.locations, i);
      // Terminator that stops the Parcel constructor's loop.
      parcel.writeInt(-1);
    } else {
      PatchProxy.accessDispatchVoid(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 769);
    }
  }
}
