/*
 * Per-service upload limits: network-type permission, timeout and maximum batch size.
 */
package com.dianping.atlas.judas.api;

public interface ReportOptions {

    public boolean isAllowed(int network_type);

    public int getTimeout();

    public int getMaxBatchSize();
}
