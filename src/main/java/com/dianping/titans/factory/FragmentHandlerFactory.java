/*
 * Picks the fragment's chrome client from the intent. Data starting with a fixed scheme prefix
 * yields ProgressWebChromeClient, otherwise a plain TitansBaseChromeClient is used, and a null
 * intent throws.
 */
package com.dianping.titans.factory;

import android.content.Intent;

import com.dianping.titans.ui.TitansBaseFragment;

public class FragmentHandlerFactory {
    /**
     * 创建chrome client
     */
    public static TitansBaseChromeClient create(TitansBaseFragment fragment, Intent intent) {
        if (intent.getDataString() != null && intent.getDataString().startsWith("dianping://efte")) {
            return new ProgressWebChromeClient(fragment);
        } else {
            return new TitansBaseChromeClient(fragment);
        }
    }
}
