/*
 * Floating button that the user drags around the screen and that snaps to the nearer side when
 * released. Touch down makes its background opaque and records where the finger hit inside the
 * view. Each move places the window so that point stays under the finger. Release dims the button,
 * snaps it to the left or right edge and opens the debug panel screen if the finger barely moved.
 * Position changes go through the LayoutParams from setParams, so they must be set before any
 * touch.
 */
package com.dianping.holybase.debug.view.window;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dianping.holybase.R;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.util2.AppUrl;

public class DebugWindowSmallView extends LinearLayout
{
  public static int windowWidth;
  public static int windowHeight;
  private View windowLayout;
  private WindowManager windowManager;
  private WindowManager.LayoutParams wmParams;
  private int screenWidth;
  private int screenHeight;
  private float windowX;
  private float windowY;
  /**
   * The finger's position inside the view at touch down; the window's corner is the finger
   * position minus this offset.
   */
  private float touchOffsetX;
  private float touchOffsetY;
  /**
   * Static and filled on first use, so the lookup runs once per process unless it fails and stays
   * 0.
   */
  private static int statusBarHeight;
  private float downRawX;
  private float downRawY;

  public DebugWindowSmallView(Context paramContext)
  {
    super(paramContext);
    this.windowManager = ((WindowManager)paramContext.getSystemService("window"));
    LayoutInflater.from(paramContext).inflate(R.layout.debug_window_small, this);
    this.windowLayout = findViewById(R.id.small_window_layout);
    windowWidth = this.windowLayout.getLayoutParams().width;
    windowHeight = this.windowLayout.getLayoutParams().height;
    this.screenWidth = this.windowManager.getDefaultDisplay().getWidth();
    this.screenHeight = this.windowManager.getDefaultDisplay().getHeight();
  }

  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction()){
    // 0 is ACTION_DOWN, 2 ACTION_MOVE and 1 ACTION_UP; windowX and windowY start at the down
    // point, so a release with no move counts as a tap.
    case 0:
        setOpaque();
        this.touchOffsetX = paramMotionEvent.getX();
        this.touchOffsetY = paramMotionEvent.getY();
        this.downRawX = paramMotionEvent.getRawX();
        // Stored without the status bar height so it matches the y given to the window in
        // updatePosition.
        this.downRawY = (paramMotionEvent.getRawY() - getStatusBarHeight());
        this.windowX = paramMotionEvent.getRawX();
        this.windowY = (paramMotionEvent.getRawY() - getStatusBarHeight());
        break;
    case 2:
        this.windowX = paramMotionEvent.getRawX();
        this.windowY = (paramMotionEvent.getRawY() - getStatusBarHeight());
        updatePosition(Boolean.valueOf(false));
        break;
    case 1:
        snapToEdge();
        // a release close to the press point counts as a tap
        if((Math.abs(this.downRawX - this.windowX) < 3.0F) && (Math.abs(this.downRawY - this.windowY) < 3.0F)) 
            openDebugPanel();
        break;
    default:
        return true;
    }

    return true;
  }

  private void setOpaque()
  {
    // Full alpha while pressed; snapToEdge drops it to 80 of 255 on release.
    this.windowLayout.getBackground().setAlpha(255);
  }

  private void snapToEdge()
  {
    this.windowLayout.getBackground().setAlpha(80);
    int i = windowWidth;
    int j = this.screenWidth;
    int k = j / 2;
    // i2 is the screen x of the button's center: the window's left edge (windowX - touchOffsetX)
    // plus half its width.
    int i2 = (int)(this.windowX - this.touchOffsetX) + i / 2;
    // Example: on a 1080-wide screen with a 100-wide button, a left edge of 700 gives a center of
    // 750, which is at least 540, so the button snaps to 1080 - 100 = 980; a center of 300 snaps
    // it to 0.
    if (i2 < k){
      j = 0;
    }else{
      j -= i;
    }
    // The offset is added back because updatePosition subtracts it again.
    this.windowX = (this.touchOffsetX + j);
    updatePosition(Boolean.valueOf(true));
  }

  public void setParams(WindowManager.LayoutParams paramLayoutParams)
  {
    this.wmParams = paramLayoutParams;
  }

  private void updatePosition(Boolean paramBoolean)
  {
    this.wmParams.x = ((int)(this.windowX - this.touchOffsetX));
    this.wmParams.y = ((int)(this.windowY - this.touchOffsetY));
    if (paramBoolean)
      this.wmParams.windowAnimations = 0;
    else
      this.wmParams.windowAnimations = 0;
    this.windowManager.updateViewLayout(this, this.wmParams);
  }

  private void openDebugPanel()
  {
    // Started from the application object, not an activity, which is why the new-task flag is set
    // below.
    Intent localIntent = new AppUrl.IntentUrlBuilder("debugpanel").build();
    // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
    localIntent.setFlags(335544320);
    HolyApplication.instance().startActivity(localIntent);
  }

  private int getStatusBarHeight()
  {
    if (statusBarHeight == 0)
      try
      {
        // Reads the platform's internal status_bar_height resource id by reflection; on any
        // failure the trace is printed and 0 is returned, so Y gets no correction.
        Class localClass = Class.forName("com.android.internal.R$dimen");
        Object localObject = localClass.newInstance();
        int i = ((Integer)localClass.getField("status_bar_height").get(localObject)).intValue();
        statusBarHeight = getResources().getDimensionPixelSize(i);
      } catch (Exception localException) {
        localException.printStackTrace();
      }
    return statusBarHeight;
  }
}
