/*
 * Turns failed backend calls into user feedback and captcha retries. handleError and
 * getErrorMessage map a ServerException code to a dialog, a toast or a text, and fall back to
 * network messages for other or null throwables. The two retry helpers catch the codes that ask
 * for a captcha and show a captcha dialog, either through the BaseView or by adding a fragment to
 * the activity. They then wait for the user's input and replay the failed request with it. A retry
 * that fails again goes back through the same helper, so the dialog can reappear until the user
 * succeeds, cancels or gets a different error.
 */
package com.meituan.epassport.network.errorhanding;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.epassport.R;
import com.meituan.epassport.util.AppUtils;
import com.meituan.epassport.util.LogUtils2;
import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.dialog.CaptchaDialogFragment;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class ErrorHandler {

    /**
     * Three server codes open dedicated dialogs, any other ServerException shows its own text, and
     * any other non-null throwable is treated as a network failure. With a null throwable, a toast
     * appears only when the view reports no connection; otherwise nothing is shown. The error is
     * logged in every case, null included.
     */
    public static void handleError(BaseView view, Throwable throwable) {
        if (throwable != null) {
            if (throwable instanceof ServerException) {
                ServerException exception = (ServerException) throwable;

                if (exception.code == 1006) {
                    view.showErrorDialog(exception.getErrorMsg(), R.string.weak_pwd_call_service_to_unlock);
                } else if (exception.code == 1007) {
                    view.showPhoneNoBindDialog();
                } else if (exception.code == 2015) {
                    view.showErrorDialog(exception.getErrorMsg(), R.string.account_risk_call_service_to_unlock);
                } else {
                    view.showToast(exception.getErrorMsg());
                }

            } else {
                view.showToast(R.string.network_unavailable_please_check);
            }
        } else if (!view.isConnected()) {
            //无网络
            view.showToast(R.string.network_unavailable);
        }
        LogUtils2.logError("Throwable", "Throwable", throwable);
    }

    /**
     * Uses the same classification as handleError but returns text instead of showing it. A
     * throwable that is not a ServerException, or a null throwable while the network is available,
     * keeps the default message.
     */
    public static String getErrorMessage(Context context, Throwable throwable) {
        String message = "数据请求异常";
        if (throwable != null) {
            if (throwable instanceof ServerException) {
                ServerException exception = (ServerException) throwable;
                message = exception.getErrorMsg();
                // The three codes that handleError shows as separate dialogs all collapse here
                // into one fixed message instead of the server text.
                if (exception.code == 1006 ||
                        exception.code == 1007 ||
                        exception.code == 2015) {
                    message = "请拨打商服电话";
                }
            }
        } else if (!AppUtils.isNetworkAvailable(context)) {
            message = "网络不可用";
        }
        return message;
    }


    /**
     * Returns an Observable that either replays the request with a captcha or re-emits the error.
     * For codes 2001, 2003 and 2004 it asks the view to show the captcha dialog and waits on
     * view.getCaptchaObservable(). Every other error, including those that are not a
     * ServerException, comes back unchanged as Observable.error. retryFunc receives the text the
     * user typed first and the exception's captcha token second. Example: a login answering 2003
     * opens the dialog with the captcha-error text; if the retry answers 2004, the error re-enters
     * this method and the dialog opens again.
     */
    public static <T> Observable<T> retryWithCaptcha(final BaseView view, Throwable error, final int eventType, final Func2<String, String, Observable<T>> retryFunc) {
        if (error instanceof ServerException) {
            final ServerException e = (ServerException) error;
            if (e.code == 2001 ||
                    e.code == 2004 ||
                    e.code == 2003) {
                int message = e.code == 2001
                        ? R.string.biz_account_safety_verify_click
                        : R.string.biz_passport_captcha_error;
                view.showCaptchaDialogFragment(message, eventType, e.getCaptchaToken());
                return view.getCaptchaObservable().flatMap(new Func1<String, Observable<T>>() {
                    @Override
                    public Observable<T> call(String s) {
                        return retryOnCaptcha(s);
                    }

                    private Observable<T> retryOnCaptcha(String s) {
                        // an empty captcha means the dialog was cancelled
                        return s == null || s.length() == 0 ?
                                Observable.empty() :
                                retryFunc.call(s, e.getCaptchaToken())
                                        .onErrorResumeNext(new Func1<Throwable, Observable<T>>() {
                                            @Override
                                            public Observable<T> call(Throwable throwable) {
                                                return onRetryError(throwable);
                                            }

                                            private Observable<T> onRetryError(Throwable throwable) {
                                                // The recursion uses the new exception's token for
                                                // the next dialog. Any non-captcha error falls
                                                // through to Observable.error and reaches the
                                                // subscriber.
                                                return retryWithCaptcha(view, throwable, eventType, retryFunc);
                                            }
                                        });
                    }
                });
            }
        }
        return Observable.error(error);
    }


    /**
     * Same flow as retryWithCaptcha, but without a BaseView. The context must be a
     * FragmentActivity, otherwise the error is returned as is, even for captcha codes. The dialog
     * is a CaptchaDialogFragment added directly to the activity, and here 2003 and 2004 pick the
     * error text through the switch.
     */
    public static <T> Observable<T> retryWithCaptchaContext(Throwable error, final Context context, final int eventType, final Func2<String, String, Observable<T>> retryFunc) {
        if (error instanceof ServerException && (context instanceof FragmentActivity)) {
            final ServerException e = (ServerException) error;
            final FragmentActivity activity = (FragmentActivity) context;
            if (e.code == 2001 ||
                    e.code == 2004 ||
                    e.code == 2003) {
                int message = R.string.biz_account_safety_verify_click;
                switch (e.code) {
                    case 2003:
                    case 2004:
                        message = R.string.biz_passport_captcha_error;
                        break;
                    default:
                }
                final CaptchaDialogFragment captchaDialogFragment = CaptchaDialogFragment.getInstance(message, eventType, e.getCaptchaToken());
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, where commit would throw. The fragment may then be lost if the
                // activity is restored.
                activity.getSupportFragmentManager().beginTransaction()
                        .add(captchaDialogFragment, "captcha")
                        .commitAllowingStateLoss();
                return captchaDialogFragment.captchaObservable()
                        .flatMap(new Func1<String, Observable<T>>() {
                            @Override
                            public Observable<T> call(String s) {
                                return retryOnCaptcha(s);
                            }

                            private Observable<T> retryOnCaptcha(String s) {
                                // TextUtils.isEmpty treats null and an empty string alike. In
                                // either case the stream completes without emitting and retryFunc
                                // is never called.
                                return TextUtils.isEmpty(s) ? Observable.empty() : retryFunc.call(s, e.getCaptchaToken())
                                        .onErrorResumeNext(new Func1<Throwable, Observable<T>>() {
                                            @Override
                                            public Observable<T> call(Throwable throwable) {
                                                return onRetryError(throwable);
                                            }

                                            private Observable<T> onRetryError(Throwable throwable) {
                                                // Recurses with the activity already known to be a
                                                // FragmentActivity, so a repeated captcha error adds
                                                // a fresh dialog fragment.
                                                return retryWithCaptchaContext(throwable, activity, eventType, retryFunc);
                                            }
                                        });
                            }
                        });

            }
        }
        return Observable.error(error);
    }

}
