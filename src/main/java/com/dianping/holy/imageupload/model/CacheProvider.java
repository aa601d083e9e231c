/*
 * Supplies the current upload cache entry, held by ImageUploadConfig.
 */
package com.dianping.holy.imageupload.model;

/**
 * 文件上传缓存Provider
 */
public interface CacheProvider {

    CacheEntry getCacheEntry();

}
