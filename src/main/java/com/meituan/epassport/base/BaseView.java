/*
 * Contract between presenters and a screen: progress, toasts, connectivity check, a captcha dialog
 * with its result stream, and account alert dialogs.
 */
package com.meituan.epassport.base;

import rx.Observable;

public interface BaseView {

    void showProgress(boolean show);

    void showToast(int msgId);

    void showToast(String msg);

    boolean isConnected();

    Observable<String> getCaptchaObservable();

    void showCaptchaDialogFragment(int msgId, int verifyEvent, String verifyToken);

    void showErrorDialog(String content, int phone_content);

    void showPhoneNoBindDialog();

}
