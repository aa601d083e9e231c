/*
 * Shows a panel at the bottom of the screen with camera, gallery and cancel buttons, and reports
 * the user's choice to a registered PicSelectListener. The constructor inflates the content view
 * once and wires all three buttons to this object's onClick. showPopup wraps that view in a new
 * PopupWindow kept in popWindow, and hidePopup dismisses it and drops the reference. onClick maps
 * the pressed button to onSourceSelected(0), onSourceSelected(1) or onCancel, then hides the
 * panel. Call setListener before the buttons are used: while listener is null, each click is
 * ignored and the panel stays open.
 */
package com.dianping.luna.dish.order.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dianping.luna.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 图片来源选择器，照相/相册
 *
 */
public class PicSelectorPopWin extends PopupWindow implements View.OnClickListener {
	public static ChangeQuickRedirect changeQuickRedirect;
    

    /**
     * 回调接口
     */
    public interface PicSelectListener {
        /**
         * Receives 0 from the camera button and 1 from the gallery button, as sent by onClick.
         */
        void onSourceSelected(int source);//选中了图片来源

        void onCancel();//取消选择
    }

    private PicSelectListener listener;
    private View contentView;
    private Button btnCamera;
    private Button btnGallery;
    private Button btnCancel;

    /**
     * The separate window that actually displays contentView. showPopup sets it and hidePopup
     * resets it to null, so it is null whenever the panel has been hidden.
     */
    private PopupWindow popWindow;

    @SuppressWarnings("deprecation")
	public PicSelectorPopWin(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_pic_selector_popwin, null);
        btnCamera = (Button) contentView.findViewById(R.id.btn_camera);
        btnGallery = (Button) contentView.findViewById(R.id.btn_gallery);
        btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);

        btnCamera.setOnClickListener(this);
        btnGallery.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
	public void showPopup(Activity activity) {
        // If a redirect is installed and PatchProxy accepts this call, the call is forwarded there
        // and the local body below is skipped. The same guard opens every method in these files.
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 1600)){
            PatchProxy.accessDispatchVoid(new Object[]{activity}, this, changeQuickRedirect, false, 1600);
        }else{
            // The window is full width and only as tall as the inflated layout. It is anchored at
            // the bottom centre of the activity's decor view with no offset.
            popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(0000000000));
            popWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
            // Focus and outside-touch settings change after showAtLocation, so update() is called
            // to apply them to the window already on screen.
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(true);
            popWindow.update();	
        }
    }

    public void hidePopup() {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1601)){
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1601);
        }else{
            // The isShowing check and the nulling together make repeated calls harmless: a second
            // call finds popWindow null and does nothing.
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
                popWindow = null;
            }
        }
    }


    @Override
    public void onClick(View view) {
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 1602)){
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 1602);
        }else{
            switch (view.getId()) {
                case R.id.btn_camera:
                    // With no listener the click is dropped and hidePopup is never reached, so the
                    // panel stays visible.
                    if (listener != null) {
                        listener.onSourceSelected(0);
                        hidePopup();
                    }
                    break;
                case R.id.btn_gallery:
                    if (listener != null) {
                        listener.onSourceSelected(1);
                        hidePopup();
                    }
                    break;
                case R.id.btn_cancel:
                    if (listener != null) {
                        listener.onCancel();
                        hidePopup();
                    }
                    break;
            }	
	}
    }

    public void setListener(PicSelectListener listener) {
        this.listener = listener;
    }
}
