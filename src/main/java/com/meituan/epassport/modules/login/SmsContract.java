/*
 * Declares the view MobileLoginPresenter reports to: login results, the weak-password redirect and
 * the SMS countdown callbacks. No presenter interface is declared here.
 */
package com.meituan.epassport.modules.login;

import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.modules.login.model.User;

public interface SmsContract {
    interface View2 extends BaseView {
        void loginSuccess(User user);

        void loginFailure(Throwable error);

        void saveAccountInfo(User user);

        void redirectToChangePwd();

        void countdown(int remaining);

        void smsAlreadySend();
    }
}
