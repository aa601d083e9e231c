/*
 * Starts the photo selection screen for a result, using an intent built by IntentUrlBuilder from
 * "photoselect" with a maxNum parameter and, when given, the paths already chosen; the
 * three-argument form uses request code 1000.
 */
package com.dianping.luna.app.utils;

import android.app.Activity;
import android.content.Intent;

import com.dianping.holybase.util2.AppUrl.IntentUrlBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 打开图片选择页面
 */

public class PhotoSelector {
    /**
     * When set, each method's call may be dispatched through PatchProxy instead of running its
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static void openPhotoSelector(Activity activity, int maxNum, String[] selectedPhotoPathsArray) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, maxNum, selectedPhotoPathsArray}, null, changeQuickRedirect, true, 398)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, maxNum, selectedPhotoPathsArray}, null, changeQuickRedirect, true, 398);
            return;
        }
        // The calling activity's onActivityResult must look for request code 1000 to receive the
        // selection.
        openPhotoSelector(activity, maxNum, selectedPhotoPathsArray, 1000);
    }

    public static void openPhotoSelector(Activity activity, int maxNum, String[] selectedPhotoPathsArray, int requestCode) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, maxNum, selectedPhotoPathsArray, requestCode}, null, changeQuickRedirect, true, 399)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, maxNum, selectedPhotoPathsArray, requestCode}, null, changeQuickRedirect, true, 399);
            return;
        }
        // maxNum is sent as a string parameter; nothing checks its range here, so 0 or negative
        // values pass through unchanged.
        Intent intent = new IntentUrlBuilder("photoselect").appendParam("maxNum", String.valueOf(maxNum)).build();
        // A null or empty array adds no selectedphotos extra, so the selector gets the same intent
        // as when nothing was chosen.
        if (selectedPhotoPathsArray != null && selectedPhotoPathsArray.length > 0)
            intent.putExtra("selectedphotos", selectedPhotoPathsArray);
        activity.startActivityForResult(intent, requestCode);
    }
}
