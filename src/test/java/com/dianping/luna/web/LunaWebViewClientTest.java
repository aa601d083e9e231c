package com.dianping.luna.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.web.view.LunaWebActivity;
import com.dianping.titans.pulltorefresh.PullToRefreshWebView;
import com.dianping.titans.ui.TitansBaseFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bridge calls of a trusted page, as the page makes them: js://_ URLs handed to its WebViewClient,
 * answered through window.DPApp.callback(id, result).
 */
@RunWith(RobolectricTestRunner.class)
public class LunaWebViewClientTest extends StandInTest {

    static final String PAGE = "luna://web?url=https://m.reviews.example/p.page";

    static LunaWebActivity open() {
        return StandIn.launch(LunaWebActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)));
    }

    /**
     * The WebView lives inside the PullToRefreshWebView with id layout_webview.
     */
    static WebView page(Activity screen) {
        return ((PullToRefreshWebView) screen.findViewById(R.id.layout_webview)).getWebView();
    }

    /** The page calls method with args (a JSON object) under callback id id. */
    static void call(Activity screen, String method, String args, int id) {
        load(screen, "js://_?method=" + method + "&args=" + Uri.encode(args) + "&callbackId=" + id);
    }

    /** A call that wants no answer. */
    static void call(Activity screen, String method, String args) {
        load(screen, "js://_?method=" + method + "&args=" + Uri.encode(args));
    }

    /**
     * The client may post its work, so the main looper is run before any answer is read.
     */
    static void load(Activity screen, String url) {
        WebView page = page(screen);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        ShadowLooper.idleMainLooper();
    }

    /** The last answer the page got for callback id id, or null. */
    static JSONObject answer(Activity screen, int id) throws Exception {
        String js = shadowOf(page(screen)).getLastLoadedUrl();
        String head = "window.DPApp.callback(\"" + id + "\",";
        if (js == null || !js.contains(head)) {
            return null;
        }
        return new JSONObject(js.substring(js.indexOf(head) + head.length(), js.lastIndexOf(')')));
    }

    @Test
    public void getVersionAnswersTheAppsVersion() throws Exception {
        LunaWebActivity screen = open();
        call(screen, "getVersion", "{}", 1);
        JSONObject answer = answer(screen, 1);
        assertEquals("success", answer.getString("status"));
        assertEquals(screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0).versionName,
                answer.getString("version"));
    }

    @Test
    public void setTitleShowsTheTitle() throws Exception {
        LunaWebActivity screen = open();
        call(screen, "setTitle", "{\"title\":\"Hi\"}", 2);
        assertEquals("success", answer(screen, 2).getString("status"));
        assertNotNull(StandIn.withText(screen.getWindow().getDecorView(), "Hi"));
    }

    @Test
    public void storedValuesAreRetrievedUntilRemoved() throws Exception {
        LunaWebActivity screen = open();
        // store and remove carry no check of their own; the retrieves show their effect.
        call(screen, "store", "{\"key\":\"table\",\"value\":\"A03\"}", 1);
        call(screen, "retrieve", "{\"key\":\"table\"}", 2);
        assertEquals("A03", answer(screen, 2).getString("value"));
        call(screen, "remove", "{\"key\":\"table\"}", 3);
        call(screen, "retrieve", "{\"key\":\"table\"}", 4);
        // isNull holds both for a JSON null and for a missing value, so either form passes once
        // the key is removed.
        assertTrue(answer(screen, 4).isNull("value"));
    }

    @Test
    public void anUnknownMethodIsNotImplemented() throws Exception {
        LunaWebActivity screen = open();
        call(screen, "teleport", "{}", 5);
        JSONObject answer = answer(screen, 5);
        assertEquals("fail", answer.getString("status"));
        assertEquals("ERR_NOT_IMPLEMENTED", answer.getString("errMsg"));
    }

    @Test
    public void dialogsAnswerTheChoice() throws Exception {
        LunaWebActivity screen = open();
        call(screen, "alert", "{\"message\":\"已保存\"}", 1);
        // The alert's only button answers ret true; the main looper runs so that the answer is
        // loaded.
        StandIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(answer(screen, 1).getBoolean("ret"));

        call(screen, "confirm", "{\"title\":\"退款\",\"message\":\"确定退款?\",\"okButton\":\"确定\",\"cancelButton\":\"取消\"}", 2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Choosing the cancel button of the confirm answers ret false.
        StandIn.withText(confirm.getWindow().getDecorView(), "取消").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(false, answer(screen, 2).getBoolean("ret"));

        call(screen, "prompt", "{\"title\":\"桌号\",\"text\":\"A\"}", 3);
        Dialog prompt = ShadowDialog.getLatestDialog();
        EditText input = prompt.findViewById(R.id.dialog_input_edittext);
        // The prompt's field starts with the text argument "A", so appending "03" makes the
        // answer's text "A03".
        input.append("03");
        StandIn.withText(prompt.getWindow().getDecorView(), "确定").performClick();
        ShadowLooper.idleMainLooper();
        JSONObject answer = answer(screen, 3);
        assertTrue(answer.getBoolean("ret"));
        assertEquals("A03", answer.getString("text"));
    }

    @Test
    public void aPublishReachesTheSubscriber() throws Exception {
        LunaWebActivity screen = open();
        call(screen, "subscribe", "{\"action\":\"orderPaid\"}", 7);
        // publish is sent without a callback id; the event reaches the page through subscribe's id
        // 7 with status "action" and the published data.
        call(screen, "publish", "{\"action\":\"orderPaid\",\"data\":\"D20251216001\"}");
        JSONObject event = answer(screen, 7);
        assertEquals("action", event.getString("status"));
        assertEquals("D20251216001", event.getString("data"));
    }

    @Test
    public void openSchemeOpensTheMessageCentre() throws Exception {
        LunaWebActivity screen = open();
        call(screen, "openScheme", "{\"url\":\"luna://messagecenter\"}", 1);
        assertEquals("success", answer(screen, 1).getString("status"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("luna://messagecenter", next.getDataString());
        // The opened intent must resolve to one of the app's activities, not just be started.
        assertNotNull(screen.getPackageManager().resolveActivity(next, 0));
    }

    @Test
    public void closeWindowClosesTheScreen() throws Exception {
        LunaWebActivity screen = open();
        call(screen, "closeWindow", "{}", 1);
        assertEquals("success", answer(screen, 1).getString("status"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTapOnTheRRButtonAnswersAction() throws Exception {
        LunaWebActivity screen = open();
        call(screen, "setRRButton", "{\"text\":\"分享\"}", 9);
        // The fragment is looked up by the tag luna_web_fragment, and its title bar's right button
        // shows the text setRRButton gave.
        TitansBaseFragment fragment = (TitansBaseFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("luna_web_fragment");
        assertEquals("分享", fragment.getTitleBarHost().buttonRR.getText().toString());
        fragment.getTitleBarHost().buttonRR.performClick();
        // A tap answers under setRRButton's own callback id with status "action".
        assertEquals("action", answer(screen, 9).getString("status"));
    }
}
