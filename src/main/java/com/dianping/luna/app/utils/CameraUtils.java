/*
 * Saves bitmaps as JPEG files and builds intents for cropping, picking from the gallery and taking
 * photos, with new files named by time stamp under DCIM/Camera on external storage. captureImage
 * stores its output path in preferences under "tempPicPath" before it launches the camera with
 * request code 102. getCapturedImagePath reads that key back when the result arrives and falls
 * back to the result intent. Picking and capturing first ask for permissions through
 * PermissionChecker and start the activity only from the permission callback. Each method can be
 * redirected through PatchProxy while changeQuickRedirect is set.
 */
package com.dianping.luna.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dianping.holybase.permission.PermissionChecker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Computed once when the class loads. The trailing slash makes it usable directly as a folder
     * path.
     */
    private static String cameraDir = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/";

    /**
     * Writes the bitmap as JPEG at quality 80 to a fresh path from createImageFilePath and returns
     * that path. A failed write is only logged, so the returned path can name a missing or partly
     * written file.
     */
    public static String saveBitmap(Bitmap bmp) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{bmp}, null,
                changeQuickRedirect, true, 331)) {
            return (String) PatchProxy.accessDispatch(new Object[]{bmp}, null,
                    changeQuickRedirect, true, 331);
        }
        File f = new File(createImageFilePath());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return f.toString();
    }

    /**
     * Starts the activity that handles the camera crop action on tempImage with a 4:3 aspect
     * ratio, asking it to write a JPEG to tempImageCrop. The result comes back to the caller under
     * requestCodeCrop. An empty tempImage returns without starting anything.
     */
    public static void cropImage(Activity act, String tempImage, String tempImageCrop, int requestCodeCrop) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{act, tempImage, tempImageCrop, requestCodeCrop}, null,
                changeQuickRedirect, true, 332)) {
            PatchProxy.accessDispatchVoid(new Object[]{act, tempImage, tempImageCrop, requestCodeCrop},
                    null, changeQuickRedirect, true, 332);
            return;
        }
        if (TextUtils.isEmpty(tempImage)) {
            return;
        }
        Uri imageUri = Uri.fromFile(new File(tempImage));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempImageCrop)));
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        act.startActivityForResult(intent, requestCodeCrop);
    }

    /**
     * Asks for storage write permission, then opens a content picker for any image type. The
     * chosen image returns to the activity under requestCode, and ImageUtils.getPathFromIntent can
     * turn that intent into a path.
     */
    public static void pickImageFromGallery(Activity act, int requestCode) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{act, requestCode}, null,
                changeQuickRedirect, true, 333)) {
            PatchProxy.accessDispatchVoid(new Object[]{act, requestCode},
                    null, changeQuickRedirect, true, 333);
            return;
        }
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String[] tips = {""};
        PermissionChecker.getInstance().requestPermissions(act, 0, permissions, tips, new PermissionChecker.PermissionCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPermissionResult(int permissionRequestCode, String[] permissions, int[] grantResults) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{permissionRequestCode, permissions, grantResults}, this,
                        changeQuickRedirect, false, 325)) {
                    PatchProxy.accessDispatchVoid(new Object[]{permissionRequestCode, permissions, grantResults},
                            this, changeQuickRedirect, false, 325);
                    return;
                }
                // Only the first result is read because a single permission was requested. A
                // denial starts nothing.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    act.startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    public static void captureImage(final Activity act) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{act}, null,
                changeQuickRedirect, true, 334)) {
            PatchProxy.accessDispatchVoid(new Object[]{act}, null,
                    changeQuickRedirect, true, 334);
            return;
        }
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String[] tips = {"", ""};
        PermissionChecker.getInstance().requestPermissions(act, 0, permissions, tips, new PermissionChecker.PermissionCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{requestCode, permissions, grantResults}, this,
                        changeQuickRedirect, false, 375)) {
                    PatchProxy.accessDispatchVoid(new Object[]{requestCode, permissions, grantResults},
                            this, changeQuickRedirect, false, 375);
                    return;
                }
                // Both requested permissions must be granted. A partial grant starts no camera.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    final String fileName = createImageFilePath();
                    // The path is saved to preferences before the camera starts, so it is still
                    // available after this activity is recreated while the camera app is in front.
                    PreferenceUtils.putString(act, "tempPicPath", fileName);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    // Callers must match request code 102 in onActivityResult before they call
                    // getCapturedImagePath.
                    act.startActivityForResult(intent, 102);
                }
            }
        });
    }

    /**
     * Get captured image path.
     */
    public static String getCapturedImagePath(Context ctx, Intent data) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{ctx, data}, null,
                changeQuickRedirect, true, 335)) {
            return (String) PatchProxy.accessDispatch(new Object[]{ctx, data},
                    null, changeQuickRedirect, true, 335);
        }
        // The saved path is used when its file exists. An unset key, or a file that no longer
        // exists, falls back to the URI in the result intent. The key is not cleared here, so a
        // later call returns the same saved path while its file remains.
        String path = PreferenceUtils.getString(ctx, "tempPicPath", null);
        if (!TextUtils.isEmpty(path)) {
            if (!new File(path).exists()) {
                path = ImageUtils.getPathFromIntent(ctx, data);
            }
        } else {
            path = ImageUtils.getPathFromIntent(ctx, data);
        }
        return path;
    }

    /**
     * Returns a path named by a 14-digit local time stamp plus ".jpg", so two calls within the
     * same second return the same path.
     */
    public static String createImageFilePath() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, null,
                changeQuickRedirect, true, 336)) {
            return (String) PatchProxy.accessDispatch(new Object[]{},
                    null, changeQuickRedirect, true, 336);
        }
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        final String fileName = dateFormat.format(new Date()) + ".jpg";

        File file = new File(cameraDir);
        // Creates the camera folder on first use. The mkdirs result is not checked, so a folder
        // that cannot be created only shows up later, when the file is written.
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(cameraDir, fileName).toString();
    }
}
