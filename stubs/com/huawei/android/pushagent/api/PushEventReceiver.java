/*
 * Stand-in for the Huawei push SDK's api.PushEventReceiver, the class an app's push receiver
 * extends; the broadcasts are read in PushReceiver.
 */
package com.huawei.android.pushagent.api;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends PushReceiver {
}
