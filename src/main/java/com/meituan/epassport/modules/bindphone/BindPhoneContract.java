/*
 * Declares the view and presenter pair for binding a phone number. The presenter sends an SMS code
 * and binds the number with that code. Results come back through the view's countdown, code-sent,
 * button-state and success callbacks.
 */
package com.meituan.epassport.modules.bindphone;

import com.meituan.epassport.base.BaseView;
import com.meituan.epassport.modules.login.model.MobileLoginInfo;
import com.meituan.epassport.modules.login.model.RetrieveInfo;

public interface BindPhoneContract {
  interface BindPhoneView extends BaseView {
    void bindSuccess();

    /**
     * 发送验证码完成倒计时
     * @param counter 计时
     */
    void countdown(Integer counter);

    /**
     * 短信发送过
     */
    void smsAlreadySend();

    void setBtnEnabled(boolean b);

  }

  interface BindPhonePresenter {

    /**
     * 发送验证码
     * @param info 手机号
     */
    void sendSmsCode(RetrieveInfo info);

    /**绑定手机号
     * @param info 手机号及验证码
     */
    void bindPhone(MobileLoginInfo info);

    /**
     * 解绑presenter
     */
    void detach();
  }
}
