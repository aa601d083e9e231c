/*
 * Extends ScrollView to pass each scroll position change to the one ScrollViewListener that is
 * set, together with the view itself, after ScrollView has handled it.
 */
package com.dianping.holy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells one listener each time its scroll position changes.
 */
public class DPScrollView extends ScrollView {

  public interface ScrollViewListener {
    /**
     * x and y are the new scroll offsets in pixels, and oldX and oldY the ones before.
     */
    void onScrollChanged(View scrollView, int x, int y, int oldX, int oldY);
  }

  private ScrollViewListener scrollViewListener;

  public DPScrollView(Context context) {
    super(context);
  }

  public DPScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Only one listener is held; a new one replaces the old, null removes it.
   */
  public void setScrollViewListener(ScrollViewListener listener) {
    this.scrollViewListener = listener;
  }

  @Override
  protected void onScrollChanged(int x, int y, int oldX, int oldY) {
    super.onScrollChanged(x, y, oldX, oldY);
    if (scrollViewListener != null) {
      scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
    }
  }
}
