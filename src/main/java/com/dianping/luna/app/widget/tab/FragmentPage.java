/*
 * Holds what one tab page carries (a tag, its TabItem, an extras Bundle and a title) and lets it
 * travel through a Parcel. writeToParcel and the private Parcel constructor must stay in step,
 * because fields are read back in exactly the order they were written: tabItem, tag, extras,
 * title. The nested TabItem is written and read through its own CREATOR, found through TabItem's
 * class loader.
 */
package com.dianping.luna.app.widget.tab;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FragmentPage implements Parcelable {
    /**
     * When this is set and PatchProxy reports support for a method's index, each guarded method
     * hands its call to PatchProxy instead of running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    private TabItem tabItem;
    private String tag;
    private Bundle extras;
    private String title;

    public static final Parcelable.Creator<FragmentPage> CREATOR = new Parcelable.Creator() {
        public static ChangeQuickRedirect patchRedirect;

        public FragmentPage create(Parcel source) {
            return patchRedirect != null && PatchProxy.isSupport(new Object[]{source}, this, patchRedirect, false, 124) ? (FragmentPage)PatchProxy.accessDispatch(new Object[]{source}, this, patchRedirect, false, 124) : new FragmentPage(source);
        }

        public FragmentPage[] createArray(int size) {
            return patchRedirect != null && PatchProxy.isSupport(new Object[]{Integer.valueOf(size)}, this, patchRedirect, false, 125) ? (FragmentPage[])PatchProxy.accessDispatch(new Object[]{Integer.valueOf(size)}, this, patchRedirect, false, 125) : new FragmentPage[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return this.create(source);
        }

        @Override
        public Object[] newArray(int size) {
            return this.createArray(size);
        }
    };

    public FragmentPage(String tag, TabItem tabItem, Bundle bundle, String title) {
        this.tag = tag;
        this.title = title;
        this.tabItem = tabItem;
        // A null bundle is replaced by an empty one, so a page built this way never has null
        // extras and callers of getExtras can put values straight into it.
        if (bundle != null) {
            this.extras = bundle;
        } else {
            this.extras = new Bundle();
        }

    }

    public String getTag() {
        return this.tag;
    }

    public TabItem getTabItem() {
        return this.tabItem;
    }

    public Bundle getExtras() {
        return this.extras;
    }

    private FragmentPage(Parcel source) {
        // Reads must follow the write order in writeToParcel; reordering either side shifts every
        // later field.
        this.tabItem = (TabItem)source.readParcelable(TabItem.class.getClassLoader());
        this.tag = source.readString();
        this.extras = source.readBundle();
        this.title = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{dest, Integer.valueOf(flags)}, this, patchRedirect, false, 139)) {
            PatchProxy.accessDispatchVoid(new Object[]{dest, Integer.valueOf(flags)}, this, patchRedirect, false, 139);
        } else {
            dest.writeParcelable(this.tabItem, flags);
            dest.writeString(this.tag);
            dest.writeBundle(this.extras);
            dest.writeString(this.title);
        }
    }
}
