package com.dianping.luna.web.handler;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.luna.web.upload.ImageUploader;
import com.dianping.titans.cache.c;
import com.dianping.titans.cache.d;

import java.io.FileInputStream;

// Serves locally stored images for dplocalresource:// urls.
public class LocalResourceCache implements c {

    @Override
    public void a(Context context) {
    }

    @Override
    public d a(Context context, String method, String url) {
        if (url.startsWith("dplocalresource://")) {
            try {
                String cacheUrl = ImageUploader.getInstance().getValueByKey(url);
                if (!TextUtils.isEmpty(cacheUrl)) {
                    FileInputStream fileInputStream = new FileInputStream(cacheUrl);
                    return new d("image/*", fileInputStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
