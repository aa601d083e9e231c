/*
 * An activity that shows a single LunaTitansFragment in R.id.root_view and passes it the launch
 * intent's extras plus the launch URI's query pairs as arguments. It sends activity results and
 * back presses to that fragment.
 */
package com.dianping.luna.web.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.dianping.luna.R;
import com.dianping.luna.app.view.LunaActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LunaWebActivity extends LunaActivity {

    private LunaTitansFragment titansWebFragment;

    /**
     * The fragment is always looked up by tag first, so after recreation the restored instance is
     * reused. A new fragment is created and committed only on a fresh start, when
     * savedInstanceState is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2476)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2476);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_web);
        titansWebFragment = (LunaTitansFragment) getSupportFragmentManager().findFragmentByTag("luna_web_fragment");
        if (savedInstanceState == null) {
            titansWebFragment = (LunaTitansFragment) Fragment.instantiate(this, LunaTitansFragment.class.getName(), handleIntent());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_view, titansWebFragment, "luna_web_fragment");
            transaction.commit();
        }
    }

    /**
     * Copies the intent extras, then adds each query pair of the launch URI as a string argument;
     * a query key overwrites an extra with the same name. Values stay percent-encoded because the
     * raw query is split. "a=1&b=&c=x=y" adds a="1" and c="x": "b=" splits into one part and is
     * skipped, and only the text between the first and second '=' is kept.
     */
    protected Bundle handleIntent() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2477)) {
            return (Bundle) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2477);
        }
        Bundle bundle = new Bundle();
        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            bundle.putAll(intentBundle);
        }
        // 将 uri 的查询参数放入参数
        Uri intentUri = getIntent().getData();
        if (intentUri != null) {
            try {
                String query = intentUri.getEncodedQuery();
                if (!TextUtils.isEmpty(query)) {
                    String[] params = query.split("&");
                    for (String param : params) {
                        String[] key = param.split("=");
                        if (key.length > 1) {
                            bundle.putString(key[0], key[1]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2478)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 2478);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        titansWebFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * super.onBackPressed is not called; the fragment's title bar host handles back completely.
     */
    @Override
    public void onBackPressed() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2479)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2479);
            return;
        }
        titansWebFragment.getTitleBarHost().performBack();
    }

    /**
     * LunaActivity is told to show no action bar for this activity.
     */
    @Override
    public ActionBarType actionBarType() {
        return ActionBarType.NONE;
    }


    public static ChangeQuickRedirect changeQuickRedirect;

}
