/*
 * Holds an array of ExtraFeeSku items and moves it through two encodings: the archive reader a(c),
 * and an Android Parcel through writeToParcel and the private Parcel constructor. Both encodings
 * tag the one field with member id 25362, so the writer and both readers must agree on that
 * number. The static archiveCreator and CREATOR factories hand out new instances and arrays for
 * each path. Most methods first let PatchProxy take over the call when patchRedirect is set and
 * PatchProxy reports support.
 */
package com.dianping.luna.dish.setting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.a;
import com.dianping.archive.b;
import com.dianping.archive.c;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SearchDishName implements Parcelable, a {

    /**
     * Not assigned anywhere in this class; while it is null, every PatchProxy check short-circuits
     * and the plain body runs.
     */
    public static ChangeQuickRedirect patchRedirect;

    @SerializedName("dishSearchList")
    public ExtraFeeSku[] dishSearchList;

    public static final b<SearchDishName> archiveCreator = new b<SearchDishName>() {

        public static ChangeQuickRedirect patchRedirect;

        @Override
        public SearchDishName[] b(int arraySize) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[] {arraySize}, this, patchRedirect, false, 1823)) {
                return (SearchDishName[]) PatchProxy.accessDispatch(new Object[] {arraySize}, this, patchRedirect, false, 1823);
            } else {
                return new SearchDishName[arraySize];
            }
        }

        @Override
        public SearchDishName a(int index) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[] {index}, this, patchRedirect, false, 1824)) {
                return (SearchDishName) PatchProxy.accessDispatch(new Object[] {index}, this, patchRedirect, false, 1824);
            } else {
                // Only the id 22626 yields a new empty instance; any other id returns null.
                if (index == 22626) {
                    return new SearchDishName();
                } else {
                    return null;
                }
            }
        }

    };

    @Override
    public void a(c unarchiver) throws ArchiveException {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[] {unarchiver}, this, patchRedirect, false, 1935)) {
            PatchProxy.accessDispatchVoid(new Object[] {unarchiver}, this, patchRedirect, false, 1935);
            return;
        }
        // Loops while the returned id is positive, so a zero or negative value ends reading; if
        // 25362 never appears, dishSearchList keeps its old value (null on a new instance).
        for (int memberId = unarchiver.i(); memberId > 0; memberId = unarchiver.i()) {
            switch (memberId) {
                case 25362: {
                    this.dishSearchList = unarchiver.b(ExtraFeeSku.ARCHIVE_CREATOR);
                    break;
                }
                default: {
                    // Any id other than 25362 goes to unarchiver.h() instead of setting a field.
                    unarchiver.h();
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[] {dest, flags}, this, patchRedirect, false, 1936)) {
            PatchProxy.accessDispatchVoid(new Object[] {dest, flags}, this, patchRedirect, false, 1936);
            return;
        }
        dest.writeInt(25362);
        // A null dishSearchList is still written: writeTypedArray records length -1, and
        // createTypedArray on the read side turns that back into null.
        dest.writeTypedArray(this.dishSearchList, flags);
        // This -1 is what stops the constructor's read loop; without it reading would run on into
        // whatever follows in the Parcel.
        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchDishName> CREATOR = new Creator<SearchDishName>() {

        public static ChangeQuickRedirect patchRedirect;

        @Override
        public SearchDishName createFromParcel(Parcel source) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[] {source}, this, patchRedirect, false, 1847)) {
                return (SearchDishName) PatchProxy.accessDispatch(new Object[] {source}, this, patchRedirect, false, 1847);
            } else {
                return new SearchDishName(source);
            }
        }

        @Override
        public SearchDishName[] newArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[] {size}, this, patchRedirect, false, 1848)) {
                return (SearchDishName[]) PatchProxy.accessDispatch(new Object[] {size}, this, patchRedirect, false, 1848);
            } else {
                return new SearchDishName[size];
            }
        }

    };

    public SearchDishName() {
    }

    private SearchDishName(Parcel in) {
        // Each value is preceded by its member id; -1 ends the list.
        for (int memberId = in.readInt(); memberId != -1; memberId = in.readInt()) {
            switch (memberId) {
                case 25362: {
                    // Rebuilds the array written by writeTypedArray, creating each element through
                    // ExtraFeeSku.CREATOR.
                    this.dishSearchList = in.createTypedArray(ExtraFeeSku.CREATOR);
                    break;
                }
            }
        }
    }

}
