/*
 * Runs the camera request through PermissionChecker and PermissionActivity twice, first denied and
 * then granted, and checks the callback hears each answer in order. ask makes the request and
 * catches the intent the checker starts. It builds that activity, reads which permission it asked
 * the platform for and hands back the chosen result. Each round must end with the screen finishing
 * and the checker no longer handling a permission, so the second round starts from the same state
 * as the first.
 */
package com.dianping.holybase.permission;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void aCameraRequestIsDeniedThenGranted() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> answers = new ArrayList<Integer>();
        // The callback checks the permission array and records only the first grant result, so
        // answers gains one entry per finished request.
        PermissionChecker.PermissionCallback callback = (requestCode, permissions, grantResults) -> {
            assertArrayEquals(new String[]{Manifest.permission.CAMERA}, permissions);
            answers.add(grantResults[0]);
        };

        ask(app, callback, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList(PackageManager.PERMISSION_DENIED), answers);

        ask(app, callback, PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED), answers);
    }

    /** Asks for the camera through PermissionChecker; the platform answers with result. */
    private static void ask(Application app, PermissionChecker.PermissionCallback callback, int result) {
        // The rationale array pairs one for one with the permission array; 3 is the request code
        // passed to the checker.
        PermissionChecker.getInstance().requestPermissions(app, 3, new String[]{Manifest.permission.CAMERA},
                new String[]{"拍摄菜品照片需要相机"}, callback);
        // The checker starts its screen from the application, so the intent is read from the
        // application's shadow.
        Intent handle = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), app.getPackageManager().resolveActivity(handle, 0).activityInfo.name);
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, handle).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // For a grant the shadow application also holds the permission, so any later check of the
        // platform agrees with the result passed in next.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }

        // Delivered by hand, as the platform would after its dialog, using the request code the
        // screen itself chose.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
        assertTrue(screen.isFinishing());
        assertFalse(PermissionChecker.getInstance().isHandlingPermission());
    }
}
