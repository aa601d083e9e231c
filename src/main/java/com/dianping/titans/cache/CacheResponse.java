/*
 * Value that pairs a MIME type with the stream supplying the cached body.
 */
package com.dianping.titans.cache;

import java.io.InputStream;

public class CacheResponse {

	public String mimeType;
	public InputStream stream;

	public CacheResponse(String mimeType, InputStream stream) {
		this.mimeType = mimeType;
		this.stream = stream;
	}
}
