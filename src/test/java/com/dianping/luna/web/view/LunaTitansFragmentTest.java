/*
 * Checks that the web tab opened from the main screen after sign-in answers bridge calls, as
 * LunaWebActivity does. It sends a setTitle call through the tab's WebView client and parses the
 * callback JavaScript the way LunaWebViewClientTest.answer does.
 */
package com.dianping.luna.web.view;

import android.net.Uri;
import android.webkit.WebView;

import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.dish.main.view.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LunaTitansFragmentTest extends StandInTest {

    @Test
    public void aSeededWebTabsCallIsAnswered() throws Exception {
        MainActivity main = StandIn.launch(MainActivity.class, StandIn.signIn("lakeside", "lake2026"));
        StandIn.openTab(main, "桌台");
        // The tab's WebView may be added after the tab opens, so the test waits for it.
        StandIn.waitFor(() -> StandIn.find(main.getWindow().getDecorView(), WebView.class) != null);
        WebView page = StandIn.find(main.getWindow().getDecorView(), WebView.class);

        // The call carries callback id 3, which the head below must match.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "js://_?method=setTitle&args=" + Uri.encode("{\"title\":\"桌台\"}") + "&callbackId=3");
        ShadowLooper.idleMainLooper();

        String js = shadowOf(page).getLastLoadedUrl();
        String head = "window.DPApp.callback(\"3\",";
        // The JSON answer is the text between the callback head and the last ')'.
        JSONObject answer = new JSONObject(js.substring(js.indexOf(head) + head.length(), js.lastIndexOf(')')));
        assertEquals("success", answer.getString("status"));
    }
}
