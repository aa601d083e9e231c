/*
 * Gives a bridge handler everything it touches on its page: the Android context, the title bar,
 * activity launching and a way to run script; handlers answer the page by passing a javascript:
 * URL to loadJs.
 */
package com.dianping.titans.bridge;

import android.content.Context;
import android.content.Intent;

import com.dianping.titans.widget.BaseTitleBar;

import org.json.JSONObject;

/**
 * The page a bridge call came from, as its handler sees it: the screen's context and title bar,
 * and the way back to the page's script.
 */
public interface JsHandlerContext {

    Context getContext();

    /**
     * The title, button and navigation bar handlers all act on this bar.
     */
    BaseTitleBar getTitleBarHost();

    void setBackgroundColor(int color);

    /**
     * While on, the page is told of every scroll of its web view.
     */
    void setOnScroll(boolean onScroll);

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    /**
     * Hands data published by any page to this page's subscribers.
     */
    void publish(JSONObject data);

    /**
     * Runs a script in the page, e.g. "javascript:window.DPApp.onAppear()".
     */
    void loadJs(String js);
}
