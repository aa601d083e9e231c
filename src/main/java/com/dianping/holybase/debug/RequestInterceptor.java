/*
 * Abstract base for request interceptors. DomainInterceptor uses the DomainType names as JSON and
 * map keys.
 */
package com.dianping.holybase.debug;

import com.dianping.nvnetwork.Request;

import java.io.IOException;

public abstract class RequestInterceptor {
    /**
     * The flag is static, so every interceptor subclass and instance shares one value.
     */
    public static boolean debugEnabled = false;
    public boolean active;
    public String currentDomain;
    public String currentBizName;
    public int offset;
    public int timeoutMs;
    public long startTime;

    public enum DomainType {
        ONLINE,
        PPE,
        BETA,
        MOCK
    }

    public abstract void loadConfig();

    public abstract Request intercept(Request request) throws IOException;

    public abstract void resetDomains();

    public abstract void switchDomain(DomainType ds);

    public abstract void addOffset(int ms);
}
