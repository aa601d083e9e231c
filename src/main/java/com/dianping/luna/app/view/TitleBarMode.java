/*
 * Chooses whether a page gets the shared title bar or none.
 */
package com.dianping.luna.app.view;

/**
 * How a LunaActivity shows its title: the common ActionBar, or none (the page draws its own).
 */
public enum TitleBarMode {
    ACTION_BAR,
    NONE
}
