/*
 * Holds one batch read from the cache table, with row ids and parsed JSON events added together so
 * their positions match.
 */
package com.dianping.atlas.judas.cache;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class LxBlock {
    public List<Integer> ids = new LinkedList<>();
    public List<JSONObject> items = new LinkedList<>();

    /**
     * Tests ids, which stays the same length as items.
     */
    public boolean hasItems() {
        return ids.size() > 0;
    }

    @Override
    public String toString() {
        return "LXDBBlock{" +
                "idList=" + ids +
                ", itemArray=" + items +
                '}';
    }
}
