/*
 * Dagger members injector that fills SignUpPresenter's package-private networkApi field. Each
 * injectMembers call takes a fresh value from the provider. A null presenter throws
 * NullPointerException, while the null check on the provider only runs when assertions are
 * enabled.
 */
package com.meituan.epassport.modules.signup.presenter;

import com.meituan.epassport.network.api.PassportApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpPresenterMembersInjector implements MembersInjector<SignUpPresenter> {
  private final Provider<PassportApi> networkApiProvider;

  public SignUpPresenterMembersInjector(Provider<PassportApi> networkApiProvider) {
    assert networkApiProvider != null;
    this.networkApiProvider = networkApiProvider;
  }

  public static MembersInjector<SignUpPresenter> create(Provider<PassportApi> networkApiProvider) {
    return new SignUpPresenterMembersInjector(networkApiProvider);
  }

  @Override
  public void injectMembers(SignUpPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.networkApi = networkApiProvider.get();
  }
}
