/*
 * Read-only list of module ids whose enable switches ConfigFetcher copies from the server's types
 * array into SwitcherConfig.
 */
package com.dianping.logreport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LogModules {
    public static final List<String> modules = Collections.unmodifiableList(new ArrayList<>(Arrays.asList(
            "base",
            "crash",
            "codelog",
            "anr",
            "jni",
            "push",
            "logan"
    )));
}
