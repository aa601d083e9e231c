/*
 * Holds one process-wide account component, built lazily by the first getInstance call from that
 * call's Context, so Context arguments on later calls are ignored. inject forwards any object to a
 * ComponentReflectionInjector over that component and does nothing before getInstance has run.
 */
package com.meituan.epassport.injector;

import android.content.Context;

import com.meituan.epassport.network.NetworkModule;

public class InjectManager implements Injector {
    private static InjectManager sInjectManager;
    private static AccountComponent sAccComponent;
    private static ComponentReflectionInjector<AccountComponent> sInjector;

    private InjectManager() {
    }

    public static InjectManager getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing first callers from building two components.
        if (null == sInjectManager) {
            synchronized (InjectManager.class) {
                if (null == sInjectManager) {
                    sInjectManager = new InjectManager();
                    sAccComponent = DaggerAccountComponent.builder().
                            contextModule(new ContextModule(context)).
                            restfulApiModule(new NetworkModule()).
                            build();
                    sInjector = new ComponentReflectionInjector<AccountComponent>(AccountComponent.class, sAccComponent);
                }
            }
        }
        return sInjectManager;
    }


    public AccountComponent getAccountComponent() {
        return sAccComponent;
    }


    @Override
    public void inject(Object obj) {
        if (sInjector != null) {
            sInjector.inject(obj);
        }
    }
}
