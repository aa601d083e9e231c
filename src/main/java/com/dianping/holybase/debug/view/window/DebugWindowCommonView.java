/*
 * Base for floating debug panels that show subclass-built text in a scroll view laid over other
 * apps. The creator must hand over the window's LayoutParams through setParams, because refresh
 * and scrolling change the window flags through updateViewLayout. Each refresh or scroll makes the
 * panel fully visible and touchable. A 2-second timer then posts to a Handler, which fades the
 * panel to 0.3 alpha and sets flags so touches pass through. The static history list and window
 * size are shared by every subclass.
 */
package com.dianping.holybase.debug.view.window;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.holy.ui.DPScrollView;
import com.dianping.holybase.R;
import com.dianping.nvnetwork.util.NetLogger;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public abstract class DebugWindowCommonView extends LinearLayout implements DPScrollView.ScrollViewListener {
  /**
   * Set from the layout's fixed size whenever a panel is constructed, and read by
   * DebugWindowManager right after construction to size and center the window.
   */
  public static int windowWidth;
  public static int windowHeight;
  /**
   * Static, so GA and push entries land in one list, newest at index 0; the subclasses' addBundle
   * keeps it at 20 at most.
   */
  public static final ArrayList<Bundle> history = new ArrayList();
  private final String tag = DebugWindowCommonView.class.getName();
  private View windowLayout;
  private TextView contentText;
  private DPScrollView scrollView;
  private WindowManager windowManager;
  private Timer hideTimer;
  private WindowManager.LayoutParams layoutParams;

  public DebugWindowCommonView(Context paramContext) {
    super(paramContext);
    LayoutInflater.from(paramContext).inflate(R.layout.debug_window_ga, this);
    this.windowManager = ((WindowManager) paramContext.getSystemService("window"));
    this.scrollView = ((DPScrollView) findViewById(R.id.content_scroll));
    this.scrollView.setBackgroundColor(-1);
    this.scrollView.setScrollViewListener(this);
    this.windowLayout = findViewById(R.id.ga_window_layout);
    windowWidth = this.windowLayout.getLayoutParams().width;
    windowHeight = this.windowLayout.getLayoutParams().height;
    this.contentText = ((TextView) findViewById(R.id.gatextview));
    this.contentText.setTextColor(-3355444);
  }

  /**
   * The subclass's text replaces the content, the scroll returns to the top and the fade countdown
   * starts again.
   */
  public void refresh() {
    CharSequence localCharSequence = getNewGaString();
    this.contentText.setText(localCharSequence);
    this.scrollView.scrollTo(0, 0);
    fadeAfterDelay();
  }

  private void fadeAfterDelay() {
    setFocusable(Boolean.valueOf(true));

    // Cancelling the old timer means repeated refreshes or scrolls push the fade to 2 seconds
    // after the last one.
    if (this.hideTimer != null)
      this.hideTimer.cancel();

    // Ramps alpha from 0.9 to 1 at once, so the panel visibly wakes up.
    ObjectAnimator.ofFloat(this.windowLayout, "alpha", new float[] { 0.9F, 1.0F }).start();

    // after 2 seconds the window fades out and stops taking touches
    final Handler localHandler = new Handler() {
      public void handleMessage(Message paramAnonymousMessage) {
        // 1 is the message the timer task below sends; other messages only get the default
        // handling.
        if (paramAnonymousMessage.what == 1) {
          ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(DebugWindowCommonView.this.windowLayout, "alpha", new float[] { 1.0F, 0.3F }).setDuration(800L);
          localObjectAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator paramAnonymous2Animator) {
            }

            public void onAnimationCancel(Animator paramAnonymous2Animator) {
            }

            public void onAnimationEnd(Animator paramAnonymous2Animator) {
              DebugWindowCommonView.this.setFocusable(Boolean.valueOf(false));
            }
          });
          localObjectAnimator.start();
          // The timer's single task has already run, so cancelling and clearing it lets the next
          // fadeAfterDelay start from null.
          DebugWindowCommonView.this.hideTimer.cancel();
          DebugWindowCommonView.this.hideTimer = null;
        }
        super.handleMessage(paramAnonymousMessage);
      }
    };
    // The timer runs on its own thread and only sends a message; the animation and the flag change
    // run on the looper of the thread that created the Handler.
    this.hideTimer = new Timer();
    this.hideTimer.schedule(new TimerTask() {
      public void run() {
        Message localMessage = Message.obtain();
        localMessage.what = 1;
        localHandler.sendMessage(localMessage);
      }
    }
    , 2000L);
  }

  public void setParams(WindowManager.LayoutParams paramLayoutParams) {
    this.layoutParams = paramLayoutParams;
  }

  // 40 = not focusable | not touch modal; 56 additionally makes the window ignore touches
  private void setFocusable(Boolean paramBoolean) {
    // Needs layoutParams from setParams; the flags are changed on that shared object and then
    // applied to this view.
    if (paramBoolean.booleanValue())
      this.layoutParams.flags = 40;
    else
      this.layoutParams.flags = 56;
    // Any failure from updateViewLayout is logged by its message and otherwise ignored.
    try {
      this.windowManager.updateViewLayout(this, this.layoutParams);
    } catch (Exception localException) {
      NetLogger.log(this.tag, localException.getMessage());
    }
  }

  @Override
  public void onScrollChanged(View paramView, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    fadeAfterDelay();
  }

  /**
   * Builds the whole panel text from history; called on each refresh.
   */
  protected abstract CharSequence getNewGaString();
}
