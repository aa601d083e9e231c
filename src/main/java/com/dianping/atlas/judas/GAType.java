/*
 * Three event kinds, each carrying the lowercase text that getName and toString both return.
 */
package com.dianping.atlas.judas;

/**
 * Kind of a tracked event. Some trackers store the enum itself and others its name, so
 * toString() gives the name as well: both reach the cache as the same text.
 */
public enum GAType {
    VIEW("view"),
    TAP("tap"),
    SLIDE("slide");

    private final String typeName;

    GAType(String typeName) {
        this.typeName = typeName;
    }

    /**
     * The report maps "tap" to "click"; "view" with element "pageview" marks a page view.
     */
    public String getName() {
        return typeName;
    }

    @Override
    public String toString() {
        // Overridden so that concatenation or String.valueOf yields "tap" rather than "TAP".
        return typeName;
    }
}
