/*
 * Adapts the bridge handler to a typed callback interface. Subclasses report outcomes through
 * succeed or fail, which stamp the result's status and nextStep and send its JSON through respond.
 * getParam turns the raw request JSON into the declared parameter type, and activity results are
 * forwarded to whatever listener was set.
 */
package com.dianping.titans.bridge;

import android.content.Context;
import android.content.Intent;

import com.dianping.titans.bridge.handler.BaseHandler;
import com.dianping.titansmodel.TTResult;
import com.dianping.titansmodel.protocol.Parsable;

import java.lang.reflect.ParameterizedType;

public abstract class BaseTitansHandler<P, R extends TTResult> extends BaseHandler implements
        TitansHandlerCallback<R> {

    private TitansHandlerCallback.FinishCallback finishCallback;
    private TitansHandlerCallback.ActivityResultListener resultListener;

    @Override
    public void setResultListener(ActivityResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public Context getContext2() {
        return getHandlerContext().getContext();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultListener != null) {
            resultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        if (finishCallback != null) {
            this.finishCallback.onFinish();
        }
    }

    @Override
    public void fail(R result) {
        if (result == null) {
            // A missing result is replaced by a bare TTResult, so the status fields can still be
            // set and a reply is always sent.
            result = (R) new TTResult();
        }
        result.status = "fail";
        result.nextStep = "next";
        respond(result.toJson());
    }

    @Override
    public void succeed(R result) {
        if (result == null) {
            result = (R) new TTResult();
        }

        result.status = "success";
        result.nextStep = "next";
        respond(result.toJson());
    }

    /**
     * 返回参数对象
     */
    public P getParam() {
        // Reads the first type argument of the direct superclass, so only a class that extends
        // BaseTitansHandler directly with concrete type arguments supplies the parameter type
        // here.
        Class<P> clazz = (Class<P>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        // Only a type whose first declared interface is Parsable is built and parsed. For any
        // other type, or if construction or parsing throws, the raw params JSONObject is returned
        // cast to P.
        if (clazz.getInterfaces().length > 0 && clazz.getInterfaces()[0] == Parsable.class) {
            try {
                P p = clazz.getDeclaredConstructor().newInstance();
                ((Parsable) p).parse(getRequest().params);
                return p;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (P) getRequest().params;
    }
}
