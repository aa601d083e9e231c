/*
 * Shared static state for preloading: a URL queue drained by pollUrl under a lock, the preloading
 * view, and a cached WindowManager used to remove that view. detach removes the view and clears
 * the reference, so later calls do nothing.
 */
package com.dianping.titans.cache;

import android.content.Context;
import android.view.WindowManager;

import java.util.LinkedList;

public class WebViewPreloader {

	private static WindowManager windowManager;

	private static  CachedWebView webView;

	private static LinkedList<String> urlQueue = new LinkedList<String>();
	private static Object lock = new Object();

	public static void detach(Context context){
		if (webView != null) {
			getWindowManager(context).removeView(webView);
			webView = null;
		}
	}

	private static WindowManager getWindowManager(Context context) {
		if (windowManager == null) {
			// The first context passed in supplies the WindowManager, which is then reused for all
			// later calls.
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	public static String pollUrl(){
		String url = null;
		synchronized (lock) {
			if (urlQueue != null && urlQueue.size() != 0) {
				url = urlQueue.pop();
			}
		}
		return url;
	}

}
