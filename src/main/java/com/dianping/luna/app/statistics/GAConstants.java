package com.dianping.luna.app.statistics;

/**
 * Element ids of tracked events that are not page-specific (page events are in EventNames).
 */
public class GAConstants {
    // tap on a bottom tab of the home screen
    public static final String NAVITAB = "navitab";
}
