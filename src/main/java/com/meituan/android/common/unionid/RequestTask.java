/*
 * Transport hook: an implementation posts paramMap to url and reports a union id through Callback.
 * Nothing here requires the callback to be invoked on failure.
 */
package com.meituan.android.common.unionid;

import java.util.Map;

public abstract class RequestTask {

    public abstract void send(final String url,
                              final Map<String, ? extends Object> paramMap,
                              final Callback callback);

    public interface Callback {
        public void onResult(String unionId);
    }
}
