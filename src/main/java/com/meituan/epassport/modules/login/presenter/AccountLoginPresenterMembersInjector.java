/*
 * Dagger member injector that sets AccountLoginPresenter's package-private api field from a
 * provider, with create as its static factory.
 */
package com.meituan.epassport.modules.login.presenter;

import com.meituan.epassport.network.api.PassportApi;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class AccountLoginPresenterMembersInjector implements MembersInjector<AccountLoginPresenter> {
  private final Provider<PassportApi> apiProvider;

  public AccountLoginPresenterMembersInjector(Provider<PassportApi> apiProvider) {
    // The assert is checked only when assertions are enabled; otherwise a null provider fails
    // later, inside injectMembers.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<AccountLoginPresenter> create(Provider<PassportApi> apiProvider) {
    return new AccountLoginPresenterMembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(AccountLoginPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A new provider value is fetched on each injection. The presenter reads it only when its
    // request functions execute, so injection must happen before login.
    instance.api = apiProvider.get();
  }
}
