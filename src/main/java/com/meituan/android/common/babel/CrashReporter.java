/*
 * Reports exceptions raised inside the logging code through a lazily created, process-wide
 * BabelReporter whose environment has a fixed token and an empty device id and channel. report
 * turns a throwable into a log entry of type "catchexception" holding the stack trace, submits it
 * and ignores the outcome.
 */
package com.meituan.android.common.babel;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class CrashReporter {
    private BabelReporter reporter;

    private static CrashReporter instance;

    /**
     * The instance is created on the first call, using the application context of the context
     * passed then; contexts passed later are ignored.
     */
    static synchronized CrashReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter(context);
                }
            }
        }
        return instance;
    }

    private CrashReporter(Context context) {
        BabelReporter.Builder builder = new BabelReporter.Builder(context);
        builder.setEnv(new BabelEnv() {
            @Override
            public String getToken() {
                return "BABEL_TOKEN_PLACEHOLDER";
            }

            @Override
            public String getDeviceId() {
                return "";
            }

            @Override
            public String getChannel() {
                return "";
            }
        });
        reporter = builder.build();
    }

    void report(Throwable e) {
        try {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));

            LogEntry.Builder logBuilder = new LogEntry.Builder();
            logBuilder.setType("catchexception");
            logBuilder.setTimestamp(System.currentTimeMillis());
            logBuilder.setContent(writer.toString());
            Map<String, Object> tags = new HashMap<>();
            // A fresh random guid gives each crash entry a distinct id.
            tags.put("guid", UUID.randomUUID().toString());
            tags.put("c_activity_name", "babel crash");
            tags.put("crashVersion", "1.0.24");
            logBuilder.setTags(tags);

            // The no-op callback and the surrounding catch mean a failed report neither throws nor
            // retries.
            reporter.submit(logBuilder.build(), new BabelReporter.Callback() {
                @Override
                public void onResult(boolean success) {
                }
            });
        } catch (Throwable ignore) {
        }
    }
}
