/*
 * Wraps a SearchDishName result together with the status code, context and error description
 * inherited from ODMResponse, and encodes all four with the same id-tagged scheme as
 * SearchDishName. The archive reader a(c) and the private Parcel constructor both dispatch on
 * member ids (141 status, 22112 context, 22454 content, 45472 error text), and writeToParcel emits
 * those same ids. A change to any id must therefore be made in all three places. The content field
 * nests SearchDishName, using its archiveCreator for archive input and its Parcelable methods for
 * Parcel input and output.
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

public class SearchDishNameResponse extends ODMResponse {

    public static ChangeQuickRedirect patchRedirect;

    @SerializedName("content")
    public SearchDishName searchDishName;

    public static final b<SearchDishNameResponse> archiveCreator = new b<SearchDishNameResponse>() {

        public static ChangeQuickRedirect patchRedirect;

        @Override
        public SearchDishNameResponse[] b(int arraySize) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[] {arraySize}, this, patchRedirect, false, 1900)) {
                return (SearchDishNameResponse[]) PatchProxy.accessDispatch(new Object[] {arraySize}, this, patchRedirect, false, 1900);
            } else {
                return new SearchDishNameResponse[arraySize];
            }
        }

        @Override
        public SearchDishNameResponse a(int index) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[] {index}, this, patchRedirect, false, 1901)) {
                return (SearchDishNameResponse) PatchProxy.accessDispatch(new Object[] {index}, this, patchRedirect, false, 1901);
            } else {
                // Only 1797 produces a new empty response; every other id yields null.
                if (index == 1797) {
                    return new SearchDishNameResponse();
                } else {
                    return null;
                }
            }
        }

    };

    @Override
    public void a(c unarchiver) throws ArchiveException {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[] {unarchiver}, this, patchRedirect, false, 1971)) {
            PatchProxy.accessDispatchVoid(new Object[] {unarchiver}, this, patchRedirect, false, 1971);
            return;
        }
        // The switch covers the inherited fields (statusCode, context, errorDescription) as well
        // as this class's own. Reading stops at the first id that is zero or negative, and fields
        // whose ids never appear are left untouched.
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
                    // Passes SearchDishName.archiveCreator, whose a(int) returns an instance only
                    // for 22626.
                    this.searchDishName = unarchiver.a(SearchDishName.archiveCreator);
                    break;
                }
                case 45472: {
                    this.errorDescription = unarchiver.g();
                    break;
                }
                default: {
                    // Ids not listed above go to unarchiver.h() rather than into a field.
                    unarchiver.h();
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[] {dest, flags}, this, patchRedirect, false, 1972)) {
            PatchProxy.accessDispatchVoid(new Object[] {dest, flags}, this, patchRedirect, false, 1972);
            return;
        }
        // Fields are written in a fixed order, but the constructor matches by id, so this order
        // need not follow its switch order.
        dest.writeInt(141);
        dest.writeInt(this.statusCode);
        dest.writeInt(22112);
        dest.writeParcelable(this.context, flags);
        dest.writeInt(45472);
        // writeString accepts a null errorDescription, and readString returns null for it.
        dest.writeString(this.errorDescription);
        dest.writeInt(22454);
        // writeParcelable stores the class name before the object, so the nested SearchDishName is
        // rebuilt through its CREATOR; a null value reads back as null.
        dest.writeParcelable(this.searchDishName, flags);
        // Ends the list so the constructor's loop stops after these four pairs.
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchDishNameResponse> CREATOR = new Creator<SearchDishNameResponse>() {

        public static ChangeQuickRedirect patchRedirect;

        @Override
        public SearchDishNameResponse createFromParcel(Parcel source) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[] {source}, this, patchRedirect, false, 1960)) {
                return (SearchDishNameResponse) PatchProxy.accessDispatch(new Object[] {source}, this, patchRedirect, false, 1960);
            } else {
                return new SearchDishNameResponse(source);
            }
        }

        @Override
        public SearchDishNameResponse[] newArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[] {size}, this, patchRedirect, false, 1961)) {
                return (SearchDishNameResponse[]) PatchProxy.accessDispatch(new Object[] {size}, this, patchRedirect, false, 1961);
            } else {
                return new SearchDishNameResponse[size];
            }
        }
    };

    public SearchDishNameResponse() {
    }

    private SearchDishNameResponse(Parcel in) {
        // Each value is preceded by its member id; -1 ends the list.
        for (int memberId = in.readInt(); memberId != -1; memberId = in.readInt()) {
            switch (memberId) {
                case 141: {
                    this.statusCode = in.readInt();
                    break;
                }
                case 22112: {
                    // readParcelable uses this loader to resolve the class name that
                    // writeParcelable stored.
                    this.context = in.readParcelable(new com.dianping.holybase.util2.SingleClassLoader(ODMResponseContext.class));
                    break;
                }
                case 22454: {
                    this.searchDishName = in.readParcelable(new com.dianping.holybase.util2.SingleClassLoader(SearchDishName.class));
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
