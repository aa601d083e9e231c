/*
 * Runs a loop between the platform's permission dialog and PermissionChecker's queue. onCreate
 * asks for the first pending request; each answer is stored on that request and announced, then
 * askNext takes the next one. The activity finishes when the queue returns null. The request field
 * holds the one being asked, so only one dialog is open at a time.
 */
package com.dianping.holybase.permission;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Answers luna://handlepermission, which PermissionChecker opens for the requests it queues: asks
 * the platform for each pending request's permissions in turn, hands the answer to the request and
 * closes once none is left. It shows nothing of its own.
 */
public class PermissionActivity extends Activity {
    private static final int REQUEST_CODE = 1;

    private PermissionRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        askNext();
    }

    private void askNext() {
        request = PermissionChecker.getInstance().nextPendingRequest(this);
        if (request == null) {
            finish();
        } else {
            ActivityCompat.requestPermissions(this, request.getPermissions(), REQUEST_CODE);
        }
    }

    /**
     * A permission the answer leaves out (the dialog was dismissed) stays denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (request == null) {
            return;
        }
        // Stops at the shorter of the two arrays, so unequal lengths cannot index past either one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            request.putResult(permissions[i], grantResults[i]);
        }
        // The request hears its answer before the next one is asked for.
        request.notifyResult();
        askNext();
    }
}
