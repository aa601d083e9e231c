/*
 * Shows a chosen dish picture at full and thumbnail size, lets the user upload it or pick another
 * one, and closes the editing flow once the server returns a thumbnail link. The starting path
 * comes from the "selectedPicPath" extra. Choosing again runs the camera or the gallery, then a
 * crop into targetPath, and each step returns through onActivityResult, which updates
 * selectedPicPath and both previews. Confirming uploads selectedPicPath and binds the original
 * link. getThumbPic then fetches and binds the thumbnail link, broadcasts FINISH_EDIT_PHOTO and
 * finishes. The progress dialog in dlg stays up across both network calls.
 */
package com.dianping.luna.dish.order.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holy.imageupload.ImageUploader;
import com.dianping.holy.imageupload.UploadCallback;
import com.dianping.holy.imageupload.model.UploadResult;
import com.dianping.holy.imageupload.util.BitmapUtils;
import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.luna.R;
import com.dianping.luna.app.mvp.handler.MapiResponsePresenter;
import com.dianping.luna.app.mvp.model.RequestResult;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.utils.CameraUtils;
import com.dianping.luna.app.utils.TitansWebHelper;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.dish.order.bean.ODMThumbUrlResponse;
import com.dianping.luna.dish.order.view.widget.PicSelectorPopWin;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;

public class PhotoConfirmActivity extends LunaActivity implements View.OnClickListener {

