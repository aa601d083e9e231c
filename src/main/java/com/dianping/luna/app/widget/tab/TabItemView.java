/*
 * Draws one tab from a TabItem: a title, an icon, and either a superscript marker or a numeric
 * badge driven by the message state MsgCache holds under the item's msgKey. setTabData stores the
 * item and redraws. setIsSelected only records the flag, so a caller must follow it with
 * updateView, as TabView does, for the colour and icon to change.
 */
package com.dianping.luna.app.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.app.widget.BadgeView;
import com.dianping.luna.dish.main.message.MsgCache;
import com.dianping.luna.dish.main.model.bean.NewMsg;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TabItemView extends RelativeLayout {
    public static ChangeQuickRedirect patchRedirect;
    private ImageView superscriptView;
    private ImageView tabIcon;
    private TextView tabTitle;
    private TabItem tabItem;
    /**
     * Created lazily the first time an updated-message state is seen, then reused and only hidden
     * in the other states.
     */
    private BadgeView badgeView = null;
    /**
     * A private flag, separate from View's own selected state, that picks the title colour and
     * which icon resource is shown.
     */
    private boolean isSelected = false;

    public TabItemView(Context context) {
        super(context);
        this.initView(context);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, patchRedirect, false, 126)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, this, patchRedirect, false, 126);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_tabitem, this);
            this.superscriptView = (ImageView)this.findViewById(R.id.superscriptIcon);
            this.tabIcon = (ImageView)this.findViewById(R.id.tabIcon);
            this.tabTitle = (TextView)this.findViewById(R.id.tabTitle);
        }
    }

    public void setTabData(TabItem tabItem) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{tabItem}, this, patchRedirect, false, 127)) {
            PatchProxy.accessDispatchVoid(new Object[]{tabItem}, this, patchRedirect, false, 127);
        } else if (tabItem != null) {
            this.tabItem = tabItem;
            this.updateView();
        }
    }

    public TabItem getTabItem() {
        return this.tabItem;
    }

    public void updateView() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 128)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 128);
        } else if (this.tabItem != null) {
            this.setTag(this.tabItem);
            // With a cached message, its extra field picks the marker. New shows the superscript
            // and hides any badge; updated hides the superscript and shows msg.count on the badge;
            // none hides both. Any other extra value leaves the marker and badge as they were.
            NewMsg msg = MsgCache.getInstance().getMsg(this.tabItem.msgKey);
            if (msg != null) {
                if (MsgCache.TYPE_NEW == MsgCache.getInstance().getMsg(this.tabItem.msgKey).extra) {
                    this.superscriptView.setVisibility(View.VISIBLE);
                    if (this.badgeView != null) {
                        this.badgeView.hide();
                    }
                } else if (MsgCache.TYPE_UPDATED == MsgCache.getInstance().getMsg(this.tabItem.msgKey).extra) {
                    this.superscriptView.setVisibility(View.GONE);
                    if (this.badgeView == null) {
                        this.badgeView = new BadgeView(this.getContext());
                        this.badgeView.setBadgeGravity(53);
                        this.badgeView.setTargetView(this.tabIcon);
                        this.badgeView.setBadgeMargin(30, 0, 0, 0);
                    }

                    this.badgeView.setBadgeCount(msg.count);
                } else if (MsgCache.TYPE_NONE == MsgCache.getInstance().getMsg(this.tabItem.msgKey).extra) {
                    this.superscriptView.setVisibility(View.GONE);
                    if (this.badgeView != null) {
                        this.badgeView.hide();
                    }
                }
            } else {
                // Without a cached message, the marker follows tabItem.visible; INVISIBLE rather
                // than GONE keeps its layout space.
                this.superscriptView.setVisibility(this.tabItem.visible ? View.VISIBLE : View.INVISIBLE);
                if (this.badgeView != null) {
                    this.badgeView.hide();
                }
            }

            this.tabTitle.setText(this.tabItem.title);
            // Selected tabs use the blue colour and selectedIcon, others text_gray and normalIcon.
            // This runs whenever an item is set, whatever the message state.
            this.tabTitle.setTextColor(this.isSelected ? this.getContext().getResources().getColor(R.color.blue) : this.getContext().getResources().getColor(R.color.text_gray));
            this.tabIcon.setImageResource(this.isSelected ? this.tabItem.selectedIcon : this.tabItem.normalIcon);
        }
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
