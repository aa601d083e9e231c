/*
 * Each exec wraps the caller's listener in a TrackedListener, records the wrapper under the
 * request in the running map, and gives the wrapper to the service. The wrapper's end callbacks
 * remove the entry before passing the outcome on. abort and cancelAll take entries out of the map
 * and abort them at the service with the same wrapper, because that is the listener the service
 * knows. The map is guarded by locking on itself, and service calls are made outside the lock.
 */
package com.dianping.holybase.service.mapi;

import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.ProgressListener;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiService;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends requests through a service and keeps those still running, so that a screen going away can
 * drop them all with cancelAll. A request is forgotten once its listener has heard the outcome.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MApiRequestManager {

    private final MApiService service;
    // Keyed by identity, so two equal but separate request objects are tracked apart. It holds at
    // most one wrapper per request.
    private final Map<MApiRequest, TrackedListener> running = new IdentityHashMap<MApiRequest, TrackedListener>();

    public MApiRequestManager(MApiService service) {
        this.service = service;
    }

    public void exec(MApiRequest request, RequestListener listener) {
        TrackedListener tracked = new TrackedListener(request, listener);
        TrackedListener previous;
        synchronized (running) {
            previous = running.put(request, tracked);
        }
        // the same request sent again replaces its earlier run
        if (previous != null) {
            // The earlier wrapper is aborted with cancel set to true. Any callback it still gets
            // finds a newer wrapper in the map and leaves that entry alone.
            service.abort(request, previous, true);
        }
        service.exec(request, tracked);
    }

    /**
     * Drops the request's callbacks, when the listener is the one it was sent with (or null).
     */
    public void abort(MApiRequest request, RequestListener listener, boolean cancel) {
        TrackedListener tracked;
        synchronized (running) {
            tracked = running.get(request);
            // A mismatched listener returns here without touching the map or the service.
            if (tracked == null || (listener != null && tracked.listener != listener)) {
                return;
            }
            running.remove(request);
        }
        // Aborted with the wrapper rather than the caller's listener, because the wrapper is what
        // the service was given.
        service.abort(request, tracked, cancel);
    }

    public void cancelAll() {
        List<TrackedListener> all;
        synchronized (running) {
            // The entries are copied and cleared under the lock, then aborted outside it, so a
            // callback that arrives meanwhile finds nothing to remove.
            all = new ArrayList<TrackedListener>(running.values());
            running.clear();
        }
        for (TrackedListener tracked : all) {
            service.abort(tracked.request, tracked, true);
        }
    }

    /**
     * Passes the callbacks on to the caller's listener, forgetting the request at its end.
     */
    private class TrackedListener implements ProgressListener {
        final MApiRequest request;
        final RequestListener listener;

        TrackedListener(MApiRequest request, RequestListener listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void onStart(DataRequest dataRequest) {
            // Start and progress reach only listeners that also implement ProgressListener. Other
            // listeners get just the outcome.
            if (listener instanceof ProgressListener) {
                ((ProgressListener) listener).onStart(dataRequest);
            }
        }

        @Override
        public void onProgress(DataRequest dataRequest, int sent, int total) {
            if (listener instanceof ProgressListener) {
                ((ProgressListener) listener).onProgress(dataRequest, sent, total);
            }
        }

        @Override
        public void onRequestFinish(DataRequest dataRequest, DataResponse dataResponse) {
            // Forgotten first, so an abort or cancelAll called from inside the listener finds the
            // request no longer running.
            forget();
            if (listener != null) {
                listener.onRequestFinish(dataRequest, dataResponse);
            }
        }

        @Override
        public void onRequestFailed(DataRequest dataRequest, DataResponse dataResponse) {
            forget();
            if (listener != null) {
                listener.onRequestFailed(dataRequest, dataResponse);
            }
        }

        private void forget() {
            synchronized (running) {
                // Only its own entry is removed, so a late callback from a replaced run cannot
                // drop the newer run.
                if (running.get(request) == this) {
                    running.remove(request);
                }
            }
        }
    }
}
