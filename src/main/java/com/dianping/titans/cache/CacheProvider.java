/*
 * Contract for sources that answer a URL and HTTP method with cached content.
 */
package com.dianping.titans.cache;

import android.content.Context;

public interface CacheProvider {

	void prepare(Context context);
	CacheResponse getResponse(Context context, String url,String method);
}
