/*
 * Gives the login activities their shared screen behaviour. It applies the configured theme and
 * builds one progress dialog per activity. It shows the captcha, phone-not-bound and
 * account-locked dialogs through the support fragment manager. Callers going through BaseView call
 * showProgress, then showCaptchaDialogFragment, then subscribe to getCaptchaObservable, which
 * reads the fragment kept in mCaptchaFragment. The progress dialog is created in onCreate, so
 * every method that touches it depends on onCreate having run first.
 */
package com.meituan.epassport.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.meituan.epassport.R;
import com.meituan.epassport.constants.AccountGlobal;
import com.meituan.epassport.dialog.CaptchaDialogFragment;
import com.meituan.epassport.dialog.SimpleDialogFragment;
import com.meituan.epassport.theme.config.ThemeConfig;
import com.meituan.epassport.util.AppUtils;
import com.meituan.epassport.util.ToastUtils;
import com.meituan.sankuai.cep.component.zygotekit.BaseTabActivity;
import com.meituan.sankuai.cep.component.zygotekit.BaseToolbarActivity;

import rx.Observable;

/**
 * Base activity with progress, captcha and error dialogs
 * <p>
 */
public class BaseActivity extends BaseTabActivity implements BaseView {

    /**
     * Created once in initDialog and reused for the life of the activity; showProgress only
     * switches its visibility.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Holds the last captcha dialog added by showCaptchaDialogFragment. It is null until the first
     * one is shown, and each later call replaces the reference without removing the earlier
     * fragment.
     */
    private CaptchaDialogFragment mCaptchaFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setTheme must run before super.onCreate so the theme is in place when the window and
        // views are built; -1 is the value meaning no custom theme was configured.
        if (ThemeConfig.getThemeResId() != -1) {
            setTheme(ThemeConfig.getThemeResId());
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because the dialog needs the created activity as its Context
        // and reads a string resource.
        initDialog();
    }

    @Override
    protected BaseToolbarActivity.TabConfig.Builder builder() {
        // Tab titles use text size 18 and the normal tab colour resource; the unit of the size is
        // decided by the builder.
        return new BaseToolbarActivity.TabConfig.Builder()
                .setTextSize(18)
                .setTextColor(R.color.biz_login_tab_normal);
    }


    @Override
    public synchronized void showProgress(boolean isVisible) {
        // Checking isShowing makes repeated calls with the same flag do nothing, so two
        // showProgress(true) calls in a row do not show it twice. synchronized keeps concurrent
        // callers from interleaving the check with the show or dismiss.
        if (isVisible && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        } else if (!isVisible && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public Observable<String> getCaptchaObservable() {
        // Before any captcha dialog exists this returns an empty Observable, which completes at
        // once without emitting, so a subscriber waiting for a code receives nothing.
        return mCaptchaFragment == null ? Observable.empty() : mCaptchaFragment.captchaObservable();
    }

    @Override
    public void showCaptchaDialogFragment(int callType, int callCount, String identityToken) {
        // Arguments pass unchanged to CaptchaDialogFragment.getInstance; storing the new instance
        // makes getCaptchaObservable follow the newest dialog.
        mCaptchaFragment = CaptchaDialogFragment.getInstance(callType, callCount, identityToken);
        // Added without a container under the tag captcha. commitAllowingStateLoss lets the add go
        // through even after the activity state was saved, where commit would throw, but such an
        // add is not kept on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .add(mCaptchaFragment, "captcha")
                .commitAllowingStateLoss();
    }

    /*
    提示用户尚未绑定手机号，无法通过手机找回密码
     */
    @Override
    public void showPhoneNoBindDialog() {
        // With a service phone configured, the dialog offers cancel plus a dial button; otherwise
        // it has a single button that only closes it.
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
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call, so no call permission is needed.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + phoneNumber);
                            intent.setData(data);
                            v.getContext().startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .build().show(getSupportFragmentManager(), "showErrorDialog");
        } else {
            new SimpleDialogFragment.Builder()
                    .setTitle("尚未绑定手机号")
                    .setContent("尚未绑定手机号,暂时无法找回密码")
                    .setRightBtnText("我知道了")
                    .setListener(new SimpleDialogFragment.OnButtonClickListener() {
                        // No left button text is set in this variant, so this handler is left
                        // empty.
                        @Override
                        public void onLeftClick(View v, DialogFragment dialog) {
                        }

                        @Override
                        public void onRightClick(View v, DialogFragment dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build().show(getSupportFragmentManager(), "showErrorDialog");
        }
    }

    @Override
    public void showErrorDialog(final String errorMessage, int format) {
        // In the service-phone variant the body is the string resource given by format, filled
        // with the phone number, and errorMessage is not used. Without a service phone the raw
        // errorMessage is shown instead.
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
                    .build().show(getSupportFragmentManager(), "showErrorDialog");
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
                    .build().show(getSupportFragmentManager(), "showErrorDialog");
        }

    }

    /**
     * Indeterminate spinner with the loading text; the back key can cancel it but a touch outside
     * cannot.
     */
    private void initDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.biz_dialog_loading));
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.show(this, getString(resId));
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public boolean isConnected() {
        // True only when an active network exists and reports connected; no active network gives
        // false.
        return AppUtils.isNetworkAvailable(this);
    }
}
