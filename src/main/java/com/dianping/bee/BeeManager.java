/*
 * Holds the process-wide upload setup in static state: the first getInstance call builds the one
 * instance, which fills in the shared executor, transfer and main-thread handler. Named bee lines
 * live in a static map; they are added with addBeeLine and looked up with getBeeLine. getBeeLine,
 * addBeeLine and submit all throw IllegalStateException until getInstance has run. submit wraps a
 * bee in an UploadTask with the shared transfer and runs it on the executor, and the bee then
 * posts its start, progress and end messages to the handler.
 */
package com.dianping.bee;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dianping.bee.transfer.DefaultTransfer;
import com.dianping.bee.transfer.Transfer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Entrance for bee, should be initialized before any beeline is used
 */
public class BeeManager {

    /**
     * Assigned by the constructor; Bee posts its start, progress and end messages here.
     */
    public static Handler handler;
    private static BeeManager instance;
    private static Map<String, BeeLine> beeLines;
    /**
     * When true, bees record timestamped steps and lines log their release and cancel counts.
     */
    static boolean debug = false;
    private static ExecutorService executor;
    private static Transfer transfer;

    static {
        beeLines = new ConcurrentHashMap<String, BeeLine>();
    }

    /**
     * Get the instance of BeeManager, then you can use it to get the existed beeline.
     *
     * @param env
     * @return
     */
    public static synchronized BeeManager getInstance(Environment env) {
        // Only the first call's env is used; later calls ignore their argument and return the same
        // instance.
        if (instance == null) {
            instance = new BeeManager(env);
        }
        return instance;
    }

    /**
     * Get the instance of BeeManager; the env could be null.
     *
     * @return
     */
    public static synchronized BeeManager getInstance() {
        return getInstance(null /*env*/);
    }

    public BeeManager(Environment env) {
        executor = env == null ? null : env.getExecutor();
        // A null env, or an env that returns no executor, gets a cached pool, which creates
        // threads as needed, so a line whose getMaxBees is 0 or less has no limit.
        if (executor == null) {
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    thread.setPriority(Thread.MAX_PRIORITY);
                    return thread;
                }
            });
        }
        transfer = env == null ? null : env.getTransfer();
        if (transfer == null) {
            transfer = new DefaultTransfer();
        }
        initHandler();
    }

    private void initHandler() {
        // Bound to the main looper so that listener callbacks run on the main thread. Codes: 1 is
        // start, 2 is progress with arg1 written and arg2 total, 3 is end. Progress and end are
        // dropped once the bee is cancelled, but start is not.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Object obj = msg.obj;
                if (obj == null || !(obj instanceof Bee)) {
                    //Should never happen
                    return;
                }
                Bee host = (Bee) obj;
                switch (msg.what) {
                    case 1:
                        host.getFlyListener().onStart(host);
                        break;
                    case 2:
                        if (!host.isCancelled()) {
                            host.getFlyListener().onProgress(host, msg.arg1, msg.arg2);
                        }
                        break;
                    case 3:
                        if (!host.isCancelled()) {
                            host.getFlyListener().onEnd(host);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Get the Beeline with the given identity
     *
     * @param lineKey
     * @return
     */
    public static BeeLine getBeeLine(String lineKey) {
        checkInited();
        return beeLines.get(lineKey);
    }

    /**
     * Add a beeline with the given identity
     *
     * @param lineKey
     * @param config
     */
    public static BeeManager addBeeLine(String lineKey, BeeLine.LineConfig config) {
        checkInited();
        // The checks run in order, so an empty key is reported before a duplicate; a duplicate key
        // throws instead of replacing the existing line.
        if (TextUtils.isEmpty(lineKey)) {
            throw new IllegalArgumentException("Linekey can't be empty.");
        } else if (beeLines.get(lineKey) != null) {
            throw new IllegalArgumentException("The beeline with key \"" + lineKey + "\" is existed!");
        } else if (config == null) {
            throw new IllegalArgumentException("You should configure your beeline with a non-null builder");
        }
        beeLines.put(lineKey, new BeeLine(config));
        return instance;
    }

    static void submit(Bee bee) {
        checkInited();
        // The UploadTask constructor also attaches itself to the bee.
        UploadTask task = new UploadTask(bee, transfer);
        executor.execute(task);
    }

    private static void checkInited() {
        if (instance == null) {
            throw new IllegalStateException("Bee needs be inited before used.");
        }
    }

    public static interface Environment {
        public ExecutorService getExecutor();

        public Transfer getTransfer();
    }
}
