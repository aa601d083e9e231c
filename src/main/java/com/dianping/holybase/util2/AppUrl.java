/*
 * Builds VIEW intents whose data URI uses the app's own scheme, with query parameters appended one
 * at a time.
 */
package com.dianping.holybase.util2;

import android.content.Intent;
import android.net.Uri;

import com.dianping.holybase.app.HolyApplication;

public class AppUrl {

    /**
     * Read during class initialization, so HolyApplication.instance() must already be available
     * when this class is first used.
     */
    public final static String appHost = HolyApplication.instance().getAppHost();
    public final static String appHostPrefix = appHost + "://";

    public static class IntentUrlBuilder {

        private Intent intent;
        private Uri.Builder uriBuilder;

        public IntentUrlBuilder(String path) {
            // Asks for the host again instead of using appHost. For example, path "shop?id=1"
            // followed by appendParam("x", 2) gives appHost followed by ://shop?id=1&x=2.
            uriBuilder = Uri.parse(HolyApplication.instance().getAppHost() + "://" + path).buildUpon();
            this.intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction(Intent.ACTION_VIEW);
        }

        public IntentUrlBuilder(Uri uri) {
            this.intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction(Intent.ACTION_VIEW);
            uriBuilder = uri.buildUpon();
        }

        public IntentUrlBuilder appendParam(String key, Object value) {
            // String.valueOf turns a null value into the text "null".
            uriBuilder.appendQueryParameter(key, String.valueOf(value));
            return this;
        }

        public Intent build() {
            // Sets the data on the same intent each time, so repeated calls return the same Intent
            // object.
            return intent.setData(uriBuilder.build());
        }

        @Override
        public String toString() {
            return uriBuilder.toString();
        }
    }

}
