/*
 * Values parsed from a successful upload response.
 */
package com.dianping.holy.imageupload.model;

/**
 * 上传结果
 */
public class UploadResult {

    /** 上传后的原图地址 */
    public String originalLink = null;
    /** 上传后的key */
    public String fileKey = null;
    /** 上传后的文件名*/
    public String originalFileName = null;
    /** 上传后的大小*/
    public int originalFileSize = 0;

    /**
     * BeeUploader's parseResponse does not set width or height, so they stay 0.
     */
    public int width = 0;
    public int height = 0;

}
