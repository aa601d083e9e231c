/*
 * Callback taking a per-line character count and line spacing settings.
 */
package com.dianping.luna.printer.core;

public interface CharSizeListener {
    public void setCharSize(int charsPerLine, int numBreak);

    public void setLineSpacing(int heightInDots, int cmd);
}
