/*
 * Dagger members injector that sets ChangeAccountPresenter's package-private accountApi from a
 * Provider; it must run before changeAccount, which uses that field.
 */
package com.meituan.epassport.modules.reset.account;

import com.meituan.epassport.network.api.PassportApi;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ChangeAccountPresenterInjector implements MembersInjector<ChangeAccountPresenter> {

    private final Provider<PassportApi> accountApiProvider;

    public ChangeAccountPresenterInjector(Provider<PassportApi> accountApiProvider) {
        // Checked only when assertions are enabled; otherwise a null provider fails later, in
        // injectMembers.
        assert accountApiProvider != null;
        this.accountApiProvider = accountApiProvider;
    }

    public static MembersInjector<ChangeAccountPresenter> create(Provider<PassportApi> accountApiProvider) {
        return new ChangeAccountPresenterInjector(accountApiProvider);
    }

    @Override
    public void injectMembers(ChangeAccountPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get is called on every injection, so whether instances are shared depends on the
        // provider.
        instance.accountApi = accountApiProvider.get();
    }
}
