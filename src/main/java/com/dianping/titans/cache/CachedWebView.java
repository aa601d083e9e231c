/*
 * A WebView that, once built, loads the URLs queued in WebViewPreloader one after another.
 * Whenever a page finishes or fails, its client takes the next URL. When the queue is empty, it
 * marks itself stopped and has the preloader detach it from the window.
 */
package com.dianping.titans.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CachedWebView extends WebView {

	public enum State{
		loadding,
		stopped
	}

	/**
	 * Null until a page starts or an empty queue is found.
	 */
	public State state;

	public CachedWebView(Context context) {
		super(context);
		startLoading();
	}


	public CachedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		startLoading();
	}

	public CachedWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		startLoading();
	}

	/**
	 * Every constructor ends here, so a new instance starts on the first queued URL at once. With
	 * nothing queued, it never loads and is detached right away.
	 */
	private void startLoading() {
		setBackgroundColor(Color.YELLOW);
		setWebViewClient(new CacheWebViewClient());
		String url = WebViewPreloader.pollUrl();
		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		}else{
			state = State.stopped;
			WebViewPreloader.detach(getContext());
		}
	}

	/**
	 * Finished and failed loads share the same step, so one bad URL does not halt the queue.
	 */
	class CacheWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets this WebView follow every navigation itself.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			state = State.loadding;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			String url = WebViewPreloader.pollUrl();
			if (!TextUtils.isEmpty(url)) {
				loadUrl(url);
			}else{
				state = State.stopped;
				WebViewPreloader.detach(getContext());
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			String nextUrl = WebViewPreloader.pollUrl();
			if (!TextUtils.isEmpty(nextUrl)) {
				loadUrl(nextUrl);
			}else{
				state = State.stopped;
				WebViewPreloader.detach(getContext());
			}
		}

	}
}
