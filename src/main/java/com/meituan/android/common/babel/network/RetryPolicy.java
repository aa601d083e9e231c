package com.meituan.android.common.babel.network;

/**
 * Retry strategy, for the retry operation.
 * 
 */
public interface RetryPolicy {

    /**
     * How many times of maximum to retry.
     * 
     * @return integer.
     */
    int maxRetries();

    /**
     * How much time to wait before the next retry when the last try is failed.
     * 
     * @return delay in millisecond.
     */
    long retryDelay();
}
