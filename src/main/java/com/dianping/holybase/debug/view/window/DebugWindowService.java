/*
 * Background service that feeds and drives the debug overlays. Once started, it listens for
 * statistics and push-debug broadcasts, stamps each bundle with its receive time and adds it to
 * the matching panel's history. It also starts a timer that checks twice a second whether the app
 * is in front. The timer thread only decides what to do; each show or hide is posted to a Handler,
 * so window changes run on that Handler's thread. onDestroy unregisters the receiver, stops the
 * timer and removes all three windows.
 */
package com.dianping.holybase.debug.view.window;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DebugWindowService extends Service {
  private Timer pollTimer;
  /**
   * Created with the service object, so it posts to the main thread's looper.
   */
  private Handler handler = new Handler();
  /**
   * Set when the GA panel is hidden because the app went to the background, so the panel comes
   * back when the app returns.
   */
  private Boolean wasBackground = false;

  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
      if ("com.dianping.merchant.action.ADD_STATISTICS".equals(paramAnonymousIntent.getAction())) {
        Bundle localBundle = paramAnonymousIntent.getExtras();
        // Without extras there is nothing to record, so the broadcast is dropped.
        if (localBundle == null) return;
        localBundle.putLong("time", System.currentTimeMillis());
        DebugWindowGAView.addBundle(localBundle);
      }else if("com.dianping.merchant.action.push.debug".equals(paramAnonymousIntent.getAction())){
    	Bundle localBundle = paramAnonymousIntent.getExtras();
        if (localBundle == null) return;
        localBundle.putLong("time", System.currentTimeMillis());
        DebugWindowPushView.addBundle(localBundle);
      }
    }
  };

  /**
   * Returns null: the service can only be started, not bound.
   */
  public IBinder onBind(Intent paramIntent) {
    return null;
  }

  public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
    IntentFilter localIntentFilter = new IntentFilter("com.dianping.merchant.action.ADD_STATISTICS");
    localIntentFilter.addAction("com.dianping.merchant.action.push.debug");
    // The receiver and the poll timer are set up only once, even if the service is started again.
    if (this.pollTimer == null) {
      if (Build.VERSION.SDK_INT >= 26) {
        // exported as before Android 14 asked for a flag, so tools outside the app may send events
        registerReceiver(this.receiver, localIntentFilter, Context.RECEIVER_EXPORTED);
      } else {
        registerReceiver(this.receiver, localIntentFilter);
      }
      this.pollTimer = new Timer();
      // The first check runs at once, then every 500 ms.
      this.pollTimer.scheduleAtFixedRate(new ForegroundCheckTask(), 0L, 500L);
    }
    return super.onStartCommand(paramIntent, paramInt1, paramInt2);
  }

  public void onDestroy() {
    super.onDestroy();
    // Undoes what onStartCommand set up before removing the windows.
    unregisterReceiver(this.receiver);
    this.pollTimer.cancel();
    this.pollTimer = null;
    DebugWindowManager.hideSmallWindow(getApplicationContext());
    DebugWindowManager.hideGaWindow(getApplicationContext());
    DebugWindowManager.hidePushWindow(getApplicationContext());
  }

  // the app is in the foreground when the top task both starts and ends in this package
  private boolean isAppForeground() {
    // Asks only for the top task; on newer Android getRunningTasks returns only the caller's own
    // tasks.
    List<ActivityManager.RunningTaskInfo> localList = ((ActivityManager)getSystemService("activity")).getRunningTasks(1);
    String localString = getPackageName();
    for (ActivityManager.RunningTaskInfo localTaskInfo : localList) {
      if (localTaskInfo.topActivity.getPackageName().equals(localString) && localTaskInfo.baseActivity.getPackageName().equals(localString))
        return true;
    }
    return false;
  }

  class ForegroundCheckTask extends TimerTask {
    ForegroundCheckTask() {
    }

    /**
     * Branches are tried in order and at most one acts per tick. Going to the background with both
     * windows up, one tick hides the button and the next hides the GA panel and sets
     * wasBackground. On return, one tick reopens the GA panel and the next shows the button.
     */
    public void run() {
      boolean bool = DebugWindowService.this.isAppForeground();
      if (bool && DebugWindowService.this.wasBackground.booleanValue() && !DebugWindowManager.isGaShowing().booleanValue()) {
        DebugWindowService.this.wasBackground = false;
        // The flag is cleared before posting, so the next tick 500 ms later does not post a second
        // show.
        DebugWindowService.this.handler.post(new Runnable() {
          public void run() {
            DebugWindowManager.showGaWindow(DebugWindowService.this.getApplicationContext());
          }
        });
      } else if (bool && !DebugWindowManager.isSmallShowing()) {
        DebugWindowService.this.handler.post(new Runnable() {
          public void run() {
            DebugWindowManager.showSmallWindow(DebugWindowService.this.getApplicationContext());
          }
        });
      } else if (bool && DebugWindowService.this.wasBackground.booleanValue() && !DebugWindowManager.isGaShowing().booleanValue()) {
        DebugWindowService.this.wasBackground = false;
        DebugWindowService.this.handler.post(new Runnable() {
          public void run() {
            DebugWindowManager.showGaWindow(DebugWindowService.this.getApplicationContext());
          }
        });
      } else if (!bool && DebugWindowManager.isSmallShowing()) {
        DebugWindowService.this.handler.post(new Runnable() {
          public void run() {
            DebugWindowManager.hideSmallWindow(DebugWindowService.this.getApplicationContext());
          }
        });
      } else if (!bool && DebugWindowManager.isGaShowing().booleanValue()) {
        DebugWindowService.this.wasBackground = true;
        DebugWindowService.this.handler.post(new Runnable() {
          public void run() {
            DebugWindowManager.hideGaWindow(DebugWindowService.this.getApplicationContext());
          }
        });
      }
    }
  }
}
