/*
 * Keeps the fragment it serves in a final field for subclasses to use; the base adds no behaviour
 * of its own.
 */
package com.dianping.titans.factory;

import com.dianping.titans.ui.TitansBaseFragment;

/**
 * Handles the events of a web fragment; the plain one for pages of no special kind.
 */
public class DefaultFragmentEventHandler {

    protected final TitansBaseFragment fragment;

    public DefaultFragmentEventHandler(TitansBaseFragment fragment) {
        this.fragment = fragment;
    }
}
