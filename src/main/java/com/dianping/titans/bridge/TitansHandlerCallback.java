/*
 * Defines what a typed handler offers: reporting success or failure with a TTResult subtype,
 * access to a Context, and hooks for activity results and finishing.
 */
package com.dianping.titans.bridge;

import android.content.Context;
import android.content.Intent;

import com.dianping.titansmodel.TTResult;

public interface TitansHandlerCallback<T extends TTResult> {

    void setResultListener(TitansHandlerCallback.ActivityResultListener listener);

    void fail(T result);

    void succeed(T result);

    Context getContext2();

    public interface FinishCallback {
        public void onFinish();
    }

    public interface ActivityResultListener {
        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
