/*
 * Web fragment for the luna_shopmanager page that records a page view on every resume.
 */
package com.dianping.luna.dish.main.view.fragment;

import com.dianping.atlas.judas.PageViewTracker;
import com.dianping.luna.web.view.LunaTitansFragment;

import java.util.UUID;

public class ShopManagerFragment extends LunaTitansFragment {
    @Override
    public String pageName() {
        return "luna_shopmanager";
    }

    @Override
    public void fragmentResume() {
        super.fragmentResume();
        // A fresh random id is made for each resume, so each one is tracked separately.
        String viewId = UUID.randomUUID().toString();
        PageViewTracker.trackPageView(viewId, pageName(), null, true);
    }
}
