/*
 * Chooses the fragment's event handler from the launching intent. Data starting with one fixed
 * scheme prefix gets TitleBarHelper, and any other or missing data gets
 * DefaultFragmentEventHandler.
 */
package com.dianping.titans.factory;

import android.content.Intent;

import com.dianping.titans.ui.TitansBaseFragment;

public class FragmentEventHandlerFactory {

    /**
     * 创建fragment handler
     */
    public static DefaultFragmentEventHandler create(TitansBaseFragment fragment, Intent intent) {
        if (intent.getDataString() != null && intent.getDataString().startsWith("dianping://efte")) {
            return new TitleBarHelper(fragment);
        } else {
            return new DefaultFragmentEventHandler(fragment);
        }
    }
}
