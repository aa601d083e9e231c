/*
 * Wires the account dependency graph by hand. The Builder collects a ContextModule and a
 * NetworkModule, then initialize chains the Context, OkHttpClient, Retrofit and PassportApi
 * providers in that order. Each inject call forwards its object to a members injector made from
 * the PassportApi provider. Every link of the chain is wrapped in DoubleCheck, so each value is
 * created on its first get and reused afterwards, and all objects injected by one component share
 * one PassportApi.
 */
package com.meituan.epassport.injector;

import android.content.Context;

import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.EPassportSDKInjector;
import com.meituan.epassport.dialog.BindResumeDialog;
import com.meituan.epassport.dialog.CaptchaDialogFragment;
import com.meituan.epassport.dialog.CaptchaDialogFragmentMembersInjector;
import com.meituan.epassport.modules.bindphone.presenter.BindPhonePresenter;
import com.meituan.epassport.modules.bindphone.presenter.BindPhonePresenterMembersInjector;
import com.meituan.epassport.modules.bindphone.presenter.RebindPhonePresenter;
import com.meituan.epassport.modules.bindphone.presenter.RebindPhonePresenterMembersInjector;
import com.meituan.epassport.modules.login.presenter.AccountLoginPresenter;
import com.meituan.epassport.modules.login.presenter.AccountLoginPresenterMembersInjector;
import com.meituan.epassport.modules.login.presenter.LegacyLoginPresenter;
import com.meituan.epassport.modules.login.presenter.LegacyLoginPresenterMembersInjector;
import com.meituan.epassport.modules.login.presenter.LoginPresenter;
import com.meituan.epassport.modules.login.presenter.LoginPresenterMembersInjector;
import com.meituan.epassport.modules.login.presenter.MobileLoginPresenter;
import com.meituan.epassport.modules.login.presenter.MobileLoginPresenterMembersInjector;
import com.meituan.epassport.modules.login.view.BizLoginView;
import com.meituan.epassport.modules.password.presenter.PasswordPresenterImpl;
import com.meituan.epassport.modules.password.presenter.PasswordPresenterImpl_MembersInjector;
import com.meituan.epassport.modules.reset.account.ChangeAccountPresenter;
import com.meituan.epassport.modules.reset.account.ChangeAccountPresenterInjector;
import com.meituan.epassport.modules.reset.password.PasswordPresenter;
import com.meituan.epassport.modules.reset.password.PasswordPresenterInjector;
import com.meituan.epassport.modules.signup.presenter.SignUpPresenter;
import com.meituan.epassport.modules.signup.presenter.SignUpPresenterMembersInjector;
import com.meituan.epassport.network.ApiServiceFactory;
import com.meituan.epassport.network.NetworkModule;
import com.meituan.epassport.network.OkHttpClientFactory;
import com.meituan.epassport.network.RetrofitFactory;
import com.meituan.epassport.network.api.PassportApi;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerAccountComponent implements AccountComponent {
    /**
     * Scoped providers: each depends on the ones above it, so initialize must assign them in this
     * order or a later factory would receive null.
     */
    private Provider<Context> provideContextProvider;
    private Provider<OkHttpClient> provideOkHttpClientProvider;
    private Provider<Retrofit> provideRestAdapterProvider;
    private Provider<PassportApi> provideAccApiServiceProvider;
    /**
     * One members injector for each overload that sets fields, each created from the PassportApi
     * provider.
     */
    private MembersInjector<LegacyLoginPresenter> loginPresenterMembersInjector;
    private MembersInjector<CaptchaDialogFragment> captchaDialogFragmentMembersInjector;
    private MembersInjector<PasswordPresenterImpl> findPassWordPresenterMembersInjector;
    private MembersInjector<EPassportSDK> ePassportSDKMembersInjector;
    private MembersInjector<BindPhonePresenter> bindPhonePresenterMembersInjector;
    private MembersInjector<RebindPhonePresenter> rebindPhonePresenterMembersInjector;
    private MembersInjector<ChangeAccountPresenter> changeAccountPresenterMembersInjector;
    private MembersInjector<PasswordPresenter> changePwdPresenterMembersInjector;
    private MembersInjector<SignUpPresenter> signUpPresenterMembersInjector;
    private MembersInjector<AccountLoginPresenter> accountLoginPresenterMembersInjector;
    private MembersInjector<MobileLoginPresenter> mobileLoginPresenterMembersInjector;
    private MembersInjector<LoginPresenter> smsVerifyPresenterMembersInjector;

    /**
     * Only build calls this, after it has checked contextModule and filled in a default
     * restfulApiModule.
     */
    private DaggerAccountComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // DoubleCheck memoizes the factory, so the Context from ContextModule is fetched once and
        // shared by the client and Retrofit factories.
        this.provideContextProvider = DoubleCheck.provider(ContextModule_ProvideContextFactory.create(builder.contextModule));

        // The factory receives the Context provider rather than a Context, so nothing is built
        // until the client is first requested.
        this.provideOkHttpClientProvider =
                DoubleCheck.provider(
                        OkHttpClientFactory.create(builder.restfulApiModule, provideContextProvider));

        // Retrofit depends on both earlier providers; because they are DoubleCheck-wrapped,
        // Retrofit and any other consumer get the same client instance.
        this.provideRestAdapterProvider =
                DoubleCheck.provider(RetrofitFactory.create(builder.restfulApiModule,
                        provideContextProvider, provideOkHttpClientProvider));

        // This single PassportApi provider goes to every members injector below, and its first get
        // builds the whole chain from Context through Retrofit.
        this.provideAccApiServiceProvider =
                DoubleCheck.provider(ApiServiceFactory.create(builder.restfulApiModule,
                        provideRestAdapterProvider));

        this.loginPresenterMembersInjector =
                LegacyLoginPresenterMembersInjector.create(provideAccApiServiceProvider);

        this.captchaDialogFragmentMembersInjector =
                CaptchaDialogFragmentMembersInjector.create(provideAccApiServiceProvider);

        this.findPassWordPresenterMembersInjector =
                PasswordPresenterImpl_MembersInjector.create(provideAccApiServiceProvider);

        this.ePassportSDKMembersInjector =
                EPassportSDKInjector.create(provideAccApiServiceProvider);

        this.bindPhonePresenterMembersInjector =
                BindPhonePresenterMembersInjector.create(provideAccApiServiceProvider);

        this.rebindPhonePresenterMembersInjector =
                RebindPhonePresenterMembersInjector.create(provideAccApiServiceProvider);

        this.changeAccountPresenterMembersInjector =
                ChangeAccountPresenterInjector.create(provideAccApiServiceProvider);

        this.changePwdPresenterMembersInjector =
                PasswordPresenterInjector.create(provideAccApiServiceProvider);

        this.signUpPresenterMembersInjector = SignUpPresenterMembersInjector.create(provideAccApiServiceProvider);
        this.accountLoginPresenterMembersInjector = AccountLoginPresenterMembersInjector.create(provideAccApiServiceProvider);
        this.mobileLoginPresenterMembersInjector = MobileLoginPresenterMembersInjector.create(provideAccApiServiceProvider);
        this.smsVerifyPresenterMembersInjector = LoginPresenterMembersInjector.create(provideAccApiServiceProvider);
    }


    /**
     * Each override below forwards to the injector made for its type in initialize.
     */
    @Override
    public void inject(LegacyLoginPresenter loginPresenter) {
        loginPresenterMembersInjector.injectMembers(loginPresenter);
    }

    @Override
    public void inject(BizLoginView bizLoginView) {
        // BizLoginView has nothing for this graph to set, so a no-op injector is used and the call
        // has no effect.
        MembersInjectors.noOp().injectMembers(bizLoginView);
    }

    @Override
    public void inject(CaptchaDialogFragment captchaDialogFragment) {
        captchaDialogFragmentMembersInjector.injectMembers(captchaDialogFragment);
    }

    @Override
    public void inject(BindResumeDialog bindResumeDialog) {
        // As with BizLoginView, BindResumeDialog receives nothing from this component.
        MembersInjectors.noOp().injectMembers(bindResumeDialog);
    }

    @Override
    public void inject(PasswordPresenterImpl findPasswordPresenter) {
        findPassWordPresenterMembersInjector.injectMembers(findPasswordPresenter);
    }

    @Override
    public void inject(EPassportSDK ePassportSDK) {
        ePassportSDKMembersInjector.injectMembers(ePassportSDK);
    }

    @Override
    public void inject(BindPhonePresenter bindPhonePresenter) {
        bindPhonePresenterMembersInjector.injectMembers(bindPhonePresenter);
    }

    @Override
    public void inject(RebindPhonePresenter rebindPhonePresenter) {
        rebindPhonePresenterMembersInjector.injectMembers(rebindPhonePresenter);
    }

    @Override
    public void inject(ChangeAccountPresenter changeAccountPresenter) {
        changeAccountPresenterMembersInjector.injectMembers(changeAccountPresenter);
    }

    @Override
    public void inject(PasswordPresenter passwordPresenter) {
        changePwdPresenterMembersInjector.injectMembers(passwordPresenter);
    }

    @Override
    public void inject(SignUpPresenter signUpPresenter) {
        signUpPresenterMembersInjector.injectMembers(signUpPresenter);
    }

    @Override
    public void inject(AccountLoginPresenter smsLoginPresenter) {
        accountLoginPresenterMembersInjector.injectMembers(smsLoginPresenter);
    }

    @Override
    public void inject(MobileLoginPresenter mobileLoginPresenter) {
        mobileLoginPresenterMembersInjector.injectMembers(mobileLoginPresenter);
    }

    @Override
    public void inject(LoginPresenter smsVerifyPresenter) {
        smsVerifyPresenterMembersInjector.injectMembers(smsVerifyPresenter);
    }

    /**
     * Collects the modules for one component: contextModule is required, and restfulApiModule
     * falls back to a default.
     */
    public static final class Builder {
        private ContextModule contextModule;

        private NetworkModule restfulApiModule;

        /**
         * Private, so callers must start from DaggerAccountComponent.builder().
         */
        private Builder() {
        }

        /**
         * The Context provider cannot be built without a ContextModule, so build fails fast with
         * IllegalStateException; a missing NetworkModule is replaced by a new default one.
         */
        public AccountComponent build() {
            if (contextModule == null) {
                throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
            }
            if (restfulApiModule == null) {
                this.restfulApiModule = new NetworkModule();
            }
            return new DaggerAccountComponent(this);
        }


        public Builder contextModule(ContextModule contextModule) {
            // checkNotNull rejects null here, so a null module fails at the setter rather than
            // later at build.
            this.contextModule = Preconditions.checkNotNull(contextModule);
            return this;
        }


        public Builder restfulApiModule(NetworkModule restfulApiModule) {
            // A module given here takes the place of the default that build would otherwise
            // create.
            this.restfulApiModule = Preconditions.checkNotNull(restfulApiModule);
            return this;
        }
    }
}
