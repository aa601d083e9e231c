/*
 * A deprecated FrameLayout that implements BaseView, so a presenter can drive loading, toasts, the
 * network check, the captcha prompt and account alerts through the view itself. Each constructor
 * builds one indeterminate ProgressDialog. When the context is a FragmentActivity, it also keeps
 * that activity's support FragmentManager, and every dialog method silently does nothing without
 * it. For a captcha, showCaptchaDialogFragment adds a CaptchaDialogFragment and remembers it, and
 * getCaptchaObservable then exposes that fragment's one-shot result stream. Both alert methods
 * branch on whether AccountGlobal holds a service phone: with one they offer a dial button,
 * without one only an acknowledge button.
 */
package com.meituan.epassport.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.epassport.R;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.dialog.CaptchaDialogFragment;
import com.meituan.epassport.dialog.SimpleDialogFragment;
import com.meituan.epassport.util.AppUtils;
import com.meituan.epassport.util.ToastUtils;

import rx.Observable;

@Deprecated
public class BaseFrameLayout extends FrameLayout implements BaseView {
    /**
     * Created in every constructor by initDialog, so showProgress can use it without a null check.
     */
    private ProgressDialog mProgressDialog;
    private CaptchaDialogFragment mCaptchaFragment;
    /**
     * Stays null when the context is not a FragmentActivity (for example a wrapped context), which
     * turns every dialog method below into a no-op.
     */
    private FragmentManager mFragmentManager;

    public BaseFrameLayout(Context context) {
        super(context);
        // initDialog reads getContext(), so it can only run after the super constructor has stored
        // the context.
        initDialog();
        if (context instanceof FragmentActivity) {
            mFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDialog();
        if (context instanceof FragmentActivity) {
            mFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDialog();
        if (context instanceof FragmentActivity) {
            mFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
    }

    @Override
    public synchronized void showProgress(boolean show) {
        if (show && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        } else if (!show && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public Observable<String> getCaptchaObservable() {
        // Until showCaptchaDialogFragment has run, subscribers get Observable.empty() and complete
        // at once with no value; after that, the stream tracks the most recently added fragment,
        // so show the dialog before subscribing.
        return mCaptchaFragment == null ? Observable.empty() : mCaptchaFragment.captchaObservable();
    }

    @Override
    public void showCaptchaDialogFragment(int msgId, int verifyEvent, String verifyToken) {
        if (mFragmentManager != null) {
            // Overwrites the previous fragment reference, so an earlier dialog's stream can no
            // longer be reached through getCaptchaObservable.
            mCaptchaFragment = CaptchaDialogFragment.getInstance(msgId, verifyEvent, verifyToken);
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, at the cost that the dialog may not be restored after recreation.
            mFragmentManager.beginTransaction().add(mCaptchaFragment, "captcha").commitAllowingStateLoss();
        }
    }

    @Override
    public void showPhoneNoBindDialog() {
        if (mFragmentManager != null) {

            // isServicePhone goes through getAccountParams, which throws a RuntimeException if
            // AccountParams were never initialized.
            if (AccountGlobal.INSTANCE.isServicePhone()) {
                final String servicePhone = AccountGlobal.INSTANCE.getAccountParams().getBizServicePhone();
                new SimpleDialogFragment.Builder()
                        .setTitle("尚未绑定手机号")
                        .setContent("如需找回密码请致电商服")
                        .setLeftBtnText("取消")
                        .setRightBtnText("拨打电话")
                        .setListener(new SimpleDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onLeftClick(View v, DialogFragment dialogFragment) {
                                dialogFragment.dismiss();
                            }

                            @Override
                            public void onRightClick(View v, DialogFragment dialogFragment) {
                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call; the URI is "tel:" followed by the configured
                                // service phone.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + servicePhone));
                                v.getContext().startActivity(intent);
                                dialogFragment.dismiss();
                            }
                        })
                        .build()
                        .show(mFragmentManager, "showErrorDialog");
            } else {
                new SimpleDialogFragment.Builder()
                        .setTitle("尚未绑定手机号")
                        .setContent("尚未绑定手机号,暂时无法找回密码")
                        .setRightBtnText("我知道了")
                        .setListener(new SimpleDialogFragment.OnButtonClickListener() {
                            // Left handler does nothing, because this branch sets no left button
                            // text.
                            @Override
                            public void onLeftClick(View v, DialogFragment dialogFragment) {

                            }

                            @Override
                            public void onRightClick(View v, DialogFragment dialogFragment) {
                                dialogFragment.dismiss();
                            }
                        })
                        .build()
                        .show(mFragmentManager, "showErrorDialog");
            }
        }
    }


    @Override
    public void showErrorDialog(String content, int content_phone) {
        if (mFragmentManager != null) {
            if (AccountGlobal.INSTANCE.isServicePhone()) {
                final String servicePhone = AccountGlobal.INSTANCE.getAccountParams().getBizServicePhone();
                new SimpleDialogFragment.Builder()
                        .setTitle(getContext().getString(R.string.account_has_locked))
                        .setContent(String.format(getContext().getString(content_phone), servicePhone))
                        .setLeftBtnText("取消")
                        .setRightBtnText("拨打电话")
                        .setListener(new SimpleDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onLeftClick(View v, DialogFragment dialogFragment) {
                                dialogFragment.dismiss();
                            }

                            @Override
                            public void onRightClick(View v, DialogFragment dialogFragment) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + servicePhone));
                                v.getContext().startActivity(intent);
                                dialogFragment.dismiss();
                            }
                        })
                        .build()
                        .show(mFragmentManager, "showErrorDialog");
            } else {
                new SimpleDialogFragment.Builder()
                        .setTitle(getContext().getString(R.string.account_has_locked))
                        .setContent(content)
                        .setRightBtnText("我知道了")
                        .setListener(new SimpleDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onLeftClick(View v, DialogFragment dialogFragment) {

                            }

                            @Override
                            public void onRightClick(View v, DialogFragment dialogFragment) {
                                dialogFragment.dismiss();
                            }
                        })
                        .build()
                        .show(mFragmentManager, "showErrorDialog");
            }
        }
    }


    /**
     * Back key cancels the progress dialog, but a touch outside it does not.
     */
    private void initDialog() {
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getContext().getString(R.string.biz_dialog_loading));
    }

    @Override
    public void showToast(int msgId) {
        // msgId must be a valid string resource ID, otherwise getString throws
        // Resources.NotFoundException.
        ToastUtils.showToast(getContext(), getContext().getString(msgId));
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(getContext(), msg);
    }

    @Override
    public boolean isConnected() {
        return AppUtils.isNetworkAvailable(getContext());
    }
}
