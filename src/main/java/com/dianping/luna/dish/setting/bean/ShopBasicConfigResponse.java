/*
 * Carries a ShopBasicConfig as its content alongside the status code, context and error
 * description inherited from ODMResponse, using the same id-tagged encodings as ShopBasicConfig.
 * a(c) and the private Parcel constructor both switch on ids 141, 22112, 22454 and 45472, and
 * writeToParcel emits exactly those four pairs followed by -1. These ids and the readers' handling
 * match SearchDishNameResponse. Only the content type, the factory id 41017 and the PatchProxy
 * method numbers differ, so both response classes share one layout for their inherited fields.
 */
package com.dianping.luna.dish.setting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.b;
import com.dianping.archive.c;
import com.dianping.luna.dish.order.bean.ODMResponse;
import com.dianping.luna.dish.order.bean.ODMResponseContext;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShopBasicConfigResponse extends ODMResponse {

    public static ChangeQuickRedirect patchRedirect;

    @SerializedName("content")
    public ShopBasicConfig shopBasicConfig;

    public static final b<ShopBasicConfigResponse> archiveCreator = new b<ShopBasicConfigResponse>() {

        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ShopBasicConfigResponse[] b(int arraySize) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[] {arraySize}, this, patchRedirect, false, 1829)) {
                return (ShopBasicConfigResponse[]) PatchProxy.accessDispatch(new Object[] {arraySize}, this, patchRedirect, false, 1829);
            } else {
                return new ShopBasicConfigResponse[arraySize];
            }
        }

        @Override
        public ShopBasicConfigResponse a(int index) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[] {index}, this, patchRedirect, false, 1830)) {
                return (ShopBasicConfigResponse) PatchProxy.accessDispatch(new Object[] {index}, this, patchRedirect, false, 1830);
            } else {
                // Only 41017 gives a new empty response; other ids give null.
                if (index == 41017) {
                    return new ShopBasicConfigResponse();
                } else {
                    return null;
                }
            }
        }

    };

    @Override
    public void a(c unarchiver) throws ArchiveException {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[] {unarchiver}, this, patchRedirect, false, 1837)) {
            PatchProxy.accessDispatchVoid(new Object[] {unarchiver}, this, patchRedirect, false, 1837);
            return;
        }
        // Reading stops at the first id that is not positive, and fields whose ids never appear
        // keep whatever value they already had.
        for (int memberId = unarchiver.i(); memberId > 0; memberId = unarchiver.i()) {
            switch (memberId) {
                case 141: {
                    this.statusCode = unarchiver.c();
                    break;
                }
                case 22112: {
                    this.context = unarchiver.a(ODMResponseContext.ARCHIVE_CREATOR);
                    break;
                }
                case 22454: {
                    // Uses ShopBasicConfig.archiveCreator, whose a(int) returns an instance only
                    // for 56140.
                    this.shopBasicConfig = unarchiver.a(ShopBasicConfig.archiveCreator);
                    break;
                }
                case 45472: {
                    this.errorDescription = unarchiver.g();
                    break;
                }
                default: {
                    // Any other id goes to unarchiver.h() and sets no field.
                    unarchiver.h();
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[] {dest, flags}, this, patchRedirect, false, 1838)) {
            PatchProxy.accessDispatchVoid(new Object[] {dest, flags}, this, patchRedirect, false, 1838);
            return;
        }
        // Inherited fields go first and the content last. The constructor matches by id, so these
        // pairs can be reordered as long as each id stays with its value.
        dest.writeInt(141);
        dest.writeInt(this.statusCode);
        dest.writeInt(22112);
        dest.writeParcelable(this.context, flags);
        dest.writeInt(45472);
        // A null errorDescription is allowed; readString gives null back.
        dest.writeString(this.errorDescription);
        dest.writeInt(22454);
        // writeParcelable stores the class name ahead of the ShopBasicConfig data, so the reader
        // must resolve that class to rebuild it through ShopBasicConfig.CREATOR.
        dest.writeParcelable(this.shopBasicConfig, flags);
        // Without this -1 the constructor's loop would keep reading ints past the end of this
        // object.
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<ShopBasicConfigResponse> CREATOR = new Creator<ShopBasicConfigResponse>() {

        public static ChangeQuickRedirect patchRedirect;

        @Override
        public ShopBasicConfigResponse createFromParcel(Parcel source) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[] {source}, this, patchRedirect, false, 1875)) {
                return (ShopBasicConfigResponse) PatchProxy.accessDispatch(new Object[] {source}, this, patchRedirect, false, 1875);
            } else {
                return new ShopBasicConfigResponse(source);
            }
        }

        @Override
        public ShopBasicConfigResponse[] newArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[] {size}, this, patchRedirect, false, 1876)) {
                return (ShopBasicConfigResponse[]) PatchProxy.accessDispatch(new Object[] {size}, this, patchRedirect, false, 1876);
            } else {
                return new ShopBasicConfigResponse[size];
            }
        }

    };

    public ShopBasicConfigResponse() {
    }

    private ShopBasicConfigResponse(Parcel in) {
        // Each value is preceded by its member id; -1 ends the list.
        for (int memberId = in.readInt(); memberId != -1; memberId = in.readInt()) {
            switch (memberId) {
                case 141: {
                    this.statusCode = in.readInt();
                    break;
                }
                case 22112: {
                    this.context = in.readParcelable(new com.dianping.holybase.util2.SingleClassLoader(ODMResponseContext.class));
                    break;
                }
                case 22454: {
                    // readParcelable uses the loader built from ShopBasicConfig.class to locate
                    // the class named in the Parcel.
                    this.shopBasicConfig = in.readParcelable(new com.dianping.holybase.util2.SingleClassLoader(ShopBasicConfig.class));
                    break;
                }
                case 45472: {
                    this.errorDescription = in.readString();
                    break;
                }
            }
        }
    }

}
