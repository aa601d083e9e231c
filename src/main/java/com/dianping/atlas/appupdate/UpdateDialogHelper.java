/*
 * showUpdateDialog asks UpdateManager whether an offer exists and whether it is forced, and picks
 * one of two dialog ids. It then either routes that id through the activity's managed dialogs or
 * builds the dialog at once. createDialog turns an id into the dialog and reads every text from
 * UpdateInfo at build time.
 */
package com.dianping.atlas.appupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.luna.app.service.UpdateInfo;

/**
 * The dialog that offers the new version the app config names (UpdateInfo): its title, notes and
 * button come from the config. "Update" opens the download url; an update the running version must
 * take cannot be put off, and leaves the screen once the download is opened.
 */
public class UpdateDialogHelper {
    /** Ids of the update dialogs among an activity's managed dialogs. */
    public static final int DIALOG_UPDATE = 0x7570d1;
    public static final int DIALOG_FORCE_UPDATE = 0x7570d2;

    /**
     * Shows the update dialog when a new version is offered. Managed: as one of the activity's
     * managed dialogs (Activity.showDialog; its onCreateDialog hands the id to createDialog), so
     * that it comes back when the activity is made anew; else shown at once.
     */
    @SuppressWarnings("deprecation")
    public static void showUpdateDialog(Activity activity, boolean managed) {
        // A finishing activity can no longer show a dialog, so nothing is done.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        UpdateManager manager = UpdateManager.getInstance(activity);
        if (!manager.hasNewVersion()) {
            return;
        }
        // The forced case gets its own id, so the activity keeps the two dialogs apart.
        int id = manager.mustUpdate() ? DIALOG_FORCE_UPDATE : DIALOG_UPDATE;
        if (managed) {
            activity.showDialog(id);
        } else {
            createDialog(activity, id).show();
        }
    }

    /**
     * The update dialog of the given id, or null for ids that are not the update dialogs'.
     */
    public static Dialog createDialog(final Activity activity, int id) {
        // Any other id returns null, so an activity's onCreateDialog can pass every id here and
        // fall back to its own dialogs when the answer is null.
        if (id != DIALOG_UPDATE && id != DIALOG_FORCE_UPDATE) {
            return null;
        }
        final boolean force = id == DIALOG_FORCE_UPDATE;
        // With no title configured and versionName "2.3", the title is the default text, a space,
        // then "2.3"; with no versionName it is the default text alone.
        String title = !TextUtils.isEmpty(UpdateInfo.versionTitle) ? UpdateInfo.versionTitle
                : "发现新版本" + (UpdateInfo.versionName != null ? " " + UpdateInfo.versionName : "");
        String button = !TextUtils.isEmpty(UpdateInfo.updatePopButtonName) ? UpdateInfo.updatePopButtonName : "立即更新";
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(UpdateInfo.versionNote)
                .setCancelable(!force)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UpdateInfo.updateUrl)));
                        // Only the forced dialog finishes the activity; the optional one leaves
                        // the screen in place.
                        if (force) {
                            activity.finish();
                        }
                    }
                });
        if (!force) {
            // A null listener means this button only dismisses the dialog.
            builder.setNegativeButton("以后再说", null);
        }
        return builder.create();
    }
}
