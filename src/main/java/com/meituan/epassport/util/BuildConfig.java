package com.meituan.epassport.util;

/**
 * Build flags of the SDK. DEBUG adds OkHttp's body logging to every PassportApi call.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
