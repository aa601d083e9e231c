/*
 * Lists the objects the account dependency graph can fill. Each inject overload takes one object
 * and sets its injected fields. DaggerAccountComponent implements it: most overloads pass the
 * object to a members injector built on one shared PassportApi provider, and the BizLoginView and
 * BindResumeDialog overloads do nothing. Java picks the overload from the argument's static type
 * at compile time, so a caller must pass the declared class and not a supertype, or the call will
 * not match.
 */
package com.meituan.epassport.injector;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.dialog.BindResumeDialog;
import com.meituan.epassport.dialog.CaptchaDialogFragment;
import com.meituan.epassport.modules.bindphone.presenter.BindPhonePresenter;
import com.meituan.epassport.modules.bindphone.presenter.RebindPhonePresenter;
import com.meituan.epassport.modules.login.presenter.AccountLoginPresenter;
import com.meituan.epassport.modules.login.presenter.LegacyLoginPresenter;
import com.meituan.epassport.modules.login.presenter.LoginPresenter;
import com.meituan.epassport.modules.login.presenter.MobileLoginPresenter;
import com.meituan.epassport.modules.login.view.BizLoginView;
import com.meituan.epassport.modules.password.presenter.PasswordPresenterImpl;
import com.meituan.epassport.modules.reset.account.ChangeAccountPresenter;
import com.meituan.epassport.modules.reset.password.PasswordPresenter;
import com.meituan.epassport.modules.signup.presenter.SignUpPresenter;

public interface AccountComponent {
    void inject(LegacyLoginPresenter loginPresenter);

    void inject(BizLoginView bizLoginView);

    void inject(CaptchaDialogFragment captchaDialogFragment);

    void inject(BindResumeDialog bindResumeDialog);

    void inject(PasswordPresenterImpl findPasswordPresenter);

    /**
     * The SDK singleton is injected through this same graph, so it shares the PassportApi the
     * presenters receive.
     */
    void inject(EPassportSDK ePassportSDK);

    void inject(BindPhonePresenter bindPhonePresenter);

    void inject(RebindPhonePresenter rebindPhonePresenter);

    void inject(ChangeAccountPresenter changeAccountPresenter);

    void inject(PasswordPresenter passwordPresenter);

    void inject(SignUpPresenter signUpPresenter);

    void inject(AccountLoginPresenter smsLoginPresenter);

    void inject(MobileLoginPresenter mobileLoginPresenter);

    void inject(LoginPresenter smsVerifyPresenter);

}
