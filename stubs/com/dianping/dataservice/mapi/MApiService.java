/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): runs requests. Listeners
 * are taken raw: callers pass listeners typed for MapiRequest/MapiResponse as well as untyped ones.
 */
package com.dianping.dataservice.mapi;

import com.dianping.dataservice.RequestListener;

@SuppressWarnings("rawtypes")
public interface MApiService {

    /**
     * Sends the request; the listener hears the outcome on the main thread (and the start first,
     * when it is a ProgressListener).
     */
    void exec(MApiRequest request, RequestListener listener);

    /**
     * Drops the listener's callbacks for the request; cancel also stops the HTTP call.
     */
    void abort(MApiRequest request, RequestListener listener, boolean cancel);

    /**
     * Sends the request and waits for the answer, on the calling thread.
     */
    MApiResponse execSync(MApiRequest request);
}
