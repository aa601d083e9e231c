/*
 * Locator whose constructor ignores both arguments, whose start always returns 2 and whose stop
 * does nothing.
 */
package com.meituan.android.common.locate.locator;

import android.content.Context;

import com.meituan.android.common.locate.reporter.LocationInfoReporter;

public class GoogleLocator extends AbstractLocator {

	public GoogleLocator(LocationInfoReporter reporter, Context context) {
	}

	@Override
	protected int onStart() {
		return 2;
	}

	@Override
	protected void onStop() {

	}

}
