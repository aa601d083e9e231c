/*
 * Checks that a manual clock change removes only the saved server time offset from the "status"
 * preferences and leaves the other entries there.
 */
package com.meituan.android.time;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TimeChangeReceiverTest {

    @Test
    public void clockSetByHandDropsTheSavedServerOffset() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences status = app.getSharedPreferences("status", Context.MODE_PRIVATE);
        // commit() writes synchronously, so both values are stored before the broadcast arrives.
        status.edit().putLong("time_offset", 1500L).putString("city", "hz").commit();

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // The registered receiver runs when the main looper is idled.
        ShadowLooper.idleMainLooper();

        assertFalse(status.contains("time_offset"));
        // The untouched city entry shows that the receiver removes only time_offset rather than
        // clearing the file.
        assertEquals("hz", status.getString("city", null));
    }
}
