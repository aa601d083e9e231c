/*
 * Keeps named cache providers in one static map; prepareAll readies each one, and lookup asks each
 * in turn, returning the first non-null response or null if none has one.
 */
package com.dianping.titans.cache;

import android.content.Context;

import java.util.HashMap;

public class CacheRegistry {

	private static final HashMap<String, CacheProvider> handlers = new HashMap<String, CacheProvider>();
	
	public static void prepareAll(Context context) {
		for (CacheProvider provider : handlers.values()) {
			provider.prepare(context);
		}
	}

	public static void register(String name, CacheProvider provider) {
		handlers.put(name, provider);
	}

	/**
	 * The order of asking follows HashMap iteration, not the order of registration.
	 */
	public static CacheResponse lookup(Context context, String url, String method) {
		for (CacheProvider provider : handlers.values()) {
			CacheResponse response = provider.getResponse(context, url, method);
			if (response != null) {
				return response;
			}
		}
		return null;
	}
}
