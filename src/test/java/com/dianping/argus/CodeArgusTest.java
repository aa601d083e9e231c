/*
 * Drives the feedback dialog with long presses on the home screen of a signed-in MainActivity, and
 * checks what reaches the collector's report log. The app runs as DebugBuild so that it reports to
 * the test host, and overlays are allowed so the debug guide does not stop startup. longPress
 * picks the dialog out of all shown dialogs, and logWith searches the server's received log
 * entries for a substring. The tests cover the hold threshold, sending with and without a
 * screenshot, and the minimum text length.
 */
package com.dianping.argus;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.LunaApplication;
import com.dianping.luna.dish.main.view.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Code logs and the feedback dialog, as a debug build sends them: to the collector's http test
 * host, which the stand-in server answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CodeArgusTest.DebugBuild.class)
public class CodeArgusTest extends StandInTest {

    /** The app built debuggable. */
    public static class DebugBuild extends LunaApplication {
        @Override
        public void onCreate() {
            // The flag is set before super.onCreate so that the app's startup already sees a
            // debuggable build.
            getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            super.onCreate();
        }
    }

    @Before
    public void allowOverlays() {
        // a debug build's guide asks for the floating debug window's permission first
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static Dialog longPress(MainActivity main, long heldMillis) throws InterruptedException {
        // Down and up share the same coordinates, so the gesture counts as a press and not a move.
        main.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(heldMillis);
        // The hold passes both in real time and on the main looper's clock, so delayed work timed
        // on either clock comes due.
        ShadowLooper.idleMainLooper(heldMillis, TimeUnit.MILLISECONDS);
        main.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // the feedback dialog, if it shows (the home screen's loading dialog may show too)
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Picks the feedback dialog by its editText and skips dialogs that are no longer
            // showing.
            if (dialog.isShowing() && dialog.findViewById(R.id.editText) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static Dialog feedback() throws Exception {
        MainActivity main = StandIn.launch(MainActivity.class, StandIn.signIn("lakeside", "lake2026"));
        // The hold is 2100 ms over the long-press timeout, past the threshold that the first test
        // probes with 1500 ms.
        return longPress(main, ViewConfiguration.getLongPressTimeout() + 2100);
    }

    static JsonObject logWith(String text) throws Exception {
        for (JsonObject entry : StandIn.server().reports.logs) {
            // Returns the first received entry whose "log" field contains the text, or null.
            if (entry.get("log").getAsString().contains(text)) {
                return entry;
            }
        }
        return null;
    }

    @Test
    public void longPressOpensFeedbackAndSendsTextWithScreenshot() throws Exception {
        MainActivity main = StandIn.launch(MainActivity.class, StandIn.signIn("lakeside", "lake2026"));
        // a press under the long-press timeout plus two seconds opens nothing
        assertNull(longPress(main, ViewConfiguration.getLongPressTimeout() + 1500));
        Dialog dialog = longPress(main, ViewConfiguration.getLongPressTimeout() + 2100);
        assertNotNull(dialog);

        ((EditText) dialog.findViewById(R.id.editText)).setText("打印机连不上，请帮忙看看");
        Button ok = dialog.findViewById(R.id.okButton);
        // Text long enough enables the button with its normal label.
        assertEquals("上报", ok.getText().toString());
        ok.performClick();

        // Waits for both the log line and a screenshot upload, since they arrive separately.
        StandIn.waitFor(() -> logWith("打印机连不上") != null && !StandIn.server().reports.screenshots.isEmpty());
        JsonObject entry = logWith("打印机连不上");
        // Feedback is sent at error level, and its screenshot field names the uploaded screenshot.
        assertEquals("error", entry.get("level").getAsString());
        assertEquals(entry.get("screenshot").getAsString(), StandIn.server().reports.screenshots.get(0));
    }

    @Test
    public void textArrivesWithTheScreenshotUnticked() throws Exception {
        Dialog dialog = feedback();
        ((EditText) dialog.findViewById(R.id.editText)).setText("订单列表刷新不出来了呢");
        // Tapping the snapshot row turns the checkbox off, as the next assertion confirms.
        dialog.findViewById(R.id.snapshot).performClick();
        assertFalse(((CheckBox) dialog.findViewById(R.id.checkbox)).isChecked());
        dialog.findViewById(R.id.okButton).performClick();

        StandIn.waitFor(() -> logWith("订单列表刷新不出来了呢") != null);
        // With no screenshot, the field is present but empty.
        assertEquals("", logWith("订单列表刷新不出来了呢").get("screenshot").getAsString());
    }

    @Test
    public void shortTextKeepsSubmitDisabled() throws Exception {
        Dialog dialog = feedback();
        ((EditText) dialog.findViewById(R.id.editText)).setText("太慢了");
        Button ok = dialog.findViewById(R.id.okButton);
        assertFalse(ok.isEnabled());
        // "太慢了" has 3 characters and the label asks for 7 more, which puts the minimum at 10.
        assertEquals("还差7个字", ok.getText().toString());
        dialog.findViewById(R.id.cancelButton).performClick();
    }
}
