/*
 * Shows the login web page in a single LunaTitansFragment that fills the layout's container, with
 * no title bar and no swipe-back. On first creation it builds the fragment's arguments from the
 * intent extras, the query parameters of the intent's data URI and the configured login page URL.
 * After recreation the existing fragment is found again by its tag. Activity results and back
 * presses are passed on to that fragment.
 */
package com.dianping.luna.dish;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.dianping.luna.R;
import com.dianping.luna.app.config.UrlKey;
import com.dianping.luna.app.config.UrlProvider;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.app.view.TitleBarMode;
import com.dianping.luna.web.view.LunaTitansFragment;

public class LoginActivity extends LunaActivity {

    private LunaTitansFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luna_login);

        // Looking up the tag first picks up the fragment the manager restored after recreation, so
        // webFragment is set before the result and back handlers use it.
        webFragment = (LunaTitansFragment) getSupportFragmentManager().findFragmentByTag("luna_login_web_fragment");
        if (savedInstanceState == null) {
            webFragment = (LunaTitansFragment) Fragment.instantiate(this,
                    LunaTitansFragment.class.getName(),
                    buildFragmentArguments());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container,
                    webFragment,
                    "luna_login_web_fragment");
            ft.commit();
        }
    }

    /**
     * 将LoginActivity传入的参数传递给webFragment
     *
     * @return args for LunaTitansFragment
     */
    protected Bundle buildFragmentArguments() {
        Bundle result = new Bundle();
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            result.putAll(intentExtras);
        }
        Uri uri = getIntent().getData();
        if (uri != null) {
            try {
                String qs = uri.getEncodedQuery();
                if (!TextUtils.isEmpty(qs)) {
                    // Query values are added after the extras, so a key found in both takes the
                    // query value, and values stay URL-encoded. For example, "a=1&b=&c" stores
                    // only a="1", because "b=" and "c" split into a single part.
                    for (String param : qs.split("&")) {
                        String[] pair = param.split("=");
                        if (pair.length > 1) {
                            result.putString(pair[0], pair[1]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // the login page url is always taken from the app configuration
        result.putString("url", UrlProvider.getUrl(UrlKey.LOGIN_PAGE));
        return result;
    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The activity's default back handling is not called; the fragment's title bar host
        // decides what going back does.
        webFragment.getTitleBarHost().goBack();
    }

    @Override
    public TitleBarMode getTitleBarMode() {
        return TitleBarMode.NONE;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
