/*
 * A process-wide holder. init stores the application context once at startup, and isEnabled
 * combines LogModules' list with the values SwitcherConfig has stored.
 */
package com.dianping.logreport;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dianping.logreport.config.SwitcherConfig;

/**
 * Holds the context the report modules read their switches with. Each module's switch is stored by
 * SwitcherConfig under its id in LogModules; a module the fetched config never named stays on.
 */
public class LogManager {
    private static volatile LogManager instance;
    private Context context;

    public static LogManager getInstance() {
        // Double-checked locking. volatile makes the built instance visible to other threads.
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public boolean isEnabled(String module) {
        // A module missing from LogModules.modules is off, whatever its switch says.
        return LogModules.modules.contains(module) && SwitcherConfig.getBooleanOrDefault(module, true);
    }

    /**
     * Logs go to logcat only in a debuggable build.
     */
    public boolean isLogEnabled() {
        // Returns false before init, when no context is held.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