    private View mFilterPanel;
    private ImageView mIvLarge;
    private ImageView mIvSmall;
    private View mTvDetailPic;
    private View mTvListPic;
    private View mBtnReselected;
    private View mBtnOk;
    private View mLlConfirm;
    /**
     * Crop output path, created once in onCreate, so every crop in this activity writes to the
     * same file and replaces the previous result.
     */
    private String targetPath;
    private PicSelectorPopWin selectPicturePopWin;
    /**
     * Path of the image the Ok button uploads. It starts as the intent extra, then moves to the
     * camera file, the resized gallery copy, or targetPath after a successful crop.
     */
    private String selectedPicPath = "";
    /**
     * Source last chosen in the picker (0 camera, 1 gallery), kept so that a cancelled crop can
     * reopen the same source.
     */
    private int selecedPosition = 0;
    /**
     * Dialog shown during upload. It is replaced on each showProgressDialog call and read by
     * dismissDialog.
     */
    private ProgressDialog dlg;
    private String thumnailpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When a patch is set in changeQuickRedirect and reports support for this method, the call
        // is routed to the patch and the body below is skipped. Every method and callback in this
        // class starts with the same guard.
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1640)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1640);
        } else {
            super.onCreate(savedInstanceState);
            super.setTitle("菜品图片");
            setContentView(R.layout.activity_photo_confirm);
            if (getIntent() != null) {
                // A missing "selectedPicPath" extra leaves a null path here, and the isEmpty check
                // below then decides whether the previews are loaded.
                selectedPicPath = getIntent().getExtras().getString("selectedPicPath");
            }
            mLlConfirm = findViewById(R.id.ll_confirm);
            mTvDetailPic = findViewById(R.id.tv_detail_pic);
            mTvListPic = findViewById(R.id.tv_list_pic);
            mBtnReselected = findViewById(R.id.btn_reselected);
            mBtnOk = findViewById(R.id.btn_ok);

            // Only these two buttons are wired to this listener, and onClick tells them apart by
            // view id.
            mBtnReselected.setOnClickListener(this);
            mBtnOk.setOnClickListener(this);

            mIvLarge = (ImageView) findViewById(R.id.iv_large);
            mIvSmall = (ImageView) findViewById(R.id.iv_small);

            // The large preview spans the screen minus 15dp of margin on each side, with a 4:3
            // ratio. For example, on a 1080px screen where 15dp is 45px, width is 990 and height
            // is 990 / 4 * 3 = 247 * 3 = 741, because the integer division truncates before the
            // multiply.
            int width = DisplayUtil.getScreenWidth(this) - DisplayUtil.dpToPx(this, 15.0F) * 2;
            int height = width / 4 * 3;

            ViewGroup.LayoutParams lp = mIvLarge.getLayoutParams();
            lp.height = height;
            lp.width = width;
            mIvLarge.setLayoutParams(lp);

            if (!TextUtils.isEmpty((CharSequence) selectedPicPath)) {
                com.dianping.luna.app.utils.ImageUtils.displayFileImage(selectedPicPath, mIvLarge);
                com.dianping.luna.app.utils.ImageUtils.displayFileImage(selectedPicPath, mIvSmall);
            }

            // Created once, before any crop can run, because both crop branches in
            // onActivityResult write to this path.
            targetPath = CameraUtils.createImageFilePath();
            selectPicturePopWin = new PicSelectorPopWin(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 1641)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 1641);
        } else if (view.getId() == R.id.btn_ok) {
            // The dialog is shown before the upload starts and stays up through getThumbPic. Only
            // the upload error, the thumbnail success and failure branches, and onDestroy dismiss
            // it.
            showProgressDialog();
            // the signed-in account's token goes with the upload
            ImageUploader.getInstance().upload(selectedPicPath, ServiceLocator.getInstance().getAccountService().getToken(), new UploadCallback() {
                @Override
                public void onProgress(long uploadedSize, long totalSize) {
                }

                @Override
                public void onSuccess(UploadResult result) {
                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1631)) {
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1631);
                    } else {
                        // The original link is bound before the thumbnail request, so it stays
                        // bound even if the thumbnail step later fails.
                        TitansWebHelper.bindWebContext(PhotoConfirmActivity.this, "merchant:picture", result.originalLink);
                        getThumbPic(result);
                    }
                }

                @Override
                public void onError(int statusCode, String errorMessage) {
                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[]{statusCode, errorMessage}, this, changeQuickRedirect, false, 1632)) {
                        PatchProxy.accessDispatchVoid(new Object[]{statusCode, errorMessage}, this, changeQuickRedirect, false, 1632);
                    } else {
                        dismissDialog();
                        Toast.makeText(PhotoConfirmActivity.this, "图片上传失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (view.getId() == R.id.btn_reselected) {
            // The confirm bar is hidden while the picker popup is open, and both picker callbacks
            // show it again.
            mLlConfirm.setVisibility(View.GONE);
            selectPicturePopWin.showPopup(this);
            selectPicturePopWin.setListener(new PicSelectorPopWin.PicSelectListener() {
                @Override
                public void onSourceSelected(int position) {
                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 1675)) {
                        PatchProxy.accessDispatchVoid(new Object[]{position}, this, changeQuickRedirect, false, 1675);
                    } else {
                        // Saved before launching the source so that a cancelled crop (request 103)
                        // can call startIntent again with the same choice.
                        selecedPosition = position;
                        startIntent(position);
                        // Shown again as soon as the source activity is launched, not when its
                        // result comes back.
                        mLlConfirm.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancel() {
                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1676)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1676);
                    } else {
                        mLlConfirm.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Maps a picker position to an image source: 0 launches the camera and 1 the gallery with
     * request code 104, which onActivityResult matches. Any other position does nothing.
     */
    private void startIntent(int position) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{position}, this, changeQuickRedirect, false, 1642)) {
            PatchProxy.accessDispatchVoid(new Object[]{position}, this, changeQuickRedirect, false, 1642);
        } else if (position == 0) {
            CameraUtils.captureImage(this);
        } else if (position == 1) {
            CameraUtils.pickImageFromGallery(this, 104);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 1643)) {
            PatchProxy.accessDispatchVoid(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 1643);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // Request 102 is handled as a camera capture. Its path is read with
            // getCapturedImagePath and, if not empty, becomes selectedPicPath and is sent to crop
            // with request 103 into targetPath. A cancelled capture matches none of the branches
            // below, so nothing changes.
            if (resultCode == RESULT_OK && requestCode == 102) {
                String path = CameraUtils.getCapturedImagePath(this, data);
                if (!TextUtils.isEmpty((CharSequence) path)) {
                    selectedPicPath = path;
                    CameraUtils.cropImage(this, selectedPicPath, targetPath, 103);
                }
            } else if (requestCode == 103) {
                // result of the crop step
                if (resultCode == RESULT_OK) {
                    File file = new File(targetPath);
                    // Only an existing crop file replaces selectedPicPath and the previews. The
                    // confirm bar is shown again either way.
                    if (file.exists()) {
                        selectedPicPath = targetPath;
                        com.dianping.luna.app.utils.ImageUtils.displayFileImage(targetPath, mIvLarge);
                        com.dianping.luna.app.utils.ImageUtils.displayFileImage(targetPath, mIvSmall);
                    }
                    mLlConfirm.setVisibility(View.VISIBLE);
                } else {
                    // A cancelled or failed crop reopens the last chosen source, so the user stays
                    // in the pick-and-crop loop until a crop succeeds or the source is cancelled.
                    startIntent(selecedPosition);
                }
            } else if (requestCode == 104
                    && data != null) {
                Uri selectedImageUri = data.getData();
                getContentResolver();
                String selectedFilePath = com.dianping.luna.app.utils.ImageUtils.getRealPathFromUri(this, selectedImageUri);
                if (!TextUtils.isEmpty(selectedFilePath)) {
                    // The gallery image is decoded within 1400x1400 and saved as a new file.
                    // selectedPicPath then points at that copy, not at the gallery file, once the
                    // copy passes the size check.
                    Bitmap bitmap = BitmapUtils.decodeBitmap(selectedFilePath, 1400, 1400, 0);
                    if (bitmap != null) {
                        String savedPath = CameraUtils.saveBitmap(bitmap);
                        // A copy smaller than 400 by 300 is rejected with a toast and is not
                        // cropped. selectedPicPath then keeps its earlier value and the confirm
                        // bar returns.
                        if (com.dianping.luna.app.utils.ImageUtils.isImageSizeAtLeast(savedPath, 400, 300)) {
                            selectedPicPath = savedPath;
                            CameraUtils.cropImage(this, selectedPicPath, targetPath, 103);
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.pic_min_dimen) + "400*300", Toast.LENGTH_SHORT).show();
                            mLlConfirm.setVisibility(View.VISIBLE);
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

    /**
     * Asks the server for a thumbnail of the uploaded picture, sending the original link as
     * pictureUrl. Caching is disabled, so each call reaches the network, and the reply is parsed
     * by ODMThumbUrlResponse.archiveCreator.
     */
    private void getThumbPic(UploadResult result) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1644)) {
            PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1644);
        } else {
            Uri.Builder builder = Uri.parse("http://api.example/orderdish/getthumbpic.odm").buildUpon();
            builder.appendQueryParameter("pictureUrl", result.originalLink);

            MapiRequest request;
            request = MapiRequestFactory.create(builder.toString(), CacheType.DISABLED, ODMThumbUrlResponse.archiveCreator);

            ServiceLocator.getInstance().getMapiService().exec(request, new MapiResponsePresenter(new ResultListener() {
                @Override
                public void onResult(RequestResult result) {
                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 1629)) {
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 1629);
                    } else {
                        // The dialog is dismissed on SUCCESS and FAILED only. A success without a
                        // response body still shows the failure toast and keeps the activity open.
                        switch (result.getStatus()) {
                            case SUCCESS:
                                dismissDialog();
                                if (result.response != null) {
                                    String wmUrl = ((ODMThumbUrlResponse) result.response).content.thumbUrl;
                                    TitansWebHelper.bindWebContext(PhotoConfirmActivity.this, "merchant:thumb", wmUrl);
                                    Toast.makeText(PhotoConfirmActivity.this, "图片上传成功", Toast.LENGTH_SHORT).show();
                                    // PhotoEditActivity listens for this action and finishes
                                    // itself, so both screens of the flow close together.
                                    sendBroadcast(new Intent("com.dianping.luna.FINISH_EDIT_PHOTO"));
                                    finish();
                                } else {
                                    Toast.makeText(PhotoConfirmActivity.this, "图片上传失败,请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case FAILED:
                                dismissDialog();
                                Toast.makeText(PhotoConfirmActivity.this, "图片上传失败,请稍后重试", Toast.LENGTH_SHORT).show();
                                break;
                            // Any other status leaves the dialog showing and the activity open.
                            default:
                                break;
                        }
                    }
                }
            }));
        }
    }

    @Override
    public void showProgressDialog() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1645)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1645);
        } else {
            // A new dialog is built on every call and stored in dlg so dismissDialog can find it.
            dlg = new ProgressDialog(this);
            // Only outside touches are blocked; the back key can still cancel it, since
            // cancelability is left at its default.
            dlg.setCanceledOnTouchOutside(false);
            dlg.setMessage("图片上传中...");
            dlg.show();
        }
    }

    @Override
    public void dismissDialog() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1646)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1646);
        } else if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1647)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1647);
        } else {
            // The dialog is closed before the window goes away, and the shared uploader is asked
            // to cancel so no upload keeps running for a destroyed screen.
            dismissDialog();
            ImageUploader.getInstance().cancel();
            super.onDestroy();
        }
    }

    /**
     * Stays null unless a patch is installed, in which case each method's guard routes calls to
     * the patch.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
