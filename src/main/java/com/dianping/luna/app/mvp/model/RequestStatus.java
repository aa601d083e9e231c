/*
 * The states a RequestResult reports: started, success or failed.
 */
package com.dianping.luna.app.mvp.model;

import com.meituan.robust.ChangeQuickRedirect;

public enum RequestStatus {
    STARTED, SUCCESS, FAILED;
    public static ChangeQuickRedirect changeQuickRedirect;
}
