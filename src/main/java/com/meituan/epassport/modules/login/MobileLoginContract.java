/*
 * Declares a view and presenter pair for SMS-code login, where View2 gets the login result and
 * drives the resend countdown through smsAlreadySend and countdown.
 */
package com.meituan.epassport.modules.login;

import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.modules.login.model.User;

public interface MobileLoginContract {

    interface View2 extends BaseView {
        void loginSuccess(User user);

        void loginFailed(Throwable error);

        void countdown(int remaining);

        void smsAlreadySend();
    }

    interface Presenter {
        void loginWithSmsCode(String phone, String smsCode);

        void loginWithMobile(String mobile, String smsCode, String interCode, String partType);

        void unsubscribe();

    }

}
