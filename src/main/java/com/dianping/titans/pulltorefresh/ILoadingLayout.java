/*
 * Contract for a pull header whose last-updated label can be set.
 */
package com.dianping.titans.pulltorefresh;

/**
 * The header a pull-to-refresh view shows while pulled.
 */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
