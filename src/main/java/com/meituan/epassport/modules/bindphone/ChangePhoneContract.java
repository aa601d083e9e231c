package com.meituan.epassport.modules.bindphone;

import com.meituan.epassport.base.BaseView;

import rx.Observable;

/**
 * Contract for changing the bound phone. isNewPhone picks the old-phone or new-phone endpoints and
 * decides which old/new callbacks the view receives.
 */
public interface ChangePhoneContract {
    interface BindPhoneView extends BaseView {
        void newSmsAlreadySend();
        void verifyOldSmsSuccess();
        void verifyNewSmsSuccess();
        void newCountDown(Integer second);
        void oldSmsAlreadySend();
        void oldCountDown(Integer second);
        void showBindDialogFragment(String message);
        /**
         * Each emission is taken as the user's consent and sends a force-bind request for the new
         * number.
         */
        Observable<Void> publishBindObservable();
    }

    interface BindPhonePresenter {
        /**
         * 请求验证码
         * @param mobile 手机号
         * @param interCode 国际区号
         * @param isNewPhone 是否是新手机号
         */
        void requestSmsCode(String mobile, String interCode, boolean isNewPhone);
        /**验证验证码
         * @param smsCode 验证码
         * @param mobile 手机号
         * @param interCode 国际区号
         * @param isNewPhone 是否是新手机号
         */
        void verifySmsCode(String smsCode, String mobile, String interCode, boolean isNewPhone);
        /**
         * 解绑presenter
         */
        void detach();
    }
}
