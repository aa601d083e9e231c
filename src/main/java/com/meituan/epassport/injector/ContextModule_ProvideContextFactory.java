package com.meituan.epassport.injector;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextModule_ProvideContextFactory implements Factory<Context> {
    private final ContextModule module;

    public ContextModule_ProvideContextFactory(ContextModule module) {
        this.module = module;
    }

    /**
     * Calls provideContext on every get; a null result throws a NullPointerException carrying this
     * message.
     */
    @Override
    public Context get() {
        return Preconditions.checkNotNull(module.provideContext(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static way to build the factory for a module.
     */
    public static Factory<Context> create(ContextModule module) {
        return new ContextModule_ProvideContextFactory(module);
    }
}
