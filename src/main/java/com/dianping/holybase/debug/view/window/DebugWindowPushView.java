/*
 * Push debug panel that shows the shared history, newest first. Each entry is prefixed with the
 * time of day it was received and followed by a newline. The static addBundle puts a bundle at the
 * front, keeps at most 20 entries and refreshes the push window if it is open.
 */
package com.dianping.holybase.debug.view.window;

import android.content.Context;
import android.os.Bundle;

import com.dianping.holy.ui.DPScrollView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

public class DebugWindowPushView extends DebugWindowCommonView implements DPScrollView.ScrollViewListener {
  private final String tag = DebugWindowPushView.class.getName();

  public DebugWindowPushView(Context paramContext) {
    super(paramContext);
  }

  public static void addBundle(Bundle paramBundle) {
    // The same list DebugWindowGAView.addBundle fills, so the 20-entry cap counts both kinds
    // together.
    history.add(0, paramBundle);
    while (history.size() > 20) {
      history.remove(history.size() - 1);
    }
    if (DebugWindowManager.isPushShowing().booleanValue())
      DebugWindowManager.pushWindow.update();
  }

  public void update() {
    refresh();
  }

  protected CharSequence getNewGaString() {
    StringBuffer localStringBuffer = new StringBuffer();
    Object localObject1 = history.iterator();
    while (((Iterator)localObject1).hasNext()) {
      Bundle localBundle = (Bundle)((Iterator)localObject1).next();
      Object localObject2 = new GregorianCalendar();
      ((Calendar)localObject2).setTimeInMillis(localBundle.getLong("time"));
      // Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, printed without zero padding, so
      // 9:05:07 shows as "9:5:7".
      localStringBuffer.append(((Calendar)localObject2).get(11)).append(":");
      localStringBuffer.append(((Calendar)localObject2).get(12)).append(":");
      localStringBuffer.append(((Calendar)localObject2).get(13)).append(" ");
      localStringBuffer.append(localBundle.getString("content"));
      localStringBuffer.append("\n");
    }
    return localStringBuffer.toString();
  }
}
