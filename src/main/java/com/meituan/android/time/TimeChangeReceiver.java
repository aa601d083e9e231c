/*
 * On any broadcast it removes the stored offset from the "status" preferences and restarts
 * synchronization, so init does not reload the outdated value.
 */
package com.meituan.android.time;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meituan.android.time.prefs.PrefsEditorApplier;

public class TimeChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PrefsEditorApplier.apply(context.getSharedPreferences("status", Context.MODE_PRIVATE).edit().remove("time_offset"));
        TimeSync.init(context);
    }
}
