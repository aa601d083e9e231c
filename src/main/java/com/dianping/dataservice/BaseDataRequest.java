/*
 * Stores a fixed string key that serves as both the request key and its string form.
 */
package com.dianping.dataservice;

/**
 * 业务请求基类。
 * 
 */
public abstract class BaseDataRequest implements DataRequest {

	private String key;

	public BaseDataRequest(String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return key;
	}
}
