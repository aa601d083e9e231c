/*
 * Client-side entry point that asks this app's own uuid provider first. When that has nothing, it
 * delegates to the first provider package the finder picks and copies any answer back into this
 * app's provider. A process-wide singleton also holds the HTTP client, optional extra parameters
 * and the sync flag that MTCommonDataProvider reads.
 */
package com.meituan.uuid;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * UUID 获取入口：先查询本应用的 provider，没有则委托其他应用的 provider 获取并同步到本应用。
 */
public class UuidManager {

    /**
     * Authority of an unconfigured build; checkProviderConfig refuses to go on when this process
     * exposes it, because buildUri always addresses "<package>.UUIDprovider".
     */
    private static final String AUTHORITY = "com.meituan.uuid.UUIDprovider";
    private static UuidManager instance;
    final HttpClient httpClient;
    final ParamProvider paramProvider;
    /**
     * Read and cleared by the provider's fetch path, so mirroring to external storage happens once
     * per process.
     */
    boolean needsSync = true;
    /**
     * Match codes shared by buildUri, the provider's UriMatcher and its query and update switches;
     * a change here changes all three at once.
     */
    static final int FETCH_UUID = 0;
    static final int FETCH_EXISTED_UUID = 1;
    static final int SAVE= 2;
    static final int SAVE_SELF_UUID = 3;
    static final int SAVE_ALL = 4;
    static final int REGISTER_SERVER = 5;
    static final int FETCH_NEW_UUID = 6;
    static final int DELEGATE_ACTION = 10;

    static final String UUID ="uuid";

    private UuidManager(HttpClient httpClient, ParamProvider paramProvider) {
        this.httpClient = httpClient;
        this.paramProvider = paramProvider;
    }

    /**
     * Created lazily under the class lock with a new DefaultHttpClient and no ParamProvider.
     */
    public synchronized static UuidManager getInstance() {
        if (instance == null) {
            instance = new UuidManager(new DefaultHttpClient(), null);
        }
        return instance;
    }

    /**
     * Returns null when the provider has no uuid, is absent or throws; FETCH_EXISTED_UUID never
     * triggers registration.
     */
    public String getStoredUuid(Context context) {
        Cursor cursor = null;
        int uuidIndex = 0;
        String uuid = null;
        try {
            cursor = context.getContentResolver().query(MTCommonDataProvider.buildUri(context.getPackageName(), FETCH_EXISTED_UUID), null,
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                uuid = cursor.getString(uuidIndex);
            }
        } catch (Exception e) {
            Log.d("UUID",e.getMessage(),e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uuid;
    }

    private void checkProviderConfig(Context context) {
        PackageManager manager = context.getPackageManager();
        // The current process name is passed as the package name to queryContentProviders; if the
        // process is not found, the check is skipped.
        String packName = getProcessName(context, android.os.Process.myPid());
        if (!TextUtils.isEmpty(packName)) {
            List<ProviderInfo> infos = manager.queryContentProviders(packName, android.os.Process.myUid(), 0);
            if (infos != null) {
                for (ProviderInfo providerInfo : infos) {
                    if (AUTHORITY.equals(providerInfo.authority)) {
                        throw new RuntimeException("You haven't configure applicationid in your gradle file");
                    }
                }
            }
        }
    }

    private static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }


    public String getUuid(Context context) {

        String uuid = getStoredUuid(context);
        if (TextUtils.isEmpty(uuid)) {
            // 这里检测了authorities与packagename是否匹配，如果不匹配则直接抛异常
            checkProviderConfig(context);

            // 自己没有,从其他app获取
            List<String> allSuites = ProviderPackageFinder.findProviderPackages(context);
            List<String> suites=ProviderPackageFinder.filterPackages(context,allSuites);

            // A null or empty list leaves uuid as read, which is empty here.
            if (suites != null && suites.size() > 0) {
                // Only the first package is tried; if it is this app, DELEGATE_ACTION runs locally
                // and saves to prefs itself, so no copy is needed.
                String suite = suites.get(0);
                try {
                    Cursor cursor = context.getContentResolver().query(MTCommonDataProvider.buildUri(suite, DELEGATE_ACTION),
                            null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        uuid = cursor.getString(0);
                        // 如果找的其他app，则同步一下自己的app
                        if (!suite.equals(context.getPackageName())) {
                            ContentValues values = new ContentValues();
                            values.put(UuidManager.UUID, uuid);
                            context.getContentResolver().update(
                                    MTCommonDataProvider.buildUri(context.getPackageName(), SAVE_SELF_UUID), values, null, null);

                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    // Errors are logged and uuid may stay null.
                    Log.d("UUID",e.getMessage(),e);
                }
            }
        }
        return uuid;
    }

}
