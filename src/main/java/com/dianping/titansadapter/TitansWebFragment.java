/*
 * A web container fragment built on TitansBaseFragment and wired to TitansAdapterConfig. URL
 * white-list decisions go to the configured checker, and the adapter's user agent is appended to
 * the WebView's own.
 */
package com.dianping.titansadapter;

import android.webkit.WebSettings;

import com.dianping.titans.ui.TitansBaseFragment;

/**
 * Titans容器Fragment(已集成Titans JSBridge).
 */
public class TitansWebFragment extends TitansBaseFragment
{

    @Override
    public boolean isDebug()
    {
        return false;
    }

    @Override
    @Deprecated
    public void share()
    {

    }

    @Override
    @Deprecated
    public void ga()
    {

    }

    @Deprecated
    public String requestId()
    {
        return "";
    }

    @Override
    public int getWebTimeout()
    {
        return 10*1000;
    }

    @Override
    public boolean isInWhiteList(String url)
    {
        return TitansAdapterConfig.isInWhiteList(url);
    }

    @Override
    protected void setupWebSettings(WebSettings webSettings) {
        super.setupWebSettings(webSettings);

        // append titans user agent
        String originUserAgent = webSettings.getUserAgentString();
        // Appending only when the suffix is absent keeps it from repeating if setupWebSettings
        // runs again on the same settings.
        if (!originUserAgent.contains(TitansAdapterConfig.getUserAgent())) {
            webSettings.setUserAgentString(originUserAgent + " " + TitansAdapterConfig.getUserAgent());
        }
    }
}
