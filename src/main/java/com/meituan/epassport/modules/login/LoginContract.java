/*
 * Pairs the account/password login presenter with its view; AccountLoginPresenter implements
 * Presenter and reports success, failure, the weak-password redirect and the SMS verification
 * hand-off through View2.
 */
package com.meituan.epassport.modules.login;

import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.User;

public interface LoginContract {
    interface View2 extends BaseView {
        void loginSuccess(User user);

        void loginFailure(Throwable error);

        void saveAccountInfo(User user);

        void redirectToChangePwd();

        void startSmsVerifyActivity(String account, String password, String maskMobile, String partKey);
    }

    interface Presenter {
        void login(AccountLoginInfo loginInfo);

        void unsubscribe();

    }
}
