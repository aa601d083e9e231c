/*
 * Dagger Factory for Retrofit that pulls a Context and an OkHttpClient from their providers on
 * each get() and passes both to NetworkModule.provideRetrofit. Because the client provider is
 * called per request, whether Retrofit instances share one client depends on its scoping. With
 * OkHttpClientFactory passed in directly, each Retrofit gets a new client. A null result is
 * rejected by checkNotNull.
 */
package com.meituan.epassport.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitFactory implements Factory<Retrofit> {
    private final NetworkModule module;
    private final Provider<Context> contextProvider;
    private final Provider<OkHttpClient> okHttpClientProvider;

    public RetrofitFactory(NetworkModule module, Provider<Context> contextProvider,
                           Provider<OkHttpClient> okHttpClientProvider) {
        assert module != null;
        this.module = module;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert okHttpClientProvider != null;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public Retrofit get() {
        return provide();
    }

    /**
     * The module reads the static base URL at this moment, so instances created before a
     * setBetaEnabled call keep the old address.
     */
    public Retrofit provide() {
        return Preconditions.checkNotNull(
                module.provideRetrofit(
                        contextProvider.get(),
                        okHttpClientProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit> create(
            NetworkModule module, Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider) {
        return new RetrofitFactory(module, contextProvider, okHttpClientProvider);
    }
}
