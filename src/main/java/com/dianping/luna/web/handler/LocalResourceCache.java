package com.dianping.luna.web.handler;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.luna.web.upload.ImageUploader;
import com.dianping.titans.cache.CacheProvider;
import com.dianping.titans.cache.CacheResponse;

import java.io.FileInputStream;

// Serves locally stored images for dplocalresource:// urls.
public class LocalResourceCache implements CacheProvider {

    @Override
    public void prepare(Context context) {
    }

    @Override
    public CacheResponse getResponse(Context context, String url, String method) {
        // The prefix check is case-sensitive, and the whole url, prefix included, is the lookup
        // key.
        if (url.startsWith("dplocalresource://")) {
            try {
                String cacheUrl = ImageUploader.getInstance().getValueByKey(url);
                if (!TextUtils.isEmpty(cacheUrl)) {
                    FileInputStream fileInputStream = new FileInputStream(cacheUrl);
                    // The open stream is handed to the CacheResponse and is not closed here.
                    return new CacheResponse("image/*", fileInputStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
