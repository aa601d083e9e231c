/*
 * Checks that an update through the content resolver to MTCommonDataProvider's save-self URI
 * stores the given uuid. UuidManager.getStoredUuid returns null before the update and the new
 * value after it.
 */
package com.meituan.uuid;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MTCommonDataProviderTest {

    @Test
    public void queryAnswersTheUuidSavedThroughSaveself() {
        Context app = RuntimeEnvironment.getApplication();
        UuidManager manager = UuidManager.getInstance();
        // Must start empty; otherwise the final equality could hold without the update having
        // stored anything.
        assertNull(manager.getStoredUuid(app));

        // what a sister app does when it hands this app the shared id
        ContentValues values = new ContentValues();
        values.put(UuidManager.UUID, "7F3A-UUID-0042");
        // The URI is built from this app's own package name. No selection is given, so the values
        // alone carry the uuid.
        app.getContentResolver().update(MTCommonDataProvider.buildUri(app.getPackageName(), UuidManager.SAVE_SELF_UUID), values, null, null);

        assertEquals("7F3A-UUID-0042", manager.getStoredUuid(app));
    }
}
