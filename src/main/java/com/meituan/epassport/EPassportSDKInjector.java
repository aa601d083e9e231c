/*
 * Dagger MembersInjector that fills EPassportSDK's package-private mEPassportApi field from a
 * PassportApi provider.
 */
package com.meituan.epassport;

import com.meituan.epassport.network.api.PassportApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EPassportSDKInjector implements MembersInjector<EPassportSDK> {
  private final Provider<PassportApi> apiProvider;

  public EPassportSDKInjector(Provider<PassportApi> apiProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<EPassportSDK> create(Provider<PassportApi> apiProvider) {
    return new EPassportSDKInjector(apiProvider);
  }

  @Override
  public void injectMembers(EPassportSDK instance) {
    // A null instance throws before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Asks the provider on each injection.
    instance.mEPassportApi = apiProvider.get();
  }
}
