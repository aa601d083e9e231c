/*
 * Stats reporter whose token is the app's own push token, read from provider-backed preferences
 * under pushToken on each call.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;

import com.dianping.stats.impl.PushStatsReporter;

public class LocalTokenHolder extends PushStatsReporter {

    private final Context context;

    public LocalTokenHolder(Context context, int pushType) {

        super(context, pushType);
        this.context = context;
    }

    @Override
    protected String getToken() {
        return PushController.getPushToken(context);
    }
}
