/*
 * Transfer contract used by ImageUploader: init once from ImageUploader.init, upload per request,
 * release from cancel.
 */
package com.dianping.holy.imageupload.uploader;

import com.dianping.holy.imageupload.UploadCallback;
import com.dianping.holy.imageupload.provider.ImageInfoProvider;

/**
 * 上传接口
 */
public interface Uploader {

    void init();

    void upload(final String path, final String token, final ImageInfoProvider provider, final UploadCallback callback);

    void release();

}
