/*
 * Shows a dish's current picture from the "picture" parameter, or an upload prompt when there is
 * none, and lets the user take or pick a new one. A new image goes through the camera or the
 * gallery, a size check and a crop into targetPath, all driven by onActivityResult. A successful
 * crop opens the "photoeditconfirm" screen with that path as the "selectedPicPath" extra. This
 * activity stays in the back stack and finishes when the FINISH_EDIT_PHOTO broadcast arrives. The
 * receiver that handles it is registered in onCreate and unregistered in onDestroy.
 */
package com.dianping.luna.dish.order.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.holy.imageupload.util.BitmapUtils;
import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.utils.CameraUtils;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.dish.order.view.widget.PicSelectorPopWin;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoEditActivity extends LunaActivity implements View.OnClickListener {

    private View mFilterPanel;
    private ImageView mIvLarge;
    private ImageView mIvSmall;
    private PicSelectorPopWin selectPicturePopupWindow;
    /**
     * Last picker choice (0 camera, 1 gallery), reused to restart the source when a crop is
     * cancelled.
     */
    private int selecedPosition = 0;
    /**
     * Crop output file, created once in onCreate and passed to the confirm screen after every
     * successful crop.
     */
    private String targetPath;
    /**
     * Set by the camera and gallery branches. onResume only forces the change button visible while
     * this is still empty.
     */
    private String selectedPicPath = "";
    private Button mBtnChangeImage;
    private TextView mTvEditDefault;
    /**
     * Finishes this screen when the confirm screen reports a finished upload. The action string
     * must match the one PhotoConfirmActivity broadcasts.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // When a patch is set in changeQuickRedirect and supports this method, the call goes
            // to the patch instead of the body; every method here uses the same guard.
            if (changeQuickRedirect != null
                    && PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, 1649)) {
                PatchProxy.accessDispatchVoid(new Object[]{context, intent}, this, changeQuickRedirect, false, 1649);
            } else if ("com.dianping.luna.FINISH_EDIT_PHOTO".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1715)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1715);
        } else {
            super.onCreate(savedInstanceState);
            super.setTitle("菜品图片");
            setContentView(R.layout.activity_photo_edit);
            mBtnChangeImage = (Button) findViewById(R.id.btn_changeImage);

            mIvLarge = (ImageView) findViewById(R.id.iv_large);
            mIvSmall = (ImageView) findViewById(R.id.iv_small);
            mTvEditDefault = (TextView) findViewById(R.id.tv_edit_default);

            mBtnChangeImage.setOnClickListener(this);
            selectPicturePopupWindow = new PicSelectorPopWin(this);

            if (getIntent() != null) {
                String picUrl = getStringParam("picture");
                if (!TextUtils.isEmpty((CharSequence) picUrl)) {

                    // The size is set only when an existing picture is shown. It spans the screen
                    // minus two 15dp margins, at 4:3, with integer division before the multiply.
                    int width = DisplayUtil.getScreenWidth(this) - DisplayUtil.dpToPx(this, 15.0F) * 2;
                    int height = width / 4 * 3;

                    ViewGroup.LayoutParams lp = mIvLarge.getLayoutParams();
                    lp.height = height;
                    lp.width = width;
                    mIvLarge.setLayoutParams(lp);

                    // A failed load shows the icon_load_fail drawable instead of leaving the view
                    // empty.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.icon_load_fail).build();
                    ImageLoader.getInstance().displayImage(picUrl, mIvLarge, options);
                    // The button reads "change" for an existing picture and "upload" otherwise,
                    // and the default hint is hidden only in the first case.
                    mBtnChangeImage.setText("更换图片");
                    mTvEditDefault.setVisibility(View.GONE);
                } else {
                    mBtnChangeImage.setText("上传图片");
                }
            }
            targetPath = CameraUtils.createImageFilePath();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dianping.luna.FINISH_EDIT_PHOTO");
            // Registered here and unregistered in onDestroy, so the pair must stay matched if
            // either method changes.
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void onClick(View view) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 1716)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 1716);
        } else if (view.getId() == R.id.btn_changeImage) {
            // The change button is hidden while the picker popup is open, and both picker
            // callbacks show it again.
            mBtnChangeImage.setVisibility(View.GONE);
            selectPicturePopupWindow.showPopup(this);
            selectPicturePopupWindow.setListener(new PicSelectorPopWin.PicSelectListener() {
                @Override
                public void onSourceSelected(int position) {
                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 1623)) {
                        PatchProxy.accessDispatchVoid(new Object[]{position}, this, changeQuickRedirect, false, 1623);
                    } else {
                        selecedPosition = position;
                        startIntent(position);
                        mBtnChangeImage.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancel() {
                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1624)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1624);
                    } else {
                        mBtnChangeImage.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Position 0 launches the camera and 1 launches the gallery with request code 104, which
     * onActivityResult matches. Other positions do nothing.
     */
    private void startIntent(int position) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 1717)) {
            PatchProxy.accessDispatchVoid(new Object[]{position}, this, changeQuickRedirect, false, 1717);
        } else if (position == 0) {
            CameraUtils.captureImage(this);
        } else if (position == 1) {
            CameraUtils.pickImageFromGallery(this, 104);
        }
    }

    @Override
    protected void onResume() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1718)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1718);
        } else {
            super.onResume();
            // Brings the button back on return from another screen, but only until a camera or
            // gallery path has been stored.
            if (TextUtils.isEmpty((CharSequence) selectedPicPath)) {
                mBtnChangeImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 1719)) {
            PatchProxy.accessDispatchVoid(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 1719);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // Request 102 is treated as a camera capture. The path is stored even when empty, and
            // only a non-empty path is sent to crop with request 103.
            if (resultCode == RESULT_OK && requestCode == 102) {
                String[] paths = {CameraUtils.getCapturedImagePath(this, data)};
                selectedPicPath = paths[0];
                if (!TextUtils.isEmpty((CharSequence) selectedPicPath)) {
                    CameraUtils.cropImage(this, selectedPicPath, targetPath, 103);
                }
            } else if (requestCode == 103) {
                // result of the crop step
                if (resultCode == RESULT_OK) {
                    // The crop result is handed to the confirm screen by path. The new file at
                    // targetPath is not displayed here.
                    Intent intent = new AppUrl.IntentUrlBuilder("photoeditconfirm").build();
                    intent.putExtra("selectedPicPath", targetPath);
                    startActivity(intent);
                } else {
                    // A cancelled crop reopens the last chosen source and restores the change
                    // button.
                    startIntent(selecedPosition);
                    mBtnChangeImage.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 104
                    && data != null) {
                Uri selectedImageUri = data.getData();
                getContentResolver();
                String selectedFilePath = com.dianping.luna.app.utils.ImageUtils.getRealPathFromUri(this, selectedImageUri);


                if (!TextUtils.isEmpty(selectedFilePath)) {
                    // The gallery image is decoded within 1400x1400 and saved as a new file, so
                    // later steps work on that copy rather than on the gallery file.
                    Bitmap bitmap = BitmapUtils.decodeBitmap(selectedFilePath, 1400, 1400, 0);
                    if (bitmap != null) {
                        // Stored before the size check, so an undersized copy still becomes
                        // selectedPicPath and keeps onResume from forcing the button visible.
                        selectedPicPath = CameraUtils.saveBitmap(bitmap);
                        // Copies smaller than 400 by 300 are not cropped; a toast states the
                        // minimum and the button returns.
                        if (com.dianping.luna.app.utils.ImageUtils.isImageSizeAtLeast(selectedPicPath, 400, 300)) {
                            CameraUtils.cropImage(this, selectedPicPath, targetPath, 103);
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.pic_min_dimen) + "400*300", Toast.LENGTH_SHORT).show();
                            mBtnChangeImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A null decode is reported as low memory, using the application context
                        // for the toast.
                        Toast.makeText(HolyApplication.instance().getApplicationContext(), "内存不足,请清理内存后重试", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1720)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1720);
        } else {
            // Pairs with the registration in onCreate, so the receiver does not outlive the
            // activity.
            unregisterReceiver(mReceiver);
            super.onDestroy();
        }
    }

    /**
     * Null unless a patch is installed; each method checks it before running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
