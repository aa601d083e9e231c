/*
 * Runs a replacement for the main thread's message loop inside a posted Runnable, so exceptions
 * from dispatched messages are caught instead of ending the loop. postGuard posts the guard to a
 * main-looper Handler. run reaches MessageQueue.next, Message.target and, from API 21,
 * Message.recycleUnchecked through reflection, then pulls, dispatches and recycles messages
 * itself. On an exception it reports to the default uncaught handler and, outside debug builds,
 * posts itself again so the guarded loop resumes.
 */
package com.dianping.holybase.util;

import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 接管主线程的消息循环，捕获分发消息时抛出的异常
 */
public class LooperGuard implements Runnable {

    /**
     * Marker object: a message whose obj is this token ends the guarded loop.
     */
    private static final Object token = new Object();

    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void postGuard() {
        // Drops any pending what=0 message carrying the token before posting a new guard.
        handler.removeMessages(0, token);
        handler.post(new LooperGuard());
    }

    /**
     * Keeps a second guard from starting while one is already looping on this thread.
     */
    private static boolean running = false;

    @Override
    public void run() {
        if (running) return;
        // Only the main looper is handled, because this loop drains the current thread's queue in
        // its place.
        if (Looper.myLooper() != Looper.getMainLooper()) return;

        Method nextMethod;
        Field targetField;
        Method recycleMethod;
        try {
            nextMethod = MessageQueue.class.getDeclaredMethod("next");
            nextMethod.setAccessible(true);
            targetField = Message.class.getDeclaredField("target");
            targetField.setAccessible(true);
            if (Build.VERSION.SDK_INT >= 21) {
                recycleMethod = Message.class.getDeclaredMethod("recycleUnchecked");
                recycleMethod.setAccessible(true);
            } else {
                recycleMethod = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If any member can't be found, the guard returns and the normal looper keeps running.
            return;
        }

        running = true;
        MessageQueue queue = Looper.myQueue();
        // Clears the binder caller identity so dispatched messages run under this process's own
        // identity.
        Binder.clearCallingIdentity();
        Binder.clearCallingIdentity();
        try {
            while (true) {
                // Blocks until a message is due; null means the queue is quitting.
                Message msg = (Message) nextMethod.invoke(queue);
                if (msg == null) {
                    break;
                }

                if (msg.obj == token) {
                    break;
                }

                // The target field is read reflectively because it is not public.
                Handler target = (Handler) targetField.get(msg);

                target.dispatchMessage(msg);
                Binder.clearCallingIdentity();

                if (Build.VERSION.SDK_INT >= 21) {
                    if (recycleMethod != null) {
                        recycleMethod.invoke(msg);
                    }
                } else {
                    // Before API 21, the public recycle method is used instead.
                    msg.recycle();
                }
            }
        } catch (Exception e) {
            Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
            // In debug builds the exception goes to the default handler unchanged, and the guard
            // is not posted again.
            if (DeviceInfo2.isDebug()) {
                if (h != null) {
                    h.uncaughtException(Thread.currentThread(), e);
                }
            } else {
                Throwable t;
                // Exceptions thrown inside reflective calls arrive wrapped in
                // InvocationTargetException, so the cause is reported when present.
                if (e instanceof InvocationTargetException) {
                    InvocationTargetException $e = ((InvocationTargetException) e);
                    t = $e.getCause();
                    if (t == null) {
                        t = e;
                    }
                } else {
                    t = e;
                }
                e.printStackTrace(System.err);
                if (h != null) {
                    h.uncaughtException(Thread.currentThread(), t);
                }

                // new Handler() binds to this main thread's looper. The repost runs after control
                // returns to the outer loop, by which time running has been reset below.
                new Handler().post(this);
            }
        }
        running = false;
    }
}
