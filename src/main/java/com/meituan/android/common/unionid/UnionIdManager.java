/*
 * Process-wide entry point that stores the environment and request task, then runs one background
 * sync at a time whenever a listener is added. init sets up the shared state and must come before
 * addListener; otherwise a null environment and callback are passed to UnionIdUploader.sync. The
 * listener list is handed by reference to the sync thread, so listeners added during a sync land
 * in the same list. syncing ensures at most one sync thread does work at a time.
 */
package com.meituan.android.common.unionid;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 获取UnionId的管理类：init和addListener能够反复调用
 */
public class UnionIdManager {

    private static UnionIdManager instance;

    private Context context;
    private AtomicBoolean syncing;
    private AtomicBoolean initialized;
    private Handler handler;
    private List<UnionIdListener> listeners;
    private Environment2 environment;
    private RequestTask callback;

    private UnionIdManager(Context context) {
        // Keeps the application context so that the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.syncing = new AtomicBoolean(false);
        this.initialized = new AtomicBoolean(false);
        // new Handler() binds to the Looper of the thread that first calls getInstance, so that
        // thread must have one.
        this.handler = new Handler();
        this.listeners = new ArrayList<UnionIdListener>();
    }

    /**
     * Only the first caller's context is used; later calls ignore their argument.
     */
    public static synchronized UnionIdManager getInstance(Context context) {
        if (instance == null) {
            instance = new UnionIdManager(context);
        }
        return instance;
    }

    public void start4(RequestTask callback) {
        // Builds a fresh DefaultEnvironment, so device info is collected again on every call.
        this.init(new DefaultEnvironment(context), callback);
    }

    /**
     * init( )和addListener( )可反复调用
     *
     */
    public synchronized void init(Environment2 environment, RequestTask callback) {
        this.environment = environment;
        this.callback = callback;
        UnionIdUploader.init(context, handler);
    }

    public synchronized void addListener(UnionIdListener listener) {
        listeners.add(listener);
        // A quick check that skips starting a thread while a sync is running; the thread below
        // re-checks atomically.
        if (!syncing.get()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Two threads may both pass the check above, but only one wins compareAndSet;
                    // the loser exits without syncing.
                    if (syncing.compareAndSet(false, true)) {
                        UnionIdUploader.sync(environment, callback, listeners);
                        // Reset only after sync returns normally. If sync throws, syncing stays
                        // true and later addListener calls start no new sync.
                        syncing.set(false);
                    }
                }
            }).start();
        }
    }
}
