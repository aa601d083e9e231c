/*
 * Captures the current activity as a JPEG in app-private storage and shows one feedback dialog
 * that reports the user's description, optionally with that screenshot, through CodeArgus.e. The
 * static dialog field allows only one dialog at a time; a second request is refused and its image
 * deleted. The submitted flag tells the dismiss listener whether the screenshot is still needed:
 * unless OK was pressed, the file is removed when the dialog closes.
 */
package com.dianping.argus.spider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dianping.argus.CodeArgus;
import com.dianping.argus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDialog {

    /**
     * Non-null while a dialog is open; cleared by the dismiss listener and by both button
     * handlers.
     */
    private static Dialog dialog = null;
    private static boolean submitted = false;

    /**
     * 保存当前的截屏
     *
     * @param context
     * @return 截屏对应存储保存文件的绝对路径
     */

    public static String saveScreenshot(Activity context) {
        // Stays empty on any failure, so callers get "" rather than an exception.
        String absolutePath = "";
        try {
            String screenshotDir = getScreenshotDir(context);

            if (TextUtils.isEmpty(screenshotDir)) {
                return "";
            }

            View rootView = context.getWindow().getDecorView().getRootView();
            // The drawing cache is enabled only long enough to read it into a bitmap, then
            // switched off again.
            rootView.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
            rootView.setDrawingCacheEnabled(false);

            // The millisecond time plus a random UUID keeps file names distinct even for two
            // captures in the same millisecond.
            File file = new File(screenshotDir, (System.currentTimeMillis() + UUID.randomUUID().toString()) + ".jpg");
            //图片文件不存在时去创建
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            //获取绝对路径
            absolutePath = file.getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return absolutePath;
    }

    /**
     * 获取截屏存放路径 files/***
     *
     * @param context
     * @return String 截屏图片存放路径
     */
    private static String getScreenshotDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static boolean showFeedbackDialog(Context context, final String tag, final String imagePath, final JSONObject pageInfo) {

        // A dialog is already open, so this request's screenshot is discarded and false tells the
        // caller nothing was shown.
        if (dialog != null) {
            deleteFile(imagePath);
            return false;
        }

        // Reset for this dialog so the dismiss listener deletes the image unless OK is pressed.
        submitted = false;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_feedback_layout, null);
        final EditText text = (EditText) view.findViewById(R.id.editText);
        View snapshotView = view.findViewById(R.id.snapshot);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        final Button okButton = (Button) view.findViewById(R.id.okButton);
        Button cancelButton = (Button) view.findViewById(R.id.cancelButton);

       text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // At least 10 characters are required; for example, with 4 typed the button stays
                // disabled and reads 还差6个字.
                if (text.length() >= 10) {
                    okButton.setEnabled(true);
                    okButton.setText("上报");
                } else {
                    okButton.setEnabled(false);
                    okButton.setText("还差" + (10 - text.length()) + "个字");
                }
            }
        });

        // Tapping the snapshot area toggles the checkbox that decides whether the screenshot is
        // sent.
        snapshotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = checkBox.isChecked();
                checkBox.setChecked(!checked);
            }
        });

        dialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setView(view).create();
        // Outside taps cannot close it, so the user must press OK or cancel; the back key still
        // dismisses it and so runs the cleanup listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!submitted) {
                    deleteFile(imagePath);
                }
                FeedbackDialog.dialog = null;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedbackText = text.getText().toString();
                // An unchecked box means the screenshot is deleted and the report goes out without
                // an image path.
                boolean isDelete = !checkBox.isChecked();
                //未勾选截屏时删除文件
                if (isDelete) {
                    deleteFile(imagePath);
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    if (pageInfo != null) jsonObject.put("pageInfo", pageInfo);
                    jsonObject.put("desc", feedbackText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set before dismissing so the dismiss listener keeps the file for the upload.
                submitted = true;
                if (!isDelete && !TextUtils.isEmpty(imagePath)) {
                    CodeArgus.e(tag, jsonObject.toString(), imagePath);
                } else {
                    CodeArgus.e(tag, jsonObject.toString());
                }
                dialog.dismiss();
                dialog = null;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the image at once; submitted stays false, so the dismiss listener tries
                // again and finds no file.
                deleteFile(imagePath);
                dialog.dismiss();
                dialog = null;
            }
        });
        dialog.show();
        return true;
    }

    private static void deleteFile(String imagePath) {
        File file = new File(imagePath);
        // A missing file is skipped, so deleting the same path twice does nothing the second time.
        if (file.exists()) {
            file.delete();
            if (CodeArgus.isDebug()) {
                Log.i("ContentValues", "[Argus] file: " + imagePath + " deleted.");
            }
        }
    }
}
