/*
 * Crashes the debug panel on purpose and checks that the crash report left behind can be copied to
 * the clipboard. The exception from the mock-crash button is caught, checked, and passed to the
 * default uncaught-exception handler as the process would pass it. A second panel's send button
 * opens the "发送" dialog, whose third item copies the report; the copied text must hold the
 * exception and the onClick frame that threw it.
 */
package com.dianping.crashreport;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;

import com.dianping.holybase.R;
import com.dianping.holybase.debug.view.DebugPanelActivity;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void mockCrashLeavesAReportThatCopyPutsOnTheClipboard() {
        DebugPanelActivity panel = StandIn.launch(DebugPanelActivity.class, new AppUrl.IntentUrlBuilder("debugpanel").build());
        RuntimeException crash = null;
        try {
            // performClick lets the click handler's exception reach this call, and the catch
            // relies on that.
            panel.findViewById(R.id.debug_mock_crash).performClick();
        } catch (RuntimeException e) {
            crash = e;
        }
        assertTrue(android.util.Log.getStackTraceString(crash).contains("RuntimeException: test crash"));
        // what the process does with an exception nobody catches
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        DebugPanelActivity next = StandIn.launch(DebugPanelActivity.class, new AppUrl.IntentUrlBuilder("debugpanel").build());
        next.findViewById(R.id.debug_send_crash).performClick();
        AlertDialog send = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发送", shadowOf(send).getTitle().toString());
        // Index 2 is the third list item, the copy entry.
        shadowOf(send).clickOnItem(2);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String report = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(report, report.contains("Caused by: java.lang.RuntimeException: test crash"));
        // The panel's onClick frame in the trace shows that the report belongs to this crash and
        // not to another.
        assertTrue(report, report.contains("DebugPanelActivity.onClick"));
    }
}
