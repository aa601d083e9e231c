/*
 * Checks the order in which an uncaught exception is handled. A default handler installed before
 * the tests records, for each crash that reaches it, whether CrashReporter.crashReportFile already
 * holds the crash message. The test then crashes a worker thread named sync and expects that
 * record. It passes only if the report was written before the exception got to the handler set
 * here.
 */
package com.meituan.snare.core;

import com.dianping.crashreport.CrashReporter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SnareExceptionHandlerTest {

    /**
     * Static because the handler is set once for the class and runs on the crashing thread. The
     * list is read only after join, which returns once that thread, handler included, has ended.
     */
    private static final List<String> seenByRuntime = new ArrayList<>();

    @BeforeClass
    public static void runtimeHandler() {
        // the process's own handler, in place before the app starts; it notes what the crash
        // report held when the crash reached it
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            try {
                // If the file is missing, readAllBytes throws, so the crash is recorded with "no
                // report" instead of true or false.
                String report = new String(Files.readAllBytes(CrashReporter.crashReportFile.toPath()), "UTF-8");
                seenByRuntime.add(thread.getName() + ": " + e.getMessage() + ", reported " + report.contains("order sync broke"));
            } catch (Exception notWritten) {
                seenByRuntime.add(thread.getName() + ": " + e.getMessage() + ", no report");
            }
        });
    }

    @Test
    public void uncaughtCrashIsReportedThenReachesTheRuntimeHandler() throws Exception {
        // A separate named thread makes the crash uncaught and lets the record be matched by its
        // "sync" prefix.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("order sync broke");
        }, "sync");
        worker.start();
        worker.join();

        // The whole list is the failure message, so a failing run shows what the handler did
        // record.
        assertTrue(seenByRuntime.toString(), seenByRuntime.contains("sync: order sync broke, reported true"));
    }
}
