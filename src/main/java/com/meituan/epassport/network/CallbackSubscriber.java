/*
 * Base subscriber that reduces the RxJava callbacks to onSuccess for each item and onFailure for
 * each error, and treats completion as a no-op. Errors are sorted by network availability first
 * and by exception type second. A ServerException's message goes both to onFailure and to a toast.
 */
package com.meituan.epassport.network;

import android.content.Context;

import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.util.AppUtils;
import com.meituan.epassport.util.ToastUtils;

import rx.Subscriber;

/**
 * 直接回调服务端返回的数据的Subscriber，无需解析
 */
public abstract class CallbackSubscriber<T> extends Subscriber<T> {
    private final Context mContext;

    public CallbackSubscriber(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Connectivity is checked before the exception type, so while offline even a
        // ServerException gives a blank failure message and no toast is shown.
        if (!AppUtils.isNetworkAvailable(mContext)) {
            onFailure("");
        } else if (e instanceof ServerException) {
            onFailure(((ServerException) e).message);
            ToastUtils.show(mContext, ((ServerException) e).message);
        } else {
            onFailure("");
            ToastUtils.show(mContext, "");
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    protected abstract void onSuccess(T data);

    protected abstract void onFailure(String msg);
}
