/*
 * A SingleCellView whose right container holds only a toggle switch. onViewCreated, called from
 * the base constructor, builds the switch and keeps its ToggleButton for getSwitch.
 */
package com.dianping.luna.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ToggleButton;

import com.dianping.luna.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SingleCellViewWitchSwitch extends SingleCellView {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Has no initializer because it is assigned during the super constructor; an initializer would
     * run afterwards and overwrite it.
     */
    private ToggleButton switchButton;

    public SingleCellViewWitchSwitch(Context context) {
        super(context);
    }

    public SingleCellViewWitchSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onViewCreated() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 141)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 141);
            return;
        }
        // Clears whatever the base layout placed on the right.
        rightContainer.removeAllViews();
        // Passing the container with attachToRoot false gives correct layout params without
        // attaching; the view is added after the lookup.
        View swithc = LayoutInflater.from(context).inflate(R.layout.view_single_switch, rightContainer, false);
        switchButton = (ToggleButton)swithc.findViewById(R.id.view_switch);
        rightContainer.addView(swithc);
    }

    public ToggleButton getSwitch() {
        return switchButton;
    }
}
