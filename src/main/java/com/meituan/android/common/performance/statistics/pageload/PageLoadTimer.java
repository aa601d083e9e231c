/*
 * A LoadTimer subtype that adds nothing; StatisticsManager creates it.
 */
package com.meituan.android.common.performance.statistics.pageload;

class PageLoadTimer extends LoadTimer {

    public PageLoadTimer(String pageName) {
        super(pageName);
    }
}
