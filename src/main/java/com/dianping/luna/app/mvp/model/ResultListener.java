/*
 * Callback for each RequestResult, including the shared STARTED instance.
 */
package com.dianping.luna.app.mvp.model;

/**
 * onResult结果处理来自request.
 */
public interface ResultListener {
    void onResult(RequestResult result);
}
