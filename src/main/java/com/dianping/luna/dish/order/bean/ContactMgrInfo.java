/*
 * Holds a contact's title and phone strings and moves them through an Android Parcel or an archive
 * Unarchiver. Both use a tag-then-value layout with the same tag id for each field. writeToParcel
 * emits both tags and a closing -1, which the private Parcel constructor reads back through
 * CREATOR. readFields handles the archive side after ARCHIVE_CREATOR creates an empty instance.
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

public class ContactMgrInfo implements Parcelable, Decodable {
  /**
   * When set and accepted by PatchProxy.isSupport, guarded methods hand their call to PatchProxy
   * with their own integer id instead of running their body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  public static final DecodableFactory<ContactMgrInfo> ARCHIVE_CREATOR = new DecodableFactory<ContactMgrInfo>() {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public ContactMgrInfo[] createArray(int i) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1414)) {
        return (ContactMgrInfo[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1414);
      }
      return new ContactMgrInfo[i];
    }

    @Override
    public ContactMgrInfo createInstance(int i) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1415)) {
        return (ContactMgrInfo) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1415);
      }
      // Yields an empty instance only for this one type id, and null for any other.
      return (i != 60247) ? null : new ContactMgrInfo();
    }
  };
  public static final Parcelable.Creator<ContactMgrInfo> CREATOR = new Parcelable.Creator<ContactMgrInfo>() {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public ContactMgrInfo createFromParcel(Parcel parcel) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, 1222)) {
        return (ContactMgrInfo) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, 1222);
      }
      // Expects a parcel written by writeToParcel, whose trailing -1 tag ends the constructor's
      // read loop.
      return new ContactMgrInfo(parcel);
    }

    @Override
    public ContactMgrInfo[] newArray(int i) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1223)) {
        return (ContactMgrInfo[]) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, changeQuickRedirect, false, 1223);
      }
      return new ContactMgrInfo[i];
    }
  };
  @SerializedName("title")
  public String title;
  @SerializedName("phone")
  public String phone;

  @Override
  public int describeContents() {
    return 0;
  }

  // Reads tag/value pairs until the -1 terminator; unknown tags are ignored.
  private ContactMgrInfo(Parcel parcel) {
    // Each pass reads a tag and then, for a known tag, the string it labels.
    while (true) {
      switch (parcel.readInt()) {
        case -1:
          return;
        case 18902:
          phone = parcel.readString();
          break;
        case 14057:
          this.title = parcel.readString();
          break;
        default:
          break;
      }
    }
  }

  /**
   * Leaves title and phone null until readFields or direct assignment sets them.
   */
  public ContactMgrInfo() {
  }

  @Override
  public void readFields(Unarchiver unarchiver) throws ArchiveException {
    if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1035)) {
      while (true) {
        int decodeMemberId = unarchiver.readMemberId();
        // Zero or less means no further members remain.
        if (decodeMemberId <= 0) {
          return;
        }
        switch (decodeMemberId) {
          case 18902:
            this.phone = unarchiver.readString();
            break;
          case 14057:
            this.title = unarchiver.readString();
            break;
          default:
            // Consumes an unrecognised member's value so that the next readMemberId starts at a
            // tag.
            unarchiver.skipValue();
            break;
        }
      }
    } else {
      PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, changeQuickRedirect, false, 1035);
    }
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 1036)) {
      // Phone is written before title, but the reader matches tags, so either order reads back
      // correctly. A null string is written as null and reads back as null.
      parcel.writeInt(18902);
      parcel.writeString(phone);
      parcel.writeInt(14057);
      parcel.writeString(title);
      // End marker that stops the private constructor's loop.
      parcel.writeInt(-1);
    } else {
      PatchProxy.accessDispatchVoid(new Object[]{parcel, Integer.valueOf(i)}, this, changeQuickRedirect, false, 1036);
    }
  }
}
