package com.dianping.holy.imageupload;

import com.dianping.holy.imageupload.model.UploadResult;

/**
 * 上传事件回调接口
 */
public interface UploadCallback {

    /**
     * 上传成功
     *
     * @param result 上传结果
     */
    void onSuccess(final UploadResult result);

    /**
     * 出错
     */
    void onError(final int code, final String message);

    /**
     * 上传进度回调
     */
    void onProgress(final long loaded, final long total);

}
