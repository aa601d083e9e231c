/*
 * Gives each upload the fixed upload address plus a signature. That is either the caller's own
 * signature with the current time in milliseconds, or a cached token's url and version. The token
 * lives in one static field shared by all instances and is fetched again from the configured
 * CacheProvider only when it is missing or no longer valid.
 */
package com.dianping.holy.imageupload.provider;

import android.text.TextUtils;

import com.dianping.holy.imageupload.ImageUploader;
import com.dianping.holy.imageupload.model.CacheEntry;
import com.dianping.holy.imageupload.model.CacheProvider;
import com.dianping.holy.imageupload.model.ImageInfo;

/**
 * 默认上传前置处理：上传地址，以及用配置的 CacheProvider 取到的上传 token 签名
 */
public class DefaultImageInfoProvider implements ImageInfoProvider {

    /** the picture service's upload address */
    public static final String UPLOAD_URL = "http://upload.example/upload/image";

    /** the last token fetched, shared by every upload while it is valid */
    private static CacheEntry token;

    /**
     * Runs on the upload's thread: fetching a token is a network call.
     */
    @Override
    public ImageInfo getImageInfo(String path, String signature) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (!TextUtils.isEmpty(signature)) {
            // With the caller's signature, no token is fetched at all.
            return new ImageInfo(UPLOAD_URL, path, signature, String.valueOf(System.currentTimeMillis()));
        }
        CacheEntry entry = validToken();
        if (entry == null) {
            // No valid token could be had, so the upload goes out with address and path only.
            return new ImageInfo(UPLOAD_URL, path);
        }
        return new ImageInfo(UPLOAD_URL, path, entry.url, String.valueOf(entry.version));
    }

    /**
     * Synchronized and static, so concurrent uploads share one check and one fetch at a time. A
     * fetched entry replaces the held one only if isNewerThan says it is newer. A null cache keeps
     * whatever token is held.
     */
    private static synchronized CacheEntry validToken() {
        CacheProvider cache = ImageUploader.getInstance().getConfig().getCache();
        if ((token == null || !token.isValid()) && cache != null) {
            CacheEntry fresh = cache.getCacheEntry();
            if (fresh != null && fresh.isNewerThan(token)) {
                token = fresh;
            }
        }
        return token != null && token.isValid() ? token : null;
    }

    @Override
    public void onUploadEnd() {
        // nothing is held for a single upload: the token serves the next one too
    }
}
