/*
 * Supplies the app id and union id used by config requests.
 */
package com.dianping.logreport;

public interface AppInfo2 {
    String getAppId();

    String getUnionId();

    boolean isEnabled();
}
