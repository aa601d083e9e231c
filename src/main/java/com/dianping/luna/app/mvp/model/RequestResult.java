/*
 * Value handed to ResultListener: a status, untyped data and an error code that defaults to 0. The
 * public response field holds a separately decoded object. getData casts without a check, so a
 * wrong T fails at the caller's assignment.
 */
package com.dianping.luna.app.mvp.model;

public class RequestResult {
    public Object response;
    public static final RequestResult STARTED = new RequestResult(RequestStatus.STARTED,null);
    private Object data;
    private RequestStatus status;
    private int errorCode;

    public RequestResult(RequestStatus status, Object data) {
        this.data = data;
        this.status = status;
    }

    public <T> T getData() {
        return data == null ? null : (T) data;
    }

    public RequestStatus getStatus() {
        return status;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
