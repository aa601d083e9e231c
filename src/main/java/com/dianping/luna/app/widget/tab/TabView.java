/*
 * Lays out TabItemView children side by side in an inflated container and tracks which one is
 * selected. Taps go through the listener attached in addTab, which moves the selection, sends a
 * tap event and tells the OnTabItemClickListener; setSelectedTab moves the selection from code and
 * also notifies the listener. addTab and clearTabs change tabViews and the container together, so
 * a tab's index in tabViews is the position reported to the listener. TabAdapter fills it through
 * these methods and uses getSize to choose between building and refreshing.
 */
package com.dianping.luna.app.widget.tab;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dianping.atlas.judas.GAParams;
import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAType;
import com.dianping.luna.R;
import com.dianping.luna.app.statistics.GAConstants;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class TabView extends LinearLayout {
    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    private LinearLayout container;
    private TabAdapter adapter;
    private TabView.OnTabItemClickListener listener;
    private List<TabItemView> tabViews;
    /**
     * Index into tabViews of the selected tab, or -1 before any selection. Both the tap handler
     * and setSelectedTab compare against it to ignore a repeat selection.
     */
    private int selectedIndex = -1;
    /**
     * Checked only when a tab is added, so changing it affects tabs added afterwards and not those
     * already attached.
     */
    private boolean clickEnabled = true;

    public TabView(Context context) {
        super(context);
        this.init(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public void setClickEnabled(boolean value) {
        this.clickEnabled = value;
    }

    private void init(Context context) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 131)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, this, patchRedirect, false, 131);
        } else {
            this.context = context;
            LayoutInflater.from(context).inflate(R.layout.layout_tab, this);
            this.container = (LinearLayout)this.findViewById(R.id.container);
            this.tabViews = new ArrayList<>();
        }
    }

    public void setTabItemClickListener(TabView.OnTabItemClickListener listener) {
        this.listener = listener;
    }

    public void addTab(TabItemView tabItem) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{tabItem}, this, patchRedirect, false, 132)) {
            PatchProxy.accessDispatchVoid(new Object[]{tabItem}, this, patchRedirect, false, 132);
        } else {
            // -1 by -1 is MATCH_PARENT in both directions, and weight 1 gives every tab an equal
            // share of the container's space.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1, 1.0F);
            this.container.addView(tabItem, lp);
            this.tabViews.add(tabItem);
            if (this.clickEnabled) {
                tabItem.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onClick(View v) {
                        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 140)) {
                            PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 140);
                        } else {
                            // The tab's index is looked up in tabViews. A view no longer in the
                            // list gives -1, and a tap on the already selected tab is ignored.
                            int position = TabView.this.tabViews.indexOf(v);
                            if (position >= 0 && position != TabView.this.selectedIndex) {
                                // With a previous selection, switchTab deselects it and selects
                                // the new one; on the first tap only the new tab is selected and
                                // redrawn. For example, with tab 0 selected, a tap on tab 2 runs
                                // switchTab(0, 2), sets selectedIndex to 2 and reports 2 to the
                                // listener.
                                if (TabView.this.selectedIndex >= 0) {
                                    TabView.this.switchTab(TabView.this.selectedIndex, position);
                                } else {
                                    TabView.this.tabViews.get(position).setIsSelected(true);
                                    TabView.this.tabViews.get(position).updateView();
                                }
                                // selectedIndex must be updated before trackTabTap, which reads
                                // the tapped tab's item through it.
                                TabView.this.selectedIndex = position;
                                TabView.this.trackTabTap();
                                if (TabView.this.listener != null) {
                                    TabView.this.listener.clickItem(position);
                                }
                            }

                        }
                    }
                });
            }

        }
    }

    private void trackTabTap() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 133)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 133);
        } else if (!TextUtils.isEmpty(this.tabViews.get(this.selectedIndex).getTabItem().subtitle)) {
            GAParams gaParams = new GAParams();
            gaParams.put("tabname", this.tabViews.get(this.selectedIndex).getTabItem().title);
            gaParams.put("val_cid", "luna_main");
            GAHelper.trackEvent(GAConstants.NAVITAB, gaParams, GAType.TAP);
        }

    }

    public void refreshTabs() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 134)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 134);
        } else {
            for (TabItemView tabItemView : this.tabViews) {
                // Redraws every tab from its current item and selection flag without changing
                // which tab is selected.
                tabItemView.updateView();
            }

        }
    }

    /**
     * Both positions must be valid indexes into tabViews. Each view gets its new flag and is then
     * redrawn, because setIsSelected alone does not redraw.
     */
    protected void switchTab(int fromPosition, int toPosition) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{Integer.valueOf(fromPosition), Integer.valueOf(toPosition)}, this, patchRedirect, false, 135)) {
            PatchProxy.accessDispatchVoid(new Object[]{Integer.valueOf(fromPosition), Integer.valueOf(toPosition)}, this, patchRedirect, false, 135);
        } else {
            this.tabViews.get(fromPosition).setIsSelected(false);
            this.tabViews.get(fromPosition).updateView();
            this.tabViews.get(toPosition).setIsSelected(true);
            this.tabViews.get(toPosition).updateView();
        }
    }

    public void setSelectedTab(int position) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{Integer.valueOf(position)}, this, patchRedirect, false, 136)) {
            PatchProxy.accessDispatchVoid(new Object[]{Integer.valueOf(position)}, this, patchRedirect, false, 136);
        } else if (position >= 0 && position < this.tabViews.size() && position != this.selectedIndex) {
            for(int i = 0; i < this.tabViews.size(); ++i) {
                if (i != position) {
                    TabItemView tabItemView = this.tabViews.get(i);
                    tabItemView.setIsSelected(false);
                    tabItemView.updateView();
                }
            }

            this.tabViews.get(position).setIsSelected(true);
            this.tabViews.get(position).updateView();
            // The listener is told before selectedIndex changes.
            if (this.listener != null) {
                this.listener.clickItem(position);
            }

            this.selectedIndex = position;
        }
    }

    public void setTabAdapter(TabAdapter adapter) {
        this.adapter = adapter;
    }

    public void clearTabs() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 137)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 137);
        } else {
            // Empties the list and the container together so that list indexes keep matching the
            // children.
            this.tabViews.clear();
            this.container.removeAllViews();
        }
    }

    public int getSize() {
        return patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 138) ? ((Integer)PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 138)).intValue() : this.tabViews.size();
    }

    public interface OnTabItemClickListener {
        void clickItem(int position);
    }
}
