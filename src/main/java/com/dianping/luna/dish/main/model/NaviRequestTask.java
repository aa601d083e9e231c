package com.dianping.luna.dish.main.model;

import com.dianping.dataservice.RequestListener;

/**
 * Pairs a mapi request with the listener that handles its response.
 */
public class NaviRequestTask {
    public com.dianping.dataservice.mapi.MapiRequest request;

    public RequestListener<com.dianping.dataservice.mapi.MapiRequest, com.dianping.dataservice.mapi.MapiResponse> handler;
}
