/*
 * Declares the two sides of the sign-up screen: the presenter runs the SMS-code, verification and
 * registration requests, and the view is told when to advance, start a countdown or finish.
 */
package com.meituan.epassport.modules.signup;

import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.modules.login.model.User;

public interface SignUpContract {
    interface View2 extends BaseView {
        void showNextPager();

        void countdownMsgCode();

        void signUpSuccess(User user);
    }

    interface Presenter {
        void requestMsgCode(String phone, String interCode);

        void verifyMsgCode(String code, String phone, String interCode);

        void signUp(String userName, String password);

        void detach();
    }
}
