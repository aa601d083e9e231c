/*
 * Drives the debug panel's scan button through to whatever the scanner opens for a decoded code.
 * openScanner grants the camera, signs in, opens the panel, taps qrButton and launches
 * QRScanActivity from the request the panel started. scanned feeds a decoded Result to
 * handleDecode and returns the request the scanner started, which must resolve to
 * ParseQRUrlActivity. The Robolectric shadows only record started activities, so each test
 * launches the next screen itself and passes results back by hand with receiveResult. The fields
 * panel and scan are set by openScanner and read again when the scanner's result goes back to the
 * panel.
 */
package com.dianping.holybase.qrscan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dianping.holybase.R;
import com.dianping.holybase.debug.DebugUtils;
import com.dianping.holybase.debug.DomainInterceptor;
import com.dianping.holybase.debug.view.DebugPanelActivity;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.setting.view.MessageCenterActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The debug panel's scan, with the camera allowed: a code is what the scanner hands its screen
 * once a frame holds one.
 */
@RunWith(RobolectricTestRunner.class)
public class QRScanActivityTest extends StandInTest {

    /**
     * Set by openScanner and kept so the mock test can hand the scanner's result back to this same
     * panel instance.
     */
    private DebugPanelActivity panel;
    /**
     * The panel's request for the scanner; its intent is what receiveResult matches when the
     * result is returned to the panel.
     */
    private ShadowActivity.IntentForResult scan;

    @Test
    public void scannedLinkOpensTheMessageCentre() throws Exception {
        QRScanActivity scanner = openScanner();
        ShadowActivity.IntentForResult parse = scanned(scanner, "luna://messagecenter");
        ParseQRUrlActivity parser = StandIn.launch(ParseQRUrlActivity.class, new Intent(parse.intent));
        Intent open = shadowOf(parser).getNextStartedActivity();
        assertEquals("luna://messagecenter", open.getDataString());
        // Resolving through the package manager checks that the manifest routes the luna link to
        // MessageCenterActivity, not only that some link was started.
        assertEquals(MessageCenterActivity.class.getName(), resolve(open));
        assertTrue(parser.isFinishing());
    }

    @Test
    public void scannedMockCodeRegistersTheStandInAsMockHost() throws Exception {
        // the panel had another mock host in use
        DebugUtils.setMockUrl(RuntimeEnvironment.getApplication(), "https://appmock.example/");
        DomainInterceptor.getInstance().resetDomains();
        QRScanActivity scanner = openScanner();
        // A code built on the server's own URL, unlike the plain http link in
        // scannedPlainLinkEndsOnTheFailPage, is taken as a mock host to register.
        String code = StandIn.server().url() + "?_=0__0&uid=1";
        ShadowActivity.IntentForResult parse = scanned(scanner, code);
        ParseQRUrlActivity parser = StandIn.launch(ParseQRUrlActivity.class, new Intent(parse.intent));
        // Registration answers over the network, so the test waits for the parser to finish before
        // reading its toast and result.
        StandIn.waitFor(parser::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // requests already go to the host the code names
        assertEquals(StandIn.server().url(), DomainInterceptor.domainConfigs.get(0).getEffectiveUrl());
        assertEquals(Activity.RESULT_OK, shadowOf(parser).getResultCode());

        // the scanner and then the panel take the result
        shadowOf(scanner).receiveResult(parse.intent, Activity.RESULT_OK, null);
        assertTrue(scanner.isFinishing());
        // The scanner's result code is forwarded to the panel against scan.intent; the panel then
        // stores the new mock URL and shows it in mock_url.
        shadowOf(panel).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), null);
        assertEquals(StandIn.server().url(), DebugUtils.getMockUrl(panel));
        assertEquals(StandIn.server().url(), ((EditText) panel.findViewById(R.id.mock_url)).getText().toString());
    }

    @Test
    public void scannedPlainTextOpensTheFailPage() throws Exception {
        QRScanActivity scanner = openScanner();
        // handleDecode is called directly rather than through scanned, because plain text starts
        // the fail page as an ordinary activity, not a request for a result.
        scanner.handleDecode(new Result("just some words", null, null, BarcodeFormat.QR_CODE), null, 0.5f);
        Intent fail = shadowOf(scanner).getNextStartedActivity();
        assertEquals("luna://qrfail", fail.getDataString());
        assertEquals(QRScanFailActivity.class.getName(), resolve(fail));
    }

    @Test
    public void scannedPlainLinkEndsOnTheFailPage() throws Exception {
        QRScanActivity scanner = openScanner();
        ShadowActivity.IntentForResult parse = scanned(scanner, "http://shop.example/menu");
        ParseQRUrlActivity parser = StandIn.launch(ParseQRUrlActivity.class, new Intent(parse.intent));
        assertTrue(parser.isFinishing());
        // The parser finishes at once for a plain link; only once its result code reaches the
        // scanner does the scanner open the fail page.
        shadowOf(scanner).receiveResult(parse.intent, shadowOf(parser).getResultCode(), null);
        assertEquals("luna://qrfail", shadowOf(scanner).getNextStartedActivity().getDataString());
    }

    /** Signs in, opens the debug panel and taps its scan button with the camera allowed. */
    private QRScanActivity openScanner() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StandIn.signIn("lakeside", "lake2026");
        panel = StandIn.launch(DebugPanelActivity.class, new AppUrl.IntentUrlBuilder("debugpanel").build());
        panel.findViewById(R.id.qrButton).performClick();
        do {
            scan = shadowOf(panel).getNextStartedActivityForResult();
        } while (!"luna://qrscan".equals(scan.intent.getDataString()));
        assertEquals(QRScanActivity.class.getName(), resolve(scan.intent));
        return StandIn.launch(QRScanActivity.class, new Intent(scan.intent));
    }

    /** Hands the scanner a code as its camera would, and answers the page it opens for the code. */
    private static ShadowActivity.IntentForResult scanned(QRScanActivity scanner, String code) {
        scanner.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null, 0.5f);
        ShadowActivity.IntentForResult parse = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(ParseQRUrlActivity.class.getName(), resolve(parse.intent));
        return parse;
    }

    private static String resolve(Intent intent) {
        // resolveActivity gives null when no activity matches, so an unrouted intent fails here
        // with a NullPointerException.
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }
}
