/*
 * Lets a caller reset a request holder or cancel one pending request by its URL.
 */
package com.dianping.luna.app.mvp.presenter;

public interface RequestController {
    void reset();

    void cancel(String url);
}
