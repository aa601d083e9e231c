/*
 * Shows GA entries from the shared history, newest first, with each entry's "content" string
 * followed by a blank line. The static addBundle puts a bundle at the front, trims the list to 20
 * and refreshes the GA window if it is open.
 */
package com.dianping.holybase.debug.view.window;

import android.content.Context;
import android.os.Bundle;

import com.dianping.holy.ui.DPScrollView;

import java.util.Iterator;

public class DebugWindowGAView extends DebugWindowCommonView implements DPScrollView.ScrollViewListener {
  private final String tag = DebugWindowGAView.class.getName();

  public DebugWindowGAView(Context paramContext) {
    super(paramContext);
  }

  public static void addBundle(Bundle paramBundle) {
    history.add(0, paramBundle);
    // Removes from the end, the oldest side; after 21 adds the first bundle added is gone.
    while (history.size() > 20) {
      history.remove(history.size() - 1);
    }
    if (DebugWindowManager.isGaShowing().booleanValue())
      DebugWindowManager.gaWindow.update();
  }

  public void update() {
    refresh();
  }

  protected CharSequence getNewGaString() {
    StringBuffer localStringBuffer = new StringBuffer();
    Iterator localIterator = history.iterator();
    while (localIterator.hasNext()) {
      Bundle localBundle = (Bundle)localIterator.next();
      // A bundle with no "content" string adds the text "null".
      localStringBuffer.append(localBundle.getString("content"));
      localStringBuffer.append("\n\n");
    }
    return localStringBuffer.toString();
  }
}
