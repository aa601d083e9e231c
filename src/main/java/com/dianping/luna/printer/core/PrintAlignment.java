/*
 * Alignments whose ordinals 0, 1 and 2 are the align codes PrintCommands expects.
 */
package com.dianping.luna.printer.core;

public enum PrintAlignment {
    LEFT,
    MIDDLE,
    RIGHT
}
