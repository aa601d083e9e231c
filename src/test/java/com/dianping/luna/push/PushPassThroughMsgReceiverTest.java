/*
 * Drives the app's pass-through push handling end to end by broadcasting the push service's intent
 * and checking what the app shows or starts. push() sends the broadcast and runs the main looper,
 * and the tests then wait on Robolectric shadows for a dialog, a notification or a started
 * service. Whether a screen is in front decides the outcome: a resumed GuidanceActivity gives a
 * banner dialog, while toBackground() marks the app's process cached and gives a notification.
 * Each test must set up the foreground or background state before it calls push().
 */
package com.dianping.luna.push;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.StandInTest;
import com.dianping.luna.StandIn;
import com.dianping.luna.dish.GuidanceActivity;
import com.dianping.luna.dish.order.presenter.OrderSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pass-through messages as the push service hands them to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PushPassThroughMsgReceiverTest extends StandInTest {

    /**
     * The extra field is itself a JSON string nested inside the outer JSON, hence the double
     * escaping; content "A3" is the text the banner and notification must show, and url is what a
     * notification tap must open.
     */
    private static final String MESSAGE = "{\"pushmsgid\":\"m1\",\"content\":\"A3\",\"url\":\"luna://messagecenter\",\"extra\":\"{\\\"msgType\\\":\\\"20\\\"}\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withAScreenInFrontTheMessageShowsAsABanner() throws Exception {
        // setup() creates, starts and resumes the activity, so the app has a visible screen when
        // the message arrives.
        Robolectric.buildActivity(GuidanceActivity.class).setup();

        push(MESSAGE);
        // The banner may be shown after the broadcast returns, so the test waits for a dialog
        // before reading it.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(banner.isShowing());
        // The banner's text view R.id.push_text carries the message's content field.
        assertEquals("A3", ((TextView) banner.findViewById(R.id.push_text)).getText().toString());
    }

    @Test
    public void inTheBackgroundTheMessageIsANotificationWhoseTapOpensItsPage() throws Exception {
        // The process must be marked cached before the push, because the receiver decides banner
        // or notification when the message arrives.
        toBackground();

        push(MESSAGE);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Exactly one notification is expected: a second one would mean the message was posted
        // twice.
        StandIn.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("A3", shadowOf(notification).getContentText().toString());

        // Firing the PendingIntent only posts the activity start, so the main looper is run before
        // the started intent is read.
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("luna://messagecenter", opened.getDataString());
        // The opened intent carries the message url as its data and the isFromPush flag set to
        // true.
        assertTrue(opened.getBooleanExtra("isFromPush", false));
    }

    @Test
    public void aMessageWithoutExtraShowsAsABannerAndOneForNoPageOpensNothing() throws Exception {
        Robolectric.buildActivity(GuidanceActivity.class).setup();
        // The message has neither extra nor url, yet it must still show as a banner.
        push("{\"pushmsgid\":\"m3\",\"content\":\"A4\"}");
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("A4", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.push_text)).getText().toString());

        // in the background, a tap on a message whose page the app lacks opens nothing
        toBackground();
        shadowOf(app).checkActivities(true);
        push("{\"pushmsgid\":\"m4\",\"content\":\"A5\",\"url\":\"luna://nosuchpage\"}");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        StandIn.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNewOrderMessageStartsTheOrderSync() throws Exception {
        toBackground();
        // App start-up may already have started services, so the list is cleared and
        // peekNextStartedService sees only what this push starts.
        shadowOf(app).clearStartedServices();

        push("{\"pushmsgid\":\"m2\",\"content\":\"新订单\",\"extra\":\"{\\\"msgType\\\":\\\"10\\\"}\"}");
        StandIn.waitFor(() -> shadowOf(app).peekNextStartedService() != null);

        assertEquals(OrderSyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void aMessageThatIsNoJsonShowsNothing() throws Exception {
        Robolectric.buildActivity(GuidanceActivity.class).setup();

        // The payload is not JSON, so there is no positive condition to wait for; the sleep and
        // the looper run give any late work time to show before the test asserts that nothing
        // appeared.
        push("A3");
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    /** What the push service sends the app for a pass-through message. */
    private void push(String message) {
        // The action names the push service's pass-through broadcast, and setPackage limits
        // delivery to this app's receivers.
        Intent intent = new Intent("com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE");
        intent.setPackage(app.getPackageName());
        intent.putExtra("message", message);
        app.sendBroadcast(intent);
        // Robolectric delivers the broadcast through the main looper, so running the looper here
        // runs the app's receiver.
        ShadowLooper.idleMainLooper();
    }

    /** No screen of the app is in front: its process runs in the background. */
    private void toBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }
}
