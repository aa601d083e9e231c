/*
 * Sets the PassportApi dependency on a LoginPresenter from a Dagger Provider, since the
 * presenter's constructor does not take it. create() builds an injector, and injectMembers() fills
 * the package-private apiService field of each instance it is given.
 */
package com.meituan.epassport.modules.login.presenter;

import com.meituan.epassport.network.api.PassportApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LoginPresenterMembersInjector implements MembersInjector<LoginPresenter> {
    private final Provider<PassportApi> apiServiceProvider;

    public LoginPresenterMembersInjector(Provider<PassportApi> apiServiceProvider) {
        // This check runs only when the JVM has assertions enabled; otherwise a null provider is
        // stored and fails later in injectMembers.
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static MembersInjector<LoginPresenter> create(Provider<PassportApi> apiServiceProvider) {
        return new LoginPresenterMembersInjector(apiServiceProvider);
    }

    @Override
    public void injectMembers(LoginPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The provider is asked again on each injection, so whether presenters share one
            // PassportApi depends on how the provider is bound.
            instance.apiService = apiServiceProvider.get();
        }
    }
}
