package com.dianping.luna.dish;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.app.config.UrlKey;
import com.dianping.luna.app.config.UrlProvider;
import com.dianping.titans.pulltorefresh.PullToRefreshWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends StandInTest {

    @Test
    public void theLoginWebRouteLoadsTheLoginPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("luna://loginweb"));
        // Pinning the package makes resolveActivity consider only this app's manifest, so the
        // assertion checks this app's own intent filter for the route.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);

        LoginActivity screen = StandIn.launch(LoginActivity.class, intent);

        // The WebView sits inside the pull-to-refresh wrapper, so it is reached through getWebView
        // rather than by its own id.
        WebView page = ((PullToRefreshWebView) screen.findViewById(R.id.layout_webview)).getWebView();
        // a trusted page, so it goes with the app's product mark
        assertEquals(UrlProvider.getUrl(UrlKey.LOGIN_PAGE) + "?product=dpapp", shadowOf(page).getLastLoadedUrl());
    }
}
