/*
 * Rows read from storage: ids and entries are parallel lists, and the ids drive deletion after a
 * successful upload.
 */
package com.dianping.argus.model;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class PendingBatch {
	
	public List<Integer> ids = new LinkedList<Integer>();
	public List<JSONObject> entries = new LinkedList<JSONObject>();
	
	/**
	 * Only ids is checked, so entries is assumed to match it in length.
	 */
	public boolean hasEntries() {
		return ids.size() > 0;
	}

}
