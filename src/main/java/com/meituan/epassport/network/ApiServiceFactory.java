/*
 * Adapts NetworkModule's providePassportApi method to a dependency-injection Factory. Each get()
 * asks the Retrofit provider for an instance, hands it to the module and rejects a null result
 * with the checkNotNull message. create and the constructor only store the module and the
 * provider.
 */
package com.meituan.epassport.network;

import com.meituan.epassport.network.api.PassportApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiServiceFactory implements Factory<PassportApi> {
    private final NetworkModule module;
    private final Provider<Retrofit> retrofitProvider;

    public ApiServiceFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
        // These asserts run only when the runtime enables assertions; otherwise a null module
        // shows up later as a NullPointerException inside provide.
        assert module != null;
        this.module = module;
        assert retrofitProvider != null;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public PassportApi get() {
        return provide();
    }

    /**
     * A Retrofit is requested on every call, so whether instances are shared depends on how the
     * supplied provider is scoped.
     */
    public PassportApi provide() {
        return Preconditions.checkNotNull(
                module.providePassportApi(
                        retrofitProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PassportApi> create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
        return new ApiServiceFactory(module, retrofitProvider);
    }
}
