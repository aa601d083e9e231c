/*
 * Defines the presenter and view pair for the password flow. The presenter sends and verifies SMS
 * codes, resets passwords and lists accounts, and the view receives progress, countdowns, page
 * changes and the account list.
 */
package com.meituan.epassport.modules.password;

import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.modules.password.model.AccInfo;
import com.meituan.epassport.modules.password.model.PhoneInfo;

public interface PasswordContract {
    interface Presenter {

        void setLogin(String login);

        void setPartKey(String partKey);

        void requestMaskPhone(String partKey, String phone);

        /**
         * When showNextPage is true, a successful send also advances the view to its next page.
         */
        void sendPasswordSms(boolean showNextPage);

        void verifyPasswordSms(String smsCode);

        void submitNewPassword(String password);

        /**
         * Differs from submitNewPassword only in the verify_event value sent.
         */
        void submitNewPasswordByMail(String password);

        void sendMobileSmsCode(String phone, String uoc);

        void verifyMobileSmsCode(String smsCode, String userPhone, String uoc);

        /**
         * Cancels every pending request.
         */
        void release();
    }

    interface View2 extends BaseView {

        void getMaskPhoneSuccess(PhoneInfo phoneInfo);

        void countdownSmsCode();

        void countdownSmsPassword();

        void showNextPager();

        void showFinishDialog();

        void showAccountList(AccInfo accInfo);

    }
}
