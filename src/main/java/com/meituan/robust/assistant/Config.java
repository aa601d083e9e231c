/*
 * Holds compile-time switches, the endpoints used for hot-fix patch downloads and patch list
 * lookups, and the local directory name for patches.
 */
package com.meituan.robust.assistant;

public class Config {
    public static final boolean DEBUG = false;
    public static final String CURRENT_VERSION_CODE = "10003";

    private static final boolean TEST_ENVIROMENT = false;
    public static final String PATCH_DOWNLOAD_URL;
    public static final String PATCH_DOWNLOAD_BAK_URL;
    public static final String PATCHLIST_BASE_URL;
    public static final String LOCAL_PATCH_DIR = "patch";

    static {
        // Assigned in a static block, so these are not compile-time constants and are never
        // inlined into callers.
        PATCH_DOWNLOAD_URL = "http://cdn.example/mobile/patch/";
        PATCH_DOWNLOAD_BAK_URL = "http://api.example/appupdate/hotfix/download/";
        PATCHLIST_BASE_URL = "http://api.example/appupdate/hotfix/patchlist_v1";
    }
}
