/*
 * Creates, tracks and removes three overlay windows: the draggable small button, the GA panel and
 * the push panel, all through one cached WindowManager. Each window sits in a static field that is
 * non-null exactly while it is added. So a show call does nothing while its window is up, and a
 * hide call does nothing while it is down. LayoutParams are built on first show and given to the
 * view through setParams before addView, because the views later move or refocus themselves
 * through that same object.
 */
package com.dianping.holybase.debug.view.window;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

public class DebugWindowManager {
  /**
   * Null whenever the button is not added; isSmallShowing reports this.
   */
  private static DebugWindowSmallView smallWindow;
  private static WindowManager windowManager;
  private static WindowManager.LayoutParams smallParams;
  /**
   * Built by whichever of showGaWindow and showPushWindow runs first, then reused by both panels.
   */
  private static WindowManager.LayoutParams panelParams;
  public static DebugWindowPushView pushWindow;
  public static DebugWindowGAView gaWindow;

  public static void showSmallWindow(Context paramContext) {
    WindowManager localWindowManager = getWindowManager(paramContext);
    // The display size is read on each call but used only when params are built for the first
    // time.
    int i = localWindowManager.getDefaultDisplay().getWidth();
    int j = localWindowManager.getDefaultDisplay().getHeight();
    if (smallWindow == null) {
      smallWindow = new DebugWindowSmallView(paramContext);
      if (smallParams == null) {
        smallParams = new WindowManager.LayoutParams();
        // 2002 is TYPE_PHONE, which draws above other apps. Format 1 is RGBA_8888.
        // 2038 is TYPE_APPLICATION_OVERLAY; from API 26 apps may no longer use TYPE_PHONE.
        smallParams.type = Build.VERSION.SDK_INT >= 26 ? 2038 : 2002;
        smallParams.format = 1;
        smallParams.flags = 40;
        // top | left
        smallParams.gravity = 51;
        smallParams.width = DebugWindowSmallView.windowWidth;
        smallParams.height = DebugWindowSmallView.windowHeight;
        // Starts at the right edge, halfway down: on a 1080x1920 display x is 1080 and y is 960.
        smallParams.x = i;
        smallParams.y = (j / 2);
      }
      // Given before addView so the button's drag code moves this same params object.
      smallWindow.setParams(smallParams);
      localWindowManager.addView(smallWindow, smallParams);
    }
  }

  public static void hideSmallWindow(Context paramContext) {
    if (smallWindow != null) {
      WindowManager localWindowManager = getWindowManager(paramContext);
      localWindowManager.removeView(smallWindow);
      smallWindow = null;
    }
  }

  public static Boolean isGaShowing() {
    return Boolean.valueOf(gaWindow != null);
  }

  public static void showGaWindow(Context paramContext) {
    WindowManager localWindowManager = getWindowManager(paramContext);
    int i = localWindowManager.getDefaultDisplay().getWidth();
    int j = localWindowManager.getDefaultDisplay().getHeight();
    if (gaWindow == null) {
      gaWindow = new DebugWindowGAView(paramContext);
      if (panelParams == null) {
        panelParams = new WindowManager.LayoutParams();
        // Centers the panel: with a 1080-wide screen and an 800-wide panel, x = 540 - 400 = 140.
        panelParams.x = (i / 2 - DebugWindowGAView.windowWidth / 2);
        panelParams.y = (j / 2 - DebugWindowGAView.windowHeight / 2);
        panelParams.type = Build.VERSION.SDK_INT >= 26 ? 2038 : 2002;
        panelParams.format = 1;
        // 56 keeps the panel from taking touches until a refresh makes it touchable.
        panelParams.flags = 56;
        panelParams.width = DebugWindowGAView.windowWidth;
        panelParams.height = DebugWindowGAView.windowHeight;
      }
      gaWindow.setParams(panelParams);
      localWindowManager.addView(gaWindow, panelParams);
      // Fills the panel from history and starts the fade timer, which needs the params set just
      // above.
      gaWindow.update();
    }
  }

  public static void hideGaWindow(Context paramContext) {
    if (gaWindow != null) {
      WindowManager localWindowManager = getWindowManager(paramContext);
      localWindowManager.removeView(gaWindow);
      gaWindow = null;
    }
  }

  public static Boolean isPushShowing() {
    return Boolean.valueOf(pushWindow != null);
  }

  public static void showPushWindow(Context paramContext) {
    WindowManager localWindowManager = getWindowManager(paramContext);
    int i = localWindowManager.getDefaultDisplay().getWidth();
    int j = localWindowManager.getDefaultDisplay().getHeight();
    if (pushWindow == null) {
    	pushWindow = new DebugWindowPushView(paramContext);
      if (panelParams == null) {
        panelParams = new WindowManager.LayoutParams();
        panelParams.x = (i / 2 - DebugWindowPushView.windowWidth / 2);
        panelParams.y = (j / 2 - DebugWindowPushView.windowHeight / 2);
        panelParams.type = Build.VERSION.SDK_INT >= 26 ? 2038 : 2002;
        panelParams.format = 1;
        panelParams.flags = 56;
        panelParams.width = DebugWindowPushView.windowWidth;
        panelParams.height = DebugWindowPushView.windowHeight;
      }
      pushWindow.setParams(panelParams);
      localWindowManager.addView(pushWindow, panelParams);
      pushWindow.update();
    }
  }

  public static void hidePushWindow(Context paramContext) {
    if (pushWindow != null) {
      WindowManager localWindowManager = getWindowManager(paramContext);
      localWindowManager.removeView(pushWindow);
      pushWindow = null;
    }
  }
  
  public static boolean isSmallShowing() {
    return smallWindow != null;
  }

  /**
   * Cached from the first context passed; later contexts are not used to get it.
   */
  private static WindowManager getWindowManager(Context paramContext) {
    if (windowManager == null)
      windowManager = (WindowManager)paramContext.getSystemService("window");
    return windowManager;
  }
}
