/*
 * Declares the view and presenter pair for a login screen that offers account/password login,
 * SMS-code login and the SMS send that comes before it. LegacyLoginPresenter implements Presenter
 * and reports back through View2.
 */
package com.meituan.epassport.modules.login;

import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.modules.login.model.AccountLoginInfo;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RetrieveInfo;
import com.meituan.epassport.modules.login.model.User;

@Deprecated
public interface LegacyLoginContract {
    /**
     * The presenter also calls showProgress, which View2 gets from BaseView.
     */
    interface View2 extends BaseView {
        void loginSuccess(User user);

        void loginFailure(Throwable error);

        void saveAccountInfo(User user);

        void redirectToChangePwd();

        void startSmsVerifyActivity(String account, String password, String maskMobile, String partKey);

        void countdown(int remaining);

        void smsAlreadySend();

        /**
         * The presenter calls this only after a successful account login, with the login the
         * server returned.
         */
        void saveAccountToHistory(String account);
    }

    interface Presenter {
        void login(AccountLoginInfo loginInfo);

        void loginWithMobile(MobileLoginInfo mobileLoginInfo);

        void requestSmsCode(RetrieveInfo retrieveInfo);

        void unsubscribe();

    }
}
