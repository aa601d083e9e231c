/*
 * Immutable upload settings built through the nested Builder: credentials, the Uploader that
 * performs transfers, an optional cache provider, a target size and a cache directory. The
 * constructor copies each Builder field and resolves the directory from the Builder's Context, so
 * that Context must be non-null when build is called. Fields never set on the Builder stay null in
 * the built config.
 */
package com.dianping.holy.imageupload;

import android.content.Context;

import com.dianping.holy.imageupload.model.CacheProvider;
import com.dianping.holy.imageupload.uploader.Uploader;

import java.io.File;

/**
 * ImageUploadConfig
 */
public class ImageUploadConfig {

    private File cacheDir;
    private String clientId;
    private String appKey;
    private String appSecret;

    private Uploader uploader;
    private CacheProvider cache;

    private int width;
    private int height;

    private ImageUploadConfig(Builder builder) {
        // getDir returns the app-private directory named upload, creating it if absent; it is
        // resolved once here, not per upload.
        cacheDir = builder.context.getDir("upload", Context.MODE_PRIVATE);
        clientId = builder.clientId;
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        uploader = builder.uploader;
        width = builder.width;
        height = builder.height;
        cache = builder.cache;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public Uploader getUploader() {
        return uploader;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public CacheProvider getCache() {
        return cache;
    }

    public static class Builder {

        private final Context context;
        private String appKey;
        private String appSecret;
        private String clientId;
        private Uploader uploader;
        private CacheProvider cache;
        /**
         * No Builder setter changes width or height, so every built config reports 1400 by 1400.
         */
        private int width = 1400;
        private int height = 1400;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setUploader(Uploader uploader) {
            this.uploader = uploader;
            return this;
        }

        public Builder setCache(CacheProvider cache) {
            this.cache = cache;
            return this;
        }
        /**
         * Each call builds a new config from the Builder's current values, so later setter calls
         * do not change configs already built.
         */
        public ImageUploadConfig build() {
            return new ImageUploadConfig(this);
        }
    }

}
