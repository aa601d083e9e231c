/*
 * Checks and requests Android runtime permissions through one process-wide instance.
 * requestPermissions validates its input and uses filterRequest to drop permissions already held.
 * It then either reports at once (below API 23) or queues the request and opens a handler screen
 * through a URI. The queue and the handlingPermission flag are shared state guarded by the
 * instance lock. nextPendingRequest drains that queue, skipping requests that have since become
 * fully granted, and clears the flag once nothing is left. Results reach the caller only through
 * PermissionRequest's callback.
 */
package com.dianping.holybase.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.holybase.app.HolyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检测工具类
 */
public class PermissionChecker {
    /**
     * Set from a successful launch of the handler screen until nextPendingRequest finds the queue
     * empty; while it is set, new requests are only queued and no second screen is started.
     */
    private boolean handlingPermission;
    private List<PermissionRequest> pendingRequests = new ArrayList<>();

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that construction happen once across threads.
     */
    private static class InstanceHolder {
        static PermissionChecker instance = new PermissionChecker();
    }

    private PermissionChecker() {
    }

    public static PermissionChecker getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isHandlingPermission() {
        return handlingPermission;
    }

    /**
     * 动态检测是否有特定权限
     */
    public synchronized static boolean hasPermission(Context context, String permission) {
        // A null context or an empty permission name yields false.
        boolean granted = false;
        if (context != null && !TextUtils.isEmpty(permission)) {
            int accessLevel;
            try {
                accessLevel = ContextCompat.checkSelfPermission(context, permission);
            } catch (Exception e) {
                //checkSelfPermission失败时改用PackageManager检查
                accessLevel = context.getPackageManager().checkPermission(permission, context.getPackageName());
            }
            granted = (accessLevel == PackageManager.PERMISSION_GRANTED);
            //6.0 以上判断是否有权限和操作
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // When a permission has an app-op, both the grant and the op mode must pass; for
                // example a granted permission whose op mode is not MODE_ALLOWED still returns
                // false.
                String op = AppOpsManager.permissionToOp(permission);
                if (op != null) {//op 为空，说明该权限没有对应的操作，只做上面判断
                    int op_status = appOpsManager.checkOpNoThrow(op, android.os.Process.myUid(), context.getPackageName());
                    granted = granted && (op_status == AppOpsManager.MODE_ALLOWED);
                }
            }
        } else {
            Log.d("PermissionCheckHelper", "权限授予检查参数错误!");
        }
        return granted;
    }

    /**
     * 面向开发者使用的权限检查接口，检查和申请权限
     */
    public void requestPermissions(Context context, final int requestCode, final String[] permissions, final String[] rationales, final PermissionCallback callback) {
        // Both arrays must be non-empty, and filterRequest reads rationales at the same index as
        // permissions, so each permission needs a matching rationale.
        if (context == null || permissions == null || permissions.length == 0 || rationales == null || rationales.length == 0 || callback == null) {
            Log.d("PermissionCheckHelper", "权限检查参数错误!");
            return;
        }

        PermissionRequest request = new PermissionRequest(callback, requestCode, permissions, rationales);
        // Null here means every permission was already held and the callback has already received
        // an all-granted result.
        request = filterRequest(context, request);

        if (request == null) {
            return;
        }

        // Below API 23 nothing is prompted, so notifyResult reports the result map: permissions
        // found held are GRANTED, and the rest keep their initial DENIED.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            request.notifyResult();
        } else {
            startPermissionActivity(context, request);
        }
    }

    private synchronized void startPermissionActivity(Context context, PermissionRequest request) {
        //加入请求队列
        pendingRequests.add(request);

        // Only a request arriving while no screen is active opens one; later requests wait in the
        // queue.
        if (!handlingPermission) {
            try {
                Intent permissionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(HolyApplication.instance().getAppHost() + "://handlepermission"));
                permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(permissionIntent);
                // The flag is set only after startActivity returns, so a failed launch leaves it
                // false and the next request tries again, while this request stays queued.
                handlingPermission = true;
            } catch (Exception e) {
                Log.d("PermissionCheckHelper", "permission handle activity start failed!");
                handlingPermission = false;
            }
        }
    }

    /**
     * Returns true when the request is finished (null, or the callback already told all-granted),
     * so filterRequest drops it; false keeps it for prompting.
     */
    private boolean handleSinglePermission(Context context, PermissionRequest request) {
        boolean handled = true;
        if (request != null) {
            String permission = request.getPermissions()[0];
            if (hasPermission(context, permission)) {//已经有权限
                request.notifyAllGranted();
            } else {
                handled = false;
            }
        }

        return handled;
    }

    /**
     * 过滤已有权限，然后返回结果集
     */
    public PermissionRequest filterRequest(Context context, PermissionRequest requests) {
        if (requests == null) {
            return null;
        }

        String[] requestPermissions = requests.getPermissions();
        int length = requestPermissions.length;

        // Single-permission shortcut: the arrays are left as they are and the result map is not
        // updated.
        if (length == 1) {
            return handleSinglePermission(context, requests) ? null : requests;
        }

        List<String> permissions = new ArrayList<>(length);
        List<String> rationales = new ArrayList<>(length);

        // Example: for [CAMERA, LOCATION] with CAMERA held, CAMERA is marked GRANTED in the result
        // map and the request narrows to [LOCATION] with its rationale; the map still covers both,
        // so the final callback reports the original set.
        for (int i = 0; i < length; i++) {
            String permission = requestPermissions[i];

            if (hasPermission(context, permission)) {//已经有权限
                requests.putResult(permission, PackageManager.PERMISSION_GRANTED);
            } else {
                permissions.add(permission);
                rationales.add(requests.getRationales()[i]);
            }
        }

        // All permissions held: the caller is told at once and nothing is queued or prompted.
        if (permissions.size() == 0) {
            requests.notifyAllGranted();

            return null;
        } else {
            requests.setPermissions(permissions.toArray(new String[permissions.size()]));
            requests.setRationales(rationales.toArray(new String[rationales.size()]));

            return requests;
        }
    }

    /**
     * 获取一个待请求的Permission
     */
    public synchronized PermissionRequest nextPendingRequest(Context context) {
        PermissionRequest pendingRequest = null;
        PermissionRequest request;
        // Each request is removed before filtering, so one that is notified as fully granted is
        // discarded; the first still needing a prompt is returned already narrowed.
        while (pendingRequests != null && pendingRequests.size() > 0) {
            request = pendingRequests.get(0);
            pendingRequests.remove(0);

            if (null != (pendingRequest = filterRequest(context, request))) {//如果全部授权则会一直遍历
                break;
            }
        }

        if (pendingRequest == null) {//如果全部处理结束，则移除该标志位
            handlingPermission = false;
        }

        return pendingRequest;
    }

    public interface PermissionCallback {
        /***
         * 权限申请结果回调
         */
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
