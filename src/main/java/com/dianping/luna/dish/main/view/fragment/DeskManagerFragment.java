/*
 * Web fragment for the luna_deskmanager page that records a page view each time it resumes.
 */
package com.dianping.luna.dish.main.view.fragment;

import com.dianping.atlas.judas.PageViewTracker;
import com.dianping.luna.web.view.LunaTitansFragment;

import java.util.UUID;

public class DeskManagerFragment extends LunaTitansFragment {
    private static final String TAG = DeskManagerFragment.class.getSimpleName();

    @Override
    public String pageName() {
        return "luna_deskmanager";
    }

    @Override
    public void fragmentResume() {
        super.fragmentResume();
        // A new random id is made on each resume, so every return to the page counts as a separate
        // view.
        String viewId = UUID.randomUUID().toString();
        PageViewTracker.trackPageView(viewId, pageName(), null, true);
    }
}
