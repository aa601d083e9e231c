package com.dianping.luna.web.view;

import android.content.Intent;
import android.webkit.WebView;

import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.titans.pulltorefresh.PullToRefreshWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LunaWebActivityTest extends StandInTest {

    private static final String PAGE = "https://merchant.example/orderdish/m/overall/settleApplyForm.page";

    @Test
    public void webPageLoadsItsUrl() {
        // as the guide opens its application form
        Intent intent = new AppUrl.IntentUrlBuilder("web").appendParam("url", PAGE).build();
        assertEquals("luna", intent.getData().getScheme());

        LunaWebActivity screen = StandIn.launch(LunaWebActivity.class, intent);

        WebView page = ((PullToRefreshWebView) screen.findViewById(R.id.layout_webview)).getWebView();
        // The WebView's last loaded URL must be exactly the page, with no added parameters.
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
    }
}
