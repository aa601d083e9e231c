/*
 * Initialisation and service-control hooks that HolyApplication must implement.
 */
package com.dianping.holybase.app;

public interface IApplicationService {

    public void initNetwork();

    public void initCacheService();

    public void initPushService();
    
    public void initCrashReport();
    
    public void initWebFramework();

    public void stopBizService();

    public void restartBizService();

}
