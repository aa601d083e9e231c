/*
 * Gives fragments the same progress, captcha, toast and dialog helpers as the base activity. Here
 * they are bound to the fragment's context and to the fragment manager that hosts it. The progress
 * dialog is built in onViewCreated, so showProgress may only be called once the view exists, and a
 * fresh dialog is built each time the view is created again. Captcha codes flow through the
 * fragment kept in mCaptchaFragment: showCaptchaDialogFragment adds it and getCaptchaObservable
 * exposes its stream.
 */
package com.meituan.epassport.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meituan.epassport.R;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.dialog.CaptchaDialogFragment;
import com.meituan.epassport.dialog.SimpleDialogFragment;
import com.meituan.epassport.util.AppUtils;
import com.meituan.epassport.util.ToastUtils;

import rx.Observable;

public class BaseFragment extends Fragment {

    /**
     * Set in initDialog from onViewCreated; null before the first view is created.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Newest captcha dialog; null until showCaptchaDialogFragment runs.
     */
    private CaptchaDialogFragment mCaptchaFragment;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Building the dialog here means the fragment is already attached, so getContext is
        // available; a recreated view replaces the previous dialog.
        initDialog();
    }

    public synchronized void showProgress(boolean isVisible) {
        // Acts only when the requested state differs from the current one, so repeated calls with
        // the same flag do nothing.
        if (isVisible && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        } else if (!isVisible && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public Observable<String> getCaptchaObservable() {
        // Before any captcha dialog was shown this is an empty Observable that completes without
        // emitting a code.
        return mCaptchaFragment == null ? Observable.empty() : mCaptchaFragment.captchaObservable();
    }

    public void showCaptchaDialogFragment(int messageServiceType, int messageType, String identity) {
        mCaptchaFragment = CaptchaDialogFragment.getInstance(messageServiceType, messageType, identity);
        // getFragmentManager is the manager holding this fragment, so the captcha dialog is added
        // beside it rather than as a child. commitAllowingStateLoss avoids the exception commit
        // throws after state was saved.
        getFragmentManager()
                .beginTransaction()
                .add(mCaptchaFragment, "captcha")
                .commitAllowingStateLoss();
    }


    /*
    提示用户尚未绑定手机号，无法通过手机找回密码
     */
    public void showPhoneNoBindDialog() {
        // Two layouts: with a service phone the user can cancel or dial it; otherwise a single
        // button only closes the dialog.
        if (AccountGlobal.INSTANCE.isServicePhone()) {
            final String phoneNumber = AccountGlobal.INSTANCE.getAccountParams().getBizServicePhone();
            new SimpleDialogFragment.Builder()
                    .setTitle("尚未绑定手机号")
                    .setContent("如需找回密码请致电商服")
                    .setLeftBtnText("取消")
                    .setRightBtnText("拨打电话")
                    .setListener(new SimpleDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onLeftClick(View v, DialogFragment dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick(View v, DialogFragment dialog) {
                            // ACTION_DIAL only pre-fills the dialer; the user still starts the
                            // call.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + phoneNumber);
                            intent.setData(data);
                            v.getContext().startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .build().show(getFragmentManager(), "showErrorDialog");
        } else {
            new SimpleDialogFragment.Builder()
                    .setTitle("尚未绑定手机号")
                    .setContent("尚未绑定手机号,暂时无法找回密码")
                    .setRightBtnText("我知道了")
                    .setListener(new SimpleDialogFragment.OnButtonClickListener() {
                        // The left button has no text in this variant, so its handler does
                        // nothing.
                        @Override
                        public void onLeftClick(View v, DialogFragment dialog) {
                        }

                        @Override
                        public void onRightClick(View v, DialogFragment dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build().show(getFragmentManager(), "showErrorDialog");
        }
    }

    public void showErrorDialog(final String errorMessage, int format) {
        // When a service phone exists, the text comes from the format resource with the phone
        // number inserted, and errorMessage is ignored. For example, a resource text holding one
        // %s gets the number in its place. Otherwise errorMessage is shown as given.
        if (AccountGlobal.INSTANCE.isServicePhone()) {
            final String phoneNumber = AccountGlobal.INSTANCE.getAccountParams().getBizServicePhone();
            new SimpleDialogFragment.Builder()
                    .setTitle(getString(R.string.account_has_locked))
                    .setContent(String.format(getString(format), phoneNumber))
                    .setLeftBtnText("取消")
                    .setRightBtnText("拨打电话")
                    .setListener(new SimpleDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onLeftClick(View v, DialogFragment dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick(View v, DialogFragment dialog) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + phoneNumber);
                            intent.setData(data);
                            v.getContext().startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .build().show(getFragmentManager(), "showErrorDialog");
        } else {
            new SimpleDialogFragment.Builder()
                    .setTitle(getString(R.string.account_has_locked))
                    .setContent(errorMessage)
                    .setRightBtnText("我知道了")
                    .setListener(new SimpleDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onLeftClick(View v, DialogFragment dialog) {
                        }

                        @Override
                        public void onRightClick(View v, DialogFragment dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build().show(getFragmentManager(), "showErrorDialog");
        }

    }

    private void initDialog() {
        // Uses the attached context. Back dismisses the dialog; touches outside do not.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.biz_dialog_loading));
    }

    public void showToast(int resId) {
        // Uses the context the fragment is currently attached to.
        ToastUtils.show(getContext(), getString(resId));
    }

    public void showToast(String message) {
        ToastUtils.show(getContext(), message);
    }

    public boolean isConnected() {
        // True only when an active network reports connected.
        return AppUtils.isNetworkAvailable(getContext());
    }
}
