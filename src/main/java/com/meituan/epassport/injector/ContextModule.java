/*
 * Holds one context and provides it to the dependency graph.
 */
package com.meituan.epassport.injector;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

/**
 * Gives the component the context that InjectManager was first called with.
 */
@Module
public class ContextModule {
    private final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    @Provides
    Context provideContext() {
        return context;
    }
}
