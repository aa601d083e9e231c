/*
 * Describes one tab: a title, two icon resource ids, whether the superscript marker shows when no
 * message is cached, a subtitle, and a msgKey used to look up message state. It is Parcelable so
 * it can be carried inside a FragmentPage.
 */
package com.dianping.luna.app.widget.tab;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TabItem implements Parcelable {
    public static ChangeQuickRedirect patchRedirect;
    public static final Parcelable.Creator<TabItem> CREATOR = new Parcelable.Creator() {
        public static ChangeQuickRedirect patchRedirect;

        public TabItem create(Parcel source) {
            return patchRedirect != null && PatchProxy.isSupport(new Object[]{source}, this, patchRedirect, false, 129) ? (TabItem)PatchProxy.accessDispatch(new Object[]{source}, this, patchRedirect, false, 129) : new TabItem(source);
        }

        public TabItem[] createArray(int size) {
            return patchRedirect != null && PatchProxy.isSupport(new Object[]{Integer.valueOf(size)}, this, patchRedirect, false, 130) ? (TabItem[])PatchProxy.accessDispatch(new Object[]{Integer.valueOf(size)}, this, patchRedirect, false, 130) : new TabItem[size];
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
    public String title;
    public boolean visible;
    public int selectedIcon;
    public int normalIcon;
    /**
     * Defaults to empty; TabView sends a tap event only for tabs whose subtitle is non-empty.
     */
    public String subtitle = "";
    /**
     * Not written to the Parcel, so a TabItem rebuilt from one carries a null msgKey.
     */
    public String msgKey;

    public TabItem(String title, boolean visible, int selectedIcon, int normalIcon) {
        this.title = title;
        this.visible = visible;
        this.selectedIcon = selectedIcon;
        this.normalIcon = normalIcon;
    }

    private TabItem(Parcel source) {
        this.title = source.readString();
        this.selectedIcon = source.readInt();
        this.normalIcon = source.readInt();
        // visible is written as a one-element boolean array, so it is read into an array of the
        // same length; readBooleanArray requires the lengths to match.
        boolean[] visibles = new boolean[1];
        source.readBooleanArray(visibles);
        this.visible = visibles[0];
        this.subtitle = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{dest, Integer.valueOf(flags)}, this, patchRedirect, false, 123)) {
            PatchProxy.accessDispatchVoid(new Object[]{dest, Integer.valueOf(flags)}, this, patchRedirect, false, 123);
        } else {
            // The write order is title, selectedIcon, normalIcon, visible, subtitle, and it must
            // match the Parcel constructor.
            dest.writeString(this.title);
            dest.writeInt(this.selectedIcon);
            dest.writeInt(this.normalIcon);
            dest.writeBooleanArray(new boolean[]{this.visible});
            dest.writeString(this.subtitle);
        }
    }
}
