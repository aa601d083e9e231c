/*
 * Callback that receives the config object returned by a successful log upload.
 */
package com.dianping.argus.model;

import org.json.JSONObject;

public interface ConfigListener {
	public void configChanged(JSONObject config);
}
