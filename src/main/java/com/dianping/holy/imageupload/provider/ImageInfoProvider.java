package com.dianping.holy.imageupload.provider;

import com.dianping.holy.imageupload.model.ImageInfo;

/**
 * 上传前置处理：给出上传地址和签名
 */
public interface ImageInfoProvider {

    /**
     * Where and how the file at path is uploaded, or null if it cannot be.
     *
     * @param signature a signature the caller already has, or null to have one made
     */
    ImageInfo getImageInfo(String path, String signature);

    /**
     * Called once an upload has ended, on success and on failure alike.
     */
    void onUploadEnd();
}
