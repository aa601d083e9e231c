/*
 * Holds one permission request: parallel arrays of permissions and rationales, the caller's
 * callback and request code, and a status for each permission first asked for. Every status starts
 * DENIED. PermissionChecker marks held ones GRANTED with putResult and may narrow the arrays
 * through the setters, but the map and permissionCount keep the original set, so callbacks report
 * every permission from the constructor.
 */
package com.dianping.holybase.permission;

import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PermissionRequest {
    private int requestCode;
    private String[] permissions;
    private String[] rationales;
    private Map<String, Integer> resultMap;
    private PermissionChecker.PermissionCallback callback;

    /**
     * Number of entries in the constructor's array, fixed after initResultMap; it sizes the arrays
     * built by getResultKeys, getResultValues and notifyAllGranted.
     */
    private int permissionCount = 0;

    public PermissionRequest(PermissionChecker.PermissionCallback callback, int requestCode, String[] permissions, String[] rationales) {
        this.callback = callback;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.rationales = rationales;
        initResultMap();
    }

    private void initResultMap() {
        resultMap = new HashMap<>();
        if (permissions != null && permissions.length != 0) {
            for (String permission : permissions) {
                resultMap.put(permission, PackageManager.PERMISSION_DENIED);
                ++permissionCount;
            }
        }
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public String[] getRationales() {
        return rationales;
    }

    public void setRationales(String[] rationales) {
        this.rationales = rationales;
    }

    public void putResult(String permission, int status) {
        if (resultMap != null) {
            resultMap.put(permission, status);
        }
    }

    /**
     * Keys and values come from the same unchanged HashMap, so both methods iterate in the same
     * order and the i-th value belongs to the i-th key; that order need not match the request
     * order.
     */
    public String[] getResultKeys() {
        String[] keys = new String[permissionCount];
        if (resultMap == null || permissionCount <= 0) {
            return keys;
        } else {
            keys = resultMap.keySet().toArray(new String[permissionCount]);
            return keys;
        }
    }

    public int[] getResultValues() {
        int[] values = new int[permissionCount];
        if (resultMap == null || permissionCount <= 0) {
            return values;
        } else {
            Integer[] results = resultMap.values().toArray(new Integer[permissionCount]);
            for (int i = 0; i < permissionCount; i++) {
                values[i] = results[i];
            }

            return values;
        }
    }

    public void notifyResult() {
        if (null != callback) {
            callback.onPermissionResult(requestCode, getResultKeys(), getResultValues());
        }
    }

    /**
     * Reports every original permission as GRANTED whatever the map holds.
     */
    public void notifyAllGranted() {
        if (null != callback) {
            int[] values = new int[permissionCount];
            Arrays.fill(values, PackageManager.PERMISSION_GRANTED);
            callback.onPermissionResult(requestCode, getResultKeys(), values);
        }
    }
}
