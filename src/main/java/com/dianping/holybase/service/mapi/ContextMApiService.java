/*
 * Wraps a shared MApiService. exec and abort go through an MApiRequestManager that records each
 * running request. execSync calls the service directly and is never recorded, so release cannot
 * touch it.
 */
package com.dianping.holybase.service.mapi;

import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiService;

/**
 * A screen's view of the app's MAPI service: requests sent through it are dropped together by
 * release() when the screen is destroyed, so no answer reaches a screen that is gone.
 */
@SuppressWarnings("rawtypes")
public class ContextMApiService implements MApiService {

    private final MApiService service;
    private final MApiRequestManager requests;

    public ContextMApiService(MApiService service) {
        this.service = service;
        this.requests = new MApiRequestManager(service);
    }

    @Override
    public void exec(MApiRequest request, RequestListener listener) {
        requests.exec(request, listener);
    }

    @Override
    public void abort(MApiRequest request, RequestListener listener, boolean cancel) {
        requests.abort(request, listener, cancel);
    }

    @Override
    public MApiResponse execSync(MApiRequest request) {
        return service.execSync(request);
    }

    public void release() {
        // The instance still works after release, and requests sent afterwards are tracked again.
        requests.cancelAll();
    }
}
