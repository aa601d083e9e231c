/*
 * Adds nothing to DefaultFragmentEventHandler; it only hands the fragment to the parent
 * constructor.
 */
package com.dianping.titans.factory;

import com.dianping.titans.ui.TitansBaseFragment;

/**
 * The event handler of efte pages.
 */
public class TitleBarHelper extends DefaultFragmentEventHandler {

    public TitleBarHelper(TitansBaseFragment fragment) {
        super(fragment);
    }
}
