/*
 * Assigns PasswordPresenterImpl's apiService field from a Provider of PassportApi; create is a
 * static factory wrapping the constructor.
 */
package com.meituan.epassport.modules.password.presenter;

import com.meituan.epassport.network.api.PassportApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PasswordPresenterImpl_MembersInjector
        implements MembersInjector<PasswordPresenterImpl> {
    private final Provider<PassportApi> apiServiceProvider;

    public PasswordPresenterImpl_MembersInjector(
            Provider<PassportApi> apiServiceProvider) {
        // The assert is checked only when the JVM runs with assertions enabled.
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static MembersInjector<PasswordPresenterImpl> create(
            Provider<PassportApi> apiServiceProvider) {
        return new PasswordPresenterImpl_MembersInjector(apiServiceProvider);
    }

    @Override
    public void injectMembers(PasswordPresenterImpl instance) {
        // A null instance is rejected before the provider is used.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked once per injection; whether instances are shared depends on its
        // binding.
        instance.apiService = apiServiceProvider.get();
    }
}
