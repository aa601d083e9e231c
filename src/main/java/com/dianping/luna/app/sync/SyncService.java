/*
 * Runs a repeating sync loop inside a started Android service, and subclasses supply the work in
 * onSync. Each start command becomes a message on a main-looper Handler, so onSync and every
 * interval change run on the main thread. A sync message calls onSync and then posts the next sync
 * after the current interval. The loop keeps going until a finish message stops the service or the
 * service is destroyed. The interval can come from a start intent extra or from a broadcast, whose
 * receiver exists from onCreate to onDestroy.
 */
package com.dianping.luna.app.sync;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class SyncService extends Service {
    /**
     * Shared by every instance. While it is null, each method runs its own body.
     */
    public static ChangeQuickRedirect quickRedirect;

    private String name;

    private boolean redeliverIntent = false;

    /**
     * Used only by onIntervalChanged: a new interval must lie strictly between 500 ms and 24 hours
     * (86,400,000 ms).
     */
    private final long minInterval = 500;

    private final long maxInterval = 24*3600*1000;

    /**
     * Delay in milliseconds between one sync and the next. It starts at 10 s, and onStart may
     * replace it without the bounds check.
     */
    private long interval = 10000;

    /**
     * Bound to the main looper, so messages are handled on the main thread whichever thread posts
     * them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // When quickRedirect is set and PatchProxy supports this method's number, the call
            // goes to PatchProxy and the body is skipped. The same guard opens each method in the
            // file.
            if (quickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 694)) {
                PatchProxy.accessDispatchVoid(new Object[]{msg}, this, quickRedirect, false, 694);
                return;
            }
            super.handleMessage(msg);
            SyncService.this.dispatchMessage(msg);
        }
    };

    private BroadcastReceiver intervalReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context, intent}, this, quickRedirect, false, 695)) {
                PatchProxy.accessDispatchVoid(new Object[]{context, intent}, this, quickRedirect, false, 695);
                return;
            }
            String act = intent.getAction();
            if (act.equals("com.dianping.luna.ayncintervalchanged")){
                SyncService.this.onIntervalChanged(intent);
            }
        }
    };

    public SyncService(String name){
        super();
        this.name = name;
    }

    @Override
    public void onCreate() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 684)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 684);
            return;
        }
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dianping.luna.ayncintervalchanged");
        // Unregistered in onDestroy, so the broadcast reaches the service only while it exists.
        registerReceiver(intervalReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onStart(Intent intent, final int startId) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{intent, new Integer(startId)}, this, quickRedirect, false, 685)) {
            PatchProxy.accessDispatchVoid(new Object[]{intent, new Integer(startId)}, this, quickRedirect, false, 685);
            return;
        }
        Message msg = handler.obtainMessage();
        // status 16 (sync) unless the intent asks for another one
        msg.what = intent.getIntExtra("status_id", 16);
        // Case 18 of dispatchMessage reads the intent back from obj.
        msg.arg1 = startId;
        msg.obj = intent;

        // The interval is updated before the message is queued, so the sync that handles it
        // reschedules with the new value.
        interval = intent.getLongExtra("status_interval", interval);
        handler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 686)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 686);
            return;
        }
        // Drops pending sync and interval-change messages so no sync is handled after destruction.
        if (handler.hasMessages(16)) {
            handler.removeMessages(16);
        }

        if(handler.hasMessages(18))
            handler.removeMessages(18);

        unregisterReceiver(intervalReceiver);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{intent, new Integer(flags), new Integer(startId)}, this, quickRedirect, false, 687)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{intent, new Integer(flags), new Integer(startId)}, this, quickRedirect, false, 687);
        }

        onStart(intent, startId);

        // Nothing in the class sets redeliverIntent to true, so this returns START_NOT_STICKY.
        return redeliverIntent ? START_REDELIVER_INTENT : START_NOT_STICKY;

    }

    private void dispatchMessage(Message msg) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 688)) {
            PatchProxy.accessDispatchVoid(new Object[]{msg}, this, quickRedirect, false, 688);
            return;
        }
        switch(msg.what){
            // finish
            case 17:
                stopSelfNow();
                break;

            // sync
            case 16:
                runSync();
                break;
            // interval changed
            case 18:
                onIntervalChanged((Intent) msg.obj);
                break;
            default:
                break;
        }
    }

    private void stopSelfNow(){
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 689)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 689);
            return;
        }
        stopSelf();
    }

    /**
     * Replaces any pending message with the same what, delayed by the current interval. The
     * message is empty, so its obj is null.
     */
    public void schedule(int status){
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(status)}, this, quickRedirect, false, 690)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(status)}, this, quickRedirect, false, 690);
            return;
        }
        scheduleMessage(status,interval);
    }

    private void scheduleMessage(int what,long delay){
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(what),new Long(delay)}, this, quickRedirect, false, 691)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(what),new Long(delay)}, this, quickRedirect, false, 691);
            return;
        }
        if (handler.hasMessages(what)) {
            handler.removeMessages(what);
        }

        handler.sendEmptyMessageDelayed(what,delay);
    }

    private void onIntervalChanged(Intent intent){
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{intent}, this, quickRedirect, false, 692)) {
            PatchProxy.accessDispatchVoid(new Object[]{intent}, this, quickRedirect, false, 692);
            return;
        }
        long newInterval = intent.getLongExtra("status_interval", interval);
        // Example: with an interval of 10000, an extra of 60000 is accepted and the next sync
        // moves to 60 s from now. An extra of 300 (not above 500) or of 10000 (unchanged) leaves
        // everything as it was, and so does a missing extra.
        if(newInterval != interval && newInterval > minInterval && newInterval < maxInterval) {
            interval = newInterval;

            if (handler.hasMessages(16)) {
                handler.removeMessages(16);
            }

            // The countdown restarts from now, not from the last sync.
            handler.sendEmptyMessageDelayed(16, interval);

        }
    }

    public abstract void onSync();

    private void runSync(){
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 693)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 693);
            return;
        }
        // Rescheduling follows onSync, so the next sync is timed from the end of this one.
        onSync();
        schedule(16);
    }
}
