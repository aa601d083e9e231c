package com.dianping.luna.printer.presenter;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

/**
 * Each start request is queued to one background HandlerThread and handled in order by
 * onHandleIntent. Nothing here calls stopSelf, so the service keeps running after the queue
 * empties.
 */
public abstract class WorkService extends Service {
    /**
     * name used to name the worker thread, important only for debugging.
     */
    private String name;
    private Looper looper;
    private HandlerThread handlerThread;
    private IntentHandler handler;

    /**
     * Creates a worker with the specified name. The name is used only for
     * debugging purposes.
     */
    public WorkService(String name) {
        this.name = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startThread();
    }

    private void startThread() {
        handlerThread = new HandlerThread("IntentService[" + name + "]",
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new IntentHandler(looper);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // If the worker thread has died, a new thread and handler are created before the intent is
        // queued.
        if (!handlerThread.isAlive()) {
            looper.quit();
            startThread();
        }

        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    /**
     * Queues the intent for the worker thread, where it is passed to
     * {@link #onHandleIntent(Intent)}.
     *
     * @see android.app.Service#onStartCommand(Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // The system does not restart the service after its process is killed, so no null intent
        // arrives from a restart.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper discards intents that are queued but not yet handled.
        looper.quit();
    }

    /**
     * Binding is not supported, so this always returns null.
     *
     * @see android.app.Service#onBind
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic. So,
     * if this code takes a long time, it will hold up other requests to the
     * same service, but it will not hold up anything else.
     *
     * @param intent The value passed to {@link
     *               android.content.Context#startService(Intent)}.
     */
    protected abstract void onHandleIntent(Intent intent);

    private final class IntentHandler extends Handler {

        public IntentHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            onHandleIntent((Intent) msg.obj);
        }
    }

}
