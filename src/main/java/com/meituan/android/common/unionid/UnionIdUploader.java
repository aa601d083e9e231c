/*
 * Keeps the union id in step between local storage and the server. init stores the storage and a
 * handler in static fields under the class lock. sync first hands any stored id to a copy of the
 * listeners, then sends it with the environment info through the request task. Only a non-empty
 * answer that differs from the stored id is saved and announced again. Listeners run on the
 * handler's thread, or on the calling thread when the handler is null.
 */
package com.meituan.android.common.unionid;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the union id: hands the stored one to the listeners, then sends it with the device info
 * through the request task and stores what comes back.
 */
class UnionIdUploader {

    private static final String LOG_TAG = UnionIdUploader.class.getSimpleName();

    /**
     * Where the default task (UnionIdRequest) posts {"unionid", "data"}; it answers
     * {"status": 0, "unionid": ...}. A task of the app's own may send elsewhere.
     */
    private static final String SYNC_URL = "https://api.mobile.example/unionid/v1/sync";

    /**
     * Both statics are written in init and read in sync and notifyListeners under the class lock,
     * so a re-init replaces them as one pair.
     */
    private static UnionIdStorage storage;
    private static Handler handler;

    /**
     * Called on each init; listeners are told on the handler's thread.
     */
    static synchronized void init(Context context, Handler mainHandler) {
        storage = UnionIdStorage.getInstance(context);
        handler = mainHandler;
    }

    /**
     * Runs on a worker thread. Without init it does nothing; without an environment or a task it
     * only hands out the stored id.
     */
    static void sync(Environment2 environment, RequestTask task, List<UnionIdListener> listeners) {
        final UnionIdStorage store;
        synchronized (UnionIdUploader.class) {
            // Read once under the lock; the rest of the run uses this copy even if init runs
            // again.
            store = storage;
        }
        if (store == null || listeners == null) {
            return;
        }
        // a copy, since the manager may add listeners while this runs
        final List<UnionIdListener> targets = new ArrayList<UnionIdListener>(listeners);
        final String stored = store.getUnionId();
        if (!TextUtils.isEmpty(stored)) {
            // Example: with "a" stored and the server answering "b", listeners hear "a" now and
            // "b" later; an answer of "a" is not repeated.
            notifyListeners(targets, stored);
        }
        if (environment == null || task == null) {
            return;
        }

        // both keys are always there: the app's task reads each with toString
        Map<String, Object> params = new HashMap<String, Object>();
        // With nothing stored the server gets an empty id, not a missing key.
        params.put("unionid", stored == null ? "" : stored);
        JSONObject info = HttpJsonClient.mapToJsonObject(environment.getInfo());
        // A null conversion result is replaced by an empty object so "data" is always present.
        params.put("data", info == null ? new JSONObject() : info);
        try {
            task.send(SYNC_URL, params, new RequestTask.Callback() {
                @Override
                public void onResult(String unionId) {
                    // an empty answer keeps the stored id; an unchanged one tells no one again
                    if (TextUtils.isEmpty(unionId) || unionId.equals(stored)) {
                        return;
                    }
                    // Saved before notifying, so listeners that read storage already see the new
                    // id.
                    store.saveUnionId(unionId);
                    notifyListeners(targets, unionId);
                }
            });
        } catch (Exception e) {
            // A failure is only logged; listeners have already had the stored id if there was one.
            Log.e(LOG_TAG, "sync is error:" + e.getMessage(), e);
        }
    }

    private static void notifyListeners(final List<UnionIdListener> targets, final String unionId) {
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (UnionIdListener listener : targets) {
                    if (listener != null) {
                        listener.onResult(unionId);
                    }
                }
            }
        };
        Handler target;
        synchronized (UnionIdUploader.class) {
            target = handler;
        }
        // A null handler makes listeners run on whatever thread called this.
        if (target != null) {
            target.post(notify);
        } else {
            notify.run();
        }
    }
}
