/*
 * Turns a list of TabItem into TabItemView children of a TabView. setItems stores the list and
 * builds views only when the TabView has none; otherwise it just redraws the existing ones.
 * reloadTabs clears the TabView and rebuilds one view per item.
 */
package com.dianping.luna.app.widget.tab;

import android.content.Context;

import com.dianping.holybase.util2.CollectionUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class TabAdapter {
    public static ChangeQuickRedirect patchRedirect;
    private List<TabItem> items;
    private Context context;
    private TabView tabView;

    /**
     * Leaves tabView null, so setItems with a non-empty list would fail until a TabView is
     * supplied. The three-argument constructor sets it before calling setItems.
     */
    public TabAdapter(Context context) {
        this.context = context;
    }

    public TabAdapter(Context context, TabView tabView, List<TabItem> items) {
        this(context);
        this.tabView = tabView;
        this.setItems(items);
    }

    public void setItems(List<TabItem> items) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{items}, this, patchRedirect, false, 118)) {
            PatchProxy.accessDispatchVoid(new Object[]{items}, this, patchRedirect, false, 118);
        } else {
            this.items = items;
            this.populateTabs();
        }
    }

    public void populateTabs() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 121)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 121);
        } else {
            // A null or empty list does nothing and leaves any existing tabs as they are.
            if (!CollectionUtils.isEmpty(this.items)) {
                if (this.tabView.getSize() == 0) {
                    for (TabItem item : this.items) {
                        TabItemView tabItemView = new TabItemView(this.context);
                        tabItemView.setTabData(item);
                        this.tabView.addTab(tabItemView);
                    }
                } else {
                    // Existing views keep the TabItem they were built with, and only their
                    // markers, title, colour and icon are redrawn. A new list of a different
                    // length is not applied here.
                    this.tabView.refreshTabs();
                }
            }

        }
    }

    public void reloadTabs() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 122)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 122);
        } else {
            // items must be non-null here, because unlike populateTabs this loop has no empty
            // check.
            this.tabView.clearTabs();
            for (TabItem item : this.items) {
                TabItemView tabItemView = new TabItemView(this.context);
                tabItemView.setTabData(item);
                this.tabView.addTab(tabItemView);
            }

            this.tabView.refreshTabs();
        }
    }
}
