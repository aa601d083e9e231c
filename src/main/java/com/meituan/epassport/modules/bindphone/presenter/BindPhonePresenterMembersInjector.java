/*
 * Supplies a BindPhonePresenter's package-private passportApi from a Provider. injectMembers
 * throws NullPointerException for a null presenter and calls the provider once per injection, so
 * each presenter gets whatever the provider returns.
 */
package com.meituan.epassport.modules.bindphone.presenter;

import com.meituan.epassport.network.api.PassportApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BindPhonePresenterMembersInjector implements MembersInjector<BindPhonePresenter> {
  private final Provider<PassportApi> passportApiProvider;

  public BindPhonePresenterMembersInjector(Provider<PassportApi> passportApiProvider) {  
    // Checked only when the JVM runs with assertions enabled; otherwise a null provider is stored
    // and fails later, in injectMembers.
    assert passportApiProvider != null;
    this.passportApiProvider = passportApiProvider;
  }

  public static MembersInjector<BindPhonePresenter> create(Provider<PassportApi> passportApiProvider) {  
    return new BindPhonePresenterMembersInjector(passportApiProvider);
  }

  @Override
  public void injectMembers(BindPhonePresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.passportApi = passportApiProvider.get();
  }

}
