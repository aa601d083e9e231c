/*
 * Supplies a CaptchaDialogFragment with its PassportApi. The component builds one of these around
 * a provider and calls injectMembers once per fragment, which writes the provider's current value
 * into the fragment's ePassportApi field.
 */
package com.meituan.epassport.dialog;

import com.meituan.epassport.network.api.PassportApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CaptchaDialogFragmentMembersInjector implements MembersInjector<CaptchaDialogFragment> {
    private final Provider<PassportApi> apiServiceProvider;

    public CaptchaDialogFragmentMembersInjector(Provider<PassportApi> apiServiceProvider) {
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
    }

    public static MembersInjector<CaptchaDialogFragment> create(Provider<PassportApi> apiServiceProvider) {
        return new CaptchaDialogFragmentMembersInjector(apiServiceProvider);
    }

    @Override
    public void injectMembers(CaptchaDialogFragment instance) {
        // A null fragment fails here with a clear message rather than at the field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.ePassportApi = this.apiServiceProvider.get();
        }
    }
}
