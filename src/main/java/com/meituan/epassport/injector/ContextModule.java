package com.meituan.epassport.injector;

import android.content.Context;

import dagger.Provides;

/**
 * Gives the component the context that InjectManager was first called with.
 */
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
