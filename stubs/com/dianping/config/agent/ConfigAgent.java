/*
 * Stand-in for the maker's app-config client (com.dianping.config.agent): keeps the last config the
 * server sent (a JSON object) in preferences, and fetches it anew with the subclass's request each
 * time the app calls finish(). One request runs at a time; a failed one leaves the kept config.
 */
package com.dianping.config.agent;

import android.content.Context;
import android.content.SharedPreferences;

import com.dianping.archive.DPObject;
import com.dianping.callback.Completable;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiService;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigAgent implements Completable, RequestListener<MApiRequest, MApiResponse> {
    private static final String KEY_CONFIG = "config";

    private final SharedPreferences prefs;
    private final MApiService service;
    private MApiRequest request;

    public ConfigAgent(Context context, MApiService service) {
        this.prefs = context.getSharedPreferences("config_agent", Context.MODE_PRIVATE);
        this.service = service;
    }

    public abstract MApiRequest createRequest();

    @Override
    public void finish() {
        if (request != null) {
            return;
        }
        request = createRequest();
        service.exec(request, this);
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        this.request = null;
        if (response.result() instanceof DPObject) {
            try {
                setConfig(new JSONObject(response.result().toString()));
            } catch (JSONException e) {
                // an answer that is no config object leaves the kept one
            }
        }
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        this.request = null;
    }

    /** The kept config; an empty object before the first answer. */
    public JSONObject getConfig() {
        try {
            return new JSONObject(prefs.getString(KEY_CONFIG, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void setConfig(JSONObject config) {
        prefs.edit().putString(KEY_CONFIG, config.toString()).apply();
    }
}
