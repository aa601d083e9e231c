/*
 * Stand-in for the maker's data-service library (com.dianping.dataservice): ProgressListener under
 * its short names, a(request) = started, a(request, sent, total) = progress.
 */
package com.dianping.dataservice;

@SuppressWarnings("rawtypes")
public interface c_2 extends e, ProgressListener {

    void a(d request);

    void a(d request, int sent, int total);

    @Override
    default void onStart(DataRequest request) {
        a((d) request);
    }

    @Override
    default void onProgress(DataRequest request, int sent, int total) {
        a((d) request, sent, total);
    }
}
